/*
 * Pop-up listing game topics for a room. initViews sets up a RecyclerView with a divider and a
 * SelectPlayAdapter holding three built-in topics. It then requests the game config for roomId and
 * gameId and, on a usable reply, swaps in the server's topic list. The dismissed flag, cleared in
 * show and set in onDismiss, tells the response handler whether the window is still open. Tapping
 * a topic closes the window and passes the topic text to the inherited contentClickListener.
 */
package com.lorrarel.main.view.popwindow;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.SelectPlayAdapter;
import com.lorrarel.main.bean.VoiceGameBaseBean;
import com.lorrarel.main.bean.VoiceGameNameBean;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.view.CustomNestDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VoiceGamePopWindow extends BasePopWindow<VoiceGamePopWindow>{


    public Context context;
    public String roomId;
    public int gameId;

    public VoiceGamePopWindow(Context context, String roomId, int gameId) {
        this.context = context;
        this.roomId = roomId;
        this.gameId = gameId;
        setContext(context);
    }

    public static VoiceGamePopWindow newInstance(Context context, String roomId, int gameId) {
        return  new VoiceGamePopWindow(context, roomId, gameId);
    }

    @Override
    public void applyLayout() {
        setContentView(R.layout.popwindow_mb_select_pk_invitation);
        setFocusAndOutsideEnable(true);
    }

    @Override
    public void initViews(View view, VoiceGamePopWindow instance) {

        RecyclerView recyclerView= (RecyclerView) findView(R.id.select_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The divider drawable comes from a colour resource. requireNonNull throws if
        // ContextCompat.getDrawable returns null.
        CustomNestDecoration decoration = new CustomNestDecoration(context, 1,
                false, 10, 10, 0, 0);
        decoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(context, R.color.color_dddbda)));
        recyclerView.addItemDecoration(decoration);

        // These three entries are what the list shows until a server reply replaces them, and they
        // stay if the request fails.
        List<String> list = new ArrayList<>();
        list.add("真心话");
        list.add("大冒险");
        list.add("绕口令");

        selectAdapter = new SelectPlayAdapter(context,list);
        recyclerView.setAdapter(selectAdapter);



        // The room is sent under the key rid and the game under gameId.
        NSRequestParams params = new NSRequestParams();
        params.put("rid",roomId);
        params.put("gameId", gameId);

        HttpClient.getInstance()
                .getPlain("https://api.app.example/live/audiogame/getGameConfig",params , new JsonHttpResponseHandler<VoiceGameBaseBean>(){
                    @Override
                    public void onSuccess(int statusCode, String responseString, String msg, VoiceGameBaseBean
                            t) {
                        LogUtil.logDebug("responseString" + responseString);
                        LogUtil.logDebug("responseString" + t.toString());
                        // A reply that arrives after dismissal, or with any status other than 200,
                        // only shows msg as a toast and leaves the list as it is.
                        if (dismissed || statusCode != 200) {
                            ToastUtils3.showShort(msg);
                            return;
                        }
                        if (t.getData() != null) {
                            VoiceGameNameBean voiceGameNameBean = t.getData();

                            // A non-empty topic list replaces the adapter contents. A null or
                            // empty one closes the window and shows a toast. If t.getData() is
                            // null, nothing changes at all.
                            if (voiceGameNameBean != null && voiceGameNameBean.getTopicList() != null && !voiceGameNameBean.getTopicList().isEmpty()) {
                                selectAdapter.setNewData(voiceGameNameBean.getTopicList());
                            } else {
                                dismiss();
                                ToastUtils3.showShort("游戏列表为空");
                            }
                        }

                    }

                    // Failures do nothing, so the built-in topics remain.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });

    }

    /**
     * Starts false. show clears it and onDismiss sets it, so it holds true only while the window
     * is closed.
     */
    public boolean dismissed = false;
    public SelectPlayAdapter selectAdapter;

    @Override
    public VoiceGamePopWindow show() {
        // Cleared before super.show, so a reply for the reopened window is applied rather than
        // dropped.
        dismissed = false;
        return super.show();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        dismissed = true;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // selectAdapter is created in initViews. If that has not happened yet, no item listener is
        // attached.
        if (selectAdapter != null) {
            selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    dismiss();

                    // position indexes the adapter's current data, which is either the built-in
                    // list or the server list. The window is closed before the text is passed on.
                    if (selectAdapter != null && selectAdapter.getData() != null && !selectAdapter.getData().isEmpty()) {
                        String str = selectAdapter.getData().get(position);
                        contentClickListener.onContentClick(str);
                    }
                }
            });
        }
    }
}
