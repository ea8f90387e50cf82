/*
 * Works like the fans adapter but uses the love notice layout: each string gets a freshly inflated
 * TextView, with no parent, and that string as its text.
 */
package app.marquee;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lorrarel.main.R;

public class LoveNoticeAdapter extends MarqueeFactory<TextView, String> {

    public LayoutInflater inflater = null;

    public LoveNoticeAdapter(Context mContext) {
        super(mContext);
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public TextView createView(String data) {
        TextView mView = (TextView) inflater.inflate(R.layout.platform_true_notice_item_love, null);
        mView.setText(data);
        return mView;
    }

}
