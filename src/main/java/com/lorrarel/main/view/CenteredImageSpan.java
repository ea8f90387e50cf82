package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Image span centred on the middle of the text line (badges in front of a name). The centring is
 * {@link ScalableImageSpan}'s; this name is what the audience list uses.
 */
public class CenteredImageSpan extends ScalableImageSpan {

    public CenteredImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }
}
