/*
 * Lists the users on the PK blacklist from blackListBean and lets each one be removed. Tapping a
 * row's cancel icon opens a confirm dialog. Confirming posts that user's uid to the remove
 * endpoint. On success the entry is removed from the shared list, mathManager gets the updated
 * bean and the list redraws. A loading indicator appears once the request is sent and is dismissed
 * on success or failure.
 */
package com.lorrarel.main.adapter.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.PKAddBlackListItemBean;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.MBLivePKCompetitionMathManager;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.UploadHelper;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ViewUtils;

import session.GlobalState;

public class PkBlackListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Shared with mathManager: entries are removed from this bean's list in place.
     */
    public PKAddBlackListItemBean blackListBean;//黑名单请求结果
    public MBLivePKCompetitionMathManager mathManager;


    public PkBlackListAdapter(Context context, PKAddBlackListItemBean blackListBean, MBLivePKCompetitionMathManager mathManager) {
        this.context = context;
        this.blackListBean = blackListBean;
        this.mathManager = mathManager;
    }

    @Override
    public int getCount() {
        // The bean and its data list must not be null when the list asks for its size.
        return blackListBean.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return blackListBean.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a fresh row on every call and does not reuse convertView.
        View view = View.inflate(context, R.layout.list_add_balck_item_red, null);
        ImageView imageView = view.findViewById(R.id.iv_user_image);
        TextView tv_nickname = view.findViewById(R.id.tv_nickname);
        ImageView iv_cancel = view.findViewById(R.id.iv_cancel_item_ico);
        View itemLinear = view.findViewById(R.id.cd_add_black);
        // Hides the grade icon and the add container, so each row shows only the avatar, the
        // nickname and the cancel icon.
        ViewUtils.setViewVisibility(view.findViewById(R.id.iv_anchor_grade), View.GONE);
        ViewUtils.setViewVisibility(itemLinear, View.GONE);
        ImageLoader.loadHeadImage(context, blackListBean.getData().get(position).getHeadimage(), imageView);
        tv_nickname.setText(blackListBean.getData().get(position).getNickname());
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position, captured when the row was built, identifies the user to
                // remove.
                showRemoveDialog(position);
            }
        });
        return view;
    }

    public void showRemoveDialog(int position) {
        // The custom layout goes into the window after show(), so it replaces the dialog's default
        // content.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        //显示
        dialog.show();
        dialog.setCancelable(false);
        // The back key does not close the dialog, but a tap outside it does.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();


        View v = LayoutInflater.from(context).inflate(R.layout.balck_list_delect_item_smartrefresh, null);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog width is set to the screen's shorter side.
        lp.width = GlobalState.getShortSide(context);
        dialog.getWindow().setAttributes(lp);

        window.setContentView(v);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // The nickname is placed inside an HTML font tag so Html.fromHtml shows it in the
        // highlight color.
        String nickName = "您确定将“<font color='#ff638a'>" + blackListBean.getData().get(position).getNickname()
                + "</font>”移出黑名单吗？";
        TextView tv_user_token = v.findViewById(R.id.tv_user_token);
        tv_user_token.setText(Html.fromHtml(nickName));
        v.findViewById(com.nineshow.oaid.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        v.findViewById(R.id.tv_affirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the double-tap check, so a rapid second confirm closes
                // it without sending a request.
                dialog.cancel();
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                //发请求
                removeBlackUser(position);

            }
        });
    }

    public void removeBlackUser(int position) {
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // dstuid is added only when position points to a non-null entry; otherwise the request
        // goes out without it.
        if (blackListBean != null && blackListBean.getData() != null && !(blackListBean.getData().isEmpty()) && blackListBean.getData().size() > position
                && blackListBean.getData().get(position) != null) {
            params.put("dstuid", blackListBean.getData().get(position).getUid());
        }
        httpClient.postParams("https://api.streamhub.example/live/roompk/delPkBlack", params, new JsonHttpResponseHandler<PKAddBlackListItemBean>() {
            @Override
            public void onSuccess(int statusCode, String message, String extra, PKAddBlackListItemBean letRoomResultInfo) {
                UploadHelper.dismissLoading();
                ToastUtil.showMessage(context, "移除成功！");
                // Removes the entry at the index tapped, then hands mathManager the same bean, now
                // without that entry.
                blackListBean.getData().remove(position);
                mathManager.handleBlackListBean(blackListBean);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String content) {
                UploadHelper.dismissLoading();
            }
        });
        // The indicator is shown after the request starts, and both callbacks dismiss it.
        UploadHelper.showLoading(context, "正在移除..", false);
    }
}
