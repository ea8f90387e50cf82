/*
 * Defines two callback contracts for a voice room's mic queue. UserListCallback is the UI side: it
 * first receives an AnchorCallback through accept and then hears about load results and seat
 * changes. AnchorCallback is the action side that the UI calls, and MicConnectController
 * implements it.
 */
package app.voice;

import android.view.View;

import com.lorrarel.main.adapter.MoreVoiceAnchorAdapter;
import com.lorrarel.main.bean.MoreVoiceUserInfo;

import java.util.List;

public interface VoiceCallbacks {

    /**
     * 用户列表管理回调
     */
    interface UserListCallback extends Callback2<AnchorCallback> {
        // 请求列表加载完成回调
        void onRequestsLoaded(int requestCount, boolean loadFailed, List<MoreVoiceUserInfo> newUsers);

        // 自己下麦时回调
        void onPageLoaded(int page);

        // 接通连麦后回调
        void onMicClosed(MoreVoiceUserInfo user, int position);

        // 断开连麦后回调
        void onMicOpened(MoreVoiceUserInfo user, int position);
    }

    /**
     * T limits the user type to MoreVoiceUserInfo or a subclass; loadRequestList takes the base
     * type directly, not T.
     */
    interface AnchorCallback<T extends MoreVoiceUserInfo> extends BaseCallback {
        //请求列表
        void loadRequestList(MoreVoiceAnchorAdapter adapter, View empty, List<MoreVoiceUserInfo> userList, String roomId);

        // 麦位开启静音
        void closeQuiet(T user, int position, String extra, String roomId);

        // 麦位关闭静音
        void openQuiet(T user, int position, String roomId);

        // 接通连麦
        void acceptRequest(T user, int position, String roomId);

        // 断开连麦
        void exitConnect(T user, int position, String roomId);
    }
}
