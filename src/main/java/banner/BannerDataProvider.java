package banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * The pages of a banner (VerticalBannerStreamView): one page per item of dataList, built by
 * getView.
 */
public abstract class BannerDataProvider<T> {

    private final Context mContext;
    public List<T> dataList;

    public BannerDataProvider(Context context, List<T> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /** The page of the item at position. */
    public abstract View getView(int position);

    /** A new view of the layout, not attached to a parent. */
    public View inflateLayout(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }
}
