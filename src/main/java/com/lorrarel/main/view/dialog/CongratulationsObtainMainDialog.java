/*
 * Shows a centred dialog announcing an obtained gift. The gift image is loaded from a URL built
 * from the bean's vip_gid, and the text is the bean's name followed by its count, with the count
 * drawn in a highlight colour. A close image dismisses the dialog, and each onDismiss call is
 * passed on to the caller's BoxDismissListener after the base class handles it. The factory only
 * constructs the dialog, so the caller has to show it.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.StarWishBannerBean;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.ImageLoader;

import java.net.MalformedURLException;
import org.jetbrains.annotations.NotNull;


public class CongratulationsObtainMainDialog extends BaseDialog {

    private CongratulationsObtainMainDialog.BoxDismissListener boxDismissListener;

    private StarWishBannerBean.DataBean dataBean;
    private ImageView con_obtain_dismiss_iv;
    private ImageView con_obtain_iv;
    private TextView con_obtain_tv;
    private Context mContext;

    public CongratulationsObtainMainDialog(@NotNull Context context, StarWishBannerBean.DataBean dataBean, CongratulationsObtainMainDialog.BoxDismissListener boxDismissListener) {
        super(context);
        mContext=context;
        this.dataBean = dataBean;
        this.boxDismissListener = boxDismissListener;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        con_obtain_dismiss_iv = findViewById(R.id.con_obtain_dismiss_iv);
        con_obtain_iv = findViewById(R.id.con_obtain_iv);
        con_obtain_tv = findViewById(R.id.con_obtain_tv);

        if (dataBean != null){
            // The URL is the prefix returned by ConfigManager's replaceResourceDomain, then
            // vip_gid, then ".png". icon_jiangb_gift_default is passed as the placeholder.
            ImageLoader.loadImageWithPlaceholder(mContext,ConfigManager.Companion.getInstance()
                    .replaceResourceDomain("https://img.app.example/resource/mobile/image/gift/mgift")
                + dataBean.getVip_gid()+".png", con_obtain_iv,R.drawable.icon_jiangb_gift_default);

            String vipCount = dataBean.getVipCount();
            String content = dataBean.getName() + " " + vipCount;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            // lastIndexOf finds the count at the end even if the name contains the same text. For
            // example, name "Star" and count "x5" give "Star x5" with start 5 and end 7, so only
            // "x5" is coloured.
            int start = content.lastIndexOf(vipCount);
            int end = start + vipCount.length();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ede1a2)),
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            con_obtain_tv.setText(spannableStringBuilder);

        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        con_obtain_dismiss_iv.setOnClickListener(view -> dismiss());

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal that reaches onDismiss, not only on the close image, so the
        // listener also hears about back-key or outside-touch dismissals that the base class
        // routes here.
        if (boxDismissListener != null) boxDismissListener.onDismiss();
    }

    /**
     * Does not call show(); the caller must call it.
     */
    public static CongratulationsObtainMainDialog create(Context context, StarWishBannerBean.DataBean dataBean, CongratulationsObtainMainDialog.BoxDismissListener boxDismissListener) {
        return new CongratulationsObtainMainDialog(context, dataBean, boxDismissListener);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_obtain_listview_congratulations;
    }

    @Override
    public boolean isCenter() {
        return true;
    }

    public interface BoxDismissListener {
        void onDismiss();
    }
}
