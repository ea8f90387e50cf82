/*
 * Builds a voice-chat mic panel inside the given FrameLayout and keeps it filled with seat data.
 * showVoiceLayout inflates the panel for room type 19, and initVoiceView attaches it.
 * setupAdapters then sets up a four-column grid adapter for eight audience seats and a compere
 * manager for the host seat, and the panel is first filled with empty seats. Seat lists come from
 * requestConnectData, which runs on demand or after certain chat messages, and pass through
 * fillVoiceList. fillVoiceList reorders the slots, turns each one into a MoreVoiceUserInfo and
 * hands it to the grid or the compere manager. It then notifies a listener held through a
 * SoftReference, which release clears.
 */
package floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MoreVioiceRecycleAdapter;
import com.lorrarel.main.bean.BaseRoomInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.bean.FloatConfig;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.VoiceMicListBean;
import com.lorrarel.main.common.MoreVoiceCompereManager;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ViewStateUtil;
import com.lorrarel.main.view.RecyclerView.EditTouchableRecyclerView;
import com.lorrarel.main.view.RecyclerView.TouchableGridAudienceView;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class VoiceMicManager {
    public final String tag = VoiceMicManager.class.getSimpleName();
    public Context context;

    public View voiceView;
    public EditTouchableRecyclerView micRecyclerView;
    public MoreVioiceRecycleAdapter micAdapter;
    public FrameLayout compereLayout;
    public MoreVoiceCompereManager guestManager;

    public FrameLayout rootLayout;

    /**
     * Default width factor for the compere seat; the constructor replaces it with the floating
     * window's default ratio when that window and its config exist.
     */
    public float scaleRatio = 0.5f;
    public int screenWidth;

    public BaseRoomInfo roomInfo;

    /**
     * Held softly, so the listener can be collected under memory pressure; fillVoiceList then
     * skips the callback.
     */
    public SoftReference<VoiceListListener> listener;

    public VoiceMicManager(Context context, View rootLayout, BaseRoomInfo roomInfo) {
        // Throws ClassCastException if the passed view is not a FrameLayout.
        this.rootLayout = (FrameLayout) rootLayout;
        this.context = context;
        this.roomInfo = roomInfo;
        screenWidth = DensityUtil.getScreenWidth(context);
        // Must run before setupAdapters, which sizes the compere layout from scaleRatio.
        BaseFloatWindow window = FloatManager.INSTANCE.getFloatByTag("live_room_flat_tag");
        if (window != null) {
            FloatConfig config = window.getFloatConfig();
            if (config != null) {
                scaleRatio = config.getDefaultScaleRatio();
            }
        }
    }

    /**
     * allMicBeans holds mic0 first and then the eight ordered audience slots; micBeans holds the
     * same eight slots followed by mic0, so the host is at index 8.
     */
    public interface VoiceListListener {
        <T> void onVoiceListFilled(ArrayList<MicBean> allMicBeans, ArrayList<MicBean> micBeans,
                                   int wantToVoiceConnectStatus, boolean isRefresh);
    }

    public void showVoiceLayout(int roomType) {
        if (context == null) {
            return;
        }
        // An existing voiceView is kept, so the layout is inflated and wired only the first time.
        if (!ViewStateUtil.isNotNull(voiceView)) {
            // Other room types leave the panel unbuilt.
            if (roomType == 19) {
                voiceView = View.inflate(context, R.layout.mb_voice_failed_more_layout_live, null);
                TouchableGridAudienceView guestListView = voiceView.findViewById(R.id.gv_voice_guest);
                guestListView.setTouchable(false);
                guestListView.setVisibility(View.GONE);
                initVoiceView();
                // All nine slots start as null, so the first fill finds no users and pushes
                // nothing to the grid. It still calls the listener and refreshes the adapter.
                VoiceMicListBean bean = new VoiceMicListBean();
                VoiceMicListBean.DataBean dataBean = new VoiceMicListBean.DataBean();
                dataBean.setMic0(null);
                dataBean.setMic1(null);
                dataBean.setMic2(null);
                dataBean.setMic3(null);
                dataBean.setMic4(null);
                dataBean.setMic5(null);
                dataBean.setMic6(null);
                dataBean.setMic7(null);
                dataBean.setMic8(null);
                bean.setData(dataBean);
                fillVoiceList(bean, false);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initVoiceView() {
        // Clears earlier children so the new panel is the root's only content.
        rootLayout.removeAllViews();
        // The panel is 200dp wide and as tall as its content.
        int width = ViewFitterUtilKt.dpIntToPx(context, 200);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = (int)context.getResources().getDimension(R.dimen.dp_10);
        rootLayout.addView(voiceView, params);
        micRecyclerView = voiceView.findViewById(R.id.live_voice_gridview);
        micRecyclerView.setTouchable(false);
        ViewGroup.LayoutParams recyclerViewP = micRecyclerView.getLayoutParams();
        // The top margin is applied only when the grid's parent is a ConstraintLayout.
        if (recyclerViewP != null && recyclerViewP instanceof ConstraintLayout.LayoutParams) {
            if (context != null) {
                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) recyclerViewP;
                params1.topMargin = (int) context.getResources().getDimension(R.dimen.dp_10);
                micRecyclerView.setLayoutParams(params1);
            }
        }
        compereLayout = voiceView.findViewById(R.id.gv_voice_compere);
        // setupAdapters needs micRecyclerView and compereLayout, so it runs after both are found.
        setupAdapters();
    }

    /**
     * Returns null for an empty slot. Otherwise it copies the seat fields into a new
     * MoreVoiceUserInfo, with index used only to pick the fallback name.
     */
    public final MoreVoiceUserInfo buildUserInfo(MicBean micBean, int index) {
        if (micBean != null) {
            MoreVoiceUserInfo mMyVoiceInfo = new MoreVoiceUserInfo(0);
            mMyVoiceInfo.userId = micBean.getUid();
            mMyVoiceInfo.headImage = micBean.getHeadimage();

            // An empty isQuiet counts as "0"; a non-numeric value throws NumberFormatException.
            mMyVoiceInfo.isVoice = Integer.parseInt(!TextUtils.isEmpty(micBean.getIsQuiet()) ? micBean.getIsQuiet() : "0");
            mMyVoiceInfo.setHeadimage(micBean.getHeadimage());
            mMyVoiceInfo.setMicNum(micBean.getMicNum() + "");
            mMyVoiceInfo.setConnectStatus(micBean.getConnectStatus());
            mMyVoiceInfo.setIsQuiet(Integer.parseInt(!TextUtils.isEmpty(micBean.getIsQuiet()) ? micBean.getIsQuiet() : "0"));
            mMyVoiceInfo.setUid(micBean.getUid());
            mMyVoiceInfo.setWealth(micBean.getWealth());

            if (!TextUtils.isEmpty(micBean.getNickname())) {
                mMyVoiceInfo.userName = micBean.getNickname();
                mMyVoiceInfo.setNikename(micBean.getNickname());
            } else {
                // Index 8 is the host seat in fillVoiceList's order, so it gets the host
                // placeholder name, and every other seat gets the audience one.
                if (index == 8) {
                    mMyVoiceInfo.userName = context.getResources().getString(R.string.mb_voice_host_name);
                    mMyVoiceInfo.setNikename(context.getResources().getString(R.string.mb_voice_host_name));
                } else {
                    mMyVoiceInfo.userName = context.getResources().getString(R.string.mb_voice_audience_user_name);
                    mMyVoiceInfo.setNikename(context.getResources().getString(R.string.mb_voice_audience_user_name));
                }
            }

            mMyVoiceInfo.setNikename(mMyVoiceInfo.userName);
            mMyVoiceInfo.setCity(micBean.getCity());
            mMyVoiceInfo.setSetQuietUid(micBean.getSetQuietUid());
            mMyVoiceInfo.setIsStealth(micBean.getIsStealth());
            mMyVoiceInfo.setSex(micBean.getSex());
            mMyVoiceInfo.setHeadframe(micBean.getHeadframe());
            mMyVoiceInfo.myMoney = micBean.getGetMoney();

            // The identity starts as audience; fillVoiceList sets 2 for the host seat.
            mMyVoiceInfo.isIdentity = 0;
            mMyVoiceInfo.setVoice_circle_url(micBean.getVoice_circle_url());
            return mMyVoiceInfo;
        }
        return null;
    }

    /**
     * Returns early, without calling the listener, when the bean has no data.
     */
    public final void fillVoiceList(VoiceMicListBean micListBean, boolean isRefresh) {
        LogUtil.logDebugWithTag("VoiceManager : ", "fillVoiceList >>> ");
        ArrayList<MicBean> all = new ArrayList<>();
        ArrayList<MicBean> micBeans = new ArrayList<>();
        VoiceMicListBean.DataBean data = micListBean.getData();
        if (data == null) {
            return;
        }
        all.add(data.getMic0());
        // Slots go in the order 1, 2, 5, 6, 3, 4, 7, 8. On the four-column grid this gives rows
        // [1, 2, 5, 6] and [3, 4, 7, 8].
        micBeans.add(data.getMic1());
        micBeans.add(data.getMic2());
        micBeans.add(data.getMic5());
        micBeans.add(data.getMic6());
        micBeans.add(data.getMic3());
        micBeans.add(data.getMic4());
        micBeans.add(data.getMic7());
        micBeans.add(data.getMic8());
        all.addAll(micBeans);
        //最后添加主持人麦位
        micBeans.add(data.getMic0());

        //初始化数据
        for (int i = 0; i < micBeans.size(); i++) {

            MoreVoiceUserInfo userInfo = buildUserInfo(micBeans.get(i), i);

            if (userInfo != null) {
                // Positions 0 to 7 are the grid seats; position 8 goes to slot 0 of the compere
                // manager.
                if (i < 8) {
                     /*
                    * 身份
                    * 0 - 普通观众
                    * 2 - 主持人 */
                    userInfo.isIdentity = 0;
                    if (micAdapter != null) {
                        micAdapter.setUserListInfo(userInfo, i);
                    }
                } else {
                    userInfo.isIdentity = 2;
                    if (guestManager != null) {
                        guestManager.replaceCompere(userInfo, 0);
                    }
                }
            }
        }
        // The listener is called even when every slot was null.
        if (listener != null && listener.get() != null) {
            listener.get().onVoiceListFilled(all, micBeans, data.getMyRequsetStatus(), isRefresh);
        }
        LogUtil.logDebugWithTag(tag, " isCompere = " + RoomInfo.isCompere);
        if (micAdapter != null) {
            // A single notify after all seats are set redraws the grid once.
            micAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server for the room's seat data by rid. On code 200 it fills the panel and passes
     * isRefresh through to the listener. Any other code shows the returned message as a toast, and
     * transport failures do nothing.
     */
    public void requestConnectData(String rid, boolean isRefresh) {
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("rid", rid);
        HttpClient.getInstance().getPlain("https://api.voiceroom.example/live/audoconnectV2/getConnectData", requestParams, new JsonHttpResponseHandler<VoiceMicListBean>(){
            @Override
            public void onSuccess(int code, String hint, String msg, VoiceMicListBean bean) {
                if(code == 200) {
                    // Needs micAdapter, so responses that arrive before initVoiceView has run are
                    // dropped.
                    if (bean != null && micAdapter != null) {
                        fillVoiceList(bean, isRefresh);
                    }
                } else {
                    ToastUtil.showLongToast(msg);
                }
            }
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Frees the compere's svga resources and drops the listener; the views and adapters stay in
     * place.
     */
    public void release() {
        if (guestManager != null) {
            guestManager.releaseSvga();
        }
        if (listener != null) {
            listener.clear();
            listener = null;
        }
    }

    /**
     * Must follow initVoiceView, which sets micRecyclerView and compereLayout.
     */
    public final void setupAdapters() {
        //1.mic adapters
        micAdapter = new MoreVioiceRecycleAdapter(context, true);
        ((DefaultItemAnimator) micRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Four columns lay out the eight audience seats in two rows.
        GridLayoutManager micLayoutManger = new GridLayoutManager(context, 4);
        micRecyclerView.setLayoutManager(micLayoutManger);
        micRecyclerView.setAdapter(micAdapter);
        //2.guest manager
        guestManager = new MoreVoiceCompereManager(context);
        guestManager.attach(compereLayout, true);
        // Assumes compereLayout's parent is a ConstraintLayout; any other parent throws
        // ClassCastException.
        ConstraintLayout.LayoutParams compereParams = (ConstraintLayout.LayoutParams) compereLayout.getLayoutParams();
        // The compere width is a quarter of the scaled screen width: with 1080 px and a ratio of
        // 0.5, that is 135 px.
        compereParams.width = (int) ((float) screenWidth * scaleRatio / 4.0f);
        compereLayout.setLayoutParams(compereParams);
    }

    public void onLianMaiMessage(ChatMessage message) {
        ConnectVoiceInfo voiceLianMaiInfo = message.getVoiceLianMaiInfo();
        if (voiceLianMaiInfo == null) {
            return;
        }
        boolean isReloadMicList = false;
        // Only message types 1, 5, 15 and 21 reload the seat list; every other type is ignored.
        switch (voiceLianMaiInfo.type) {
            case 1:
            case 5:
            case 15:
            case 21:
                isReloadMicList = true;
                break;
            default:
                isReloadMicList = false;
                break;
        }
        if (isReloadMicList) {
            if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getRid() + "")) {
                // Reloads after a message are not refreshes, so isRefresh is false.
                requestConnectData(roomInfo.getRid() + "", false);
            }
        }
    }

    /**
     * The same request as a message reload, but the listener receives isRefresh true.
     */
    public void refreshConnectData(String rid) {
        requestConnectData(rid, true);
    }

    public MoreVioiceRecycleAdapter getMicAdapter() {
        return micAdapter;
    }

    public MoreVoiceCompereManager getGuestManager() {
        return guestManager;
    }

    public void setListener(VoiceListListener l) {
        // Wraps the listener in a new SoftReference and replaces any earlier one.
        listener = new SoftReference<>(l);
    }
}
