package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web page a gift effect plays in over the live room.
 */
public class NsGiftCertifyWebView extends WebView {

    public NsGiftCertifyWebView(Context context) {
        super(context);
    }

    public NsGiftCertifyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
