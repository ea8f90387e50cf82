/*
 * Collects the listener interfaces that hand asynchronous results back to callers. Each one
 * carries one of these: a parsed bean, a list of beans, a raw JSON array or string, or one or two
 * primitives. Several pair the payload with an int such as a code or type. The class has no state
 * or behaviour of its own. Nested interfaces are implicitly static, so callers refer to them as
 * ManagerCallbacks.AnchorListCallback and so on without an instance. All but CommentCallback,
 * RoomBgCallback and WorShipCallback have a single abstract method, so a lambda or anonymous class
 * can implement them.
 */
package com.lorrarel.main.common.util.manager;

import com.lorrarel.main.bean.ActiveGuildGameResult;
import com.lorrarel.main.bean.ActivitiesResult;
import com.lorrarel.main.bean.AdvertiseInfo;
import com.lorrarel.main.bean.AnchorDetailResult;
import com.lorrarel.main.bean.AnchorFanListBean;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorPhotoDatas;
import com.lorrarel.main.bean.BadgesResult;
import com.lorrarel.main.bean.BarrageBean;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.CommentData;
import com.lorrarel.main.bean.CommentResult;
import com.lorrarel.main.bean.CustomGreetBean;
import com.lorrarel.main.bean.DynamicAnchorInfo;
import com.lorrarel.main.bean.DynamicResultInfo;
import com.lorrarel.main.bean.FriendLimitBean;
import com.lorrarel.main.bean.FriendListDataBean;
import com.lorrarel.main.bean.InitRemindInfo;
import com.lorrarel.main.bean.MBLive3V3DataInfo;
import com.lorrarel.main.bean.MBUserInfo;
import com.lorrarel.main.bean.MessageNoticeSetBean;
import com.lorrarel.main.bean.MicroVideoAttentionBean;
import com.lorrarel.main.bean.MicroVideoRecommendBean;
import com.lorrarel.main.bean.PassCheckBuyBean;
import com.lorrarel.main.bean.PersonalGiftWallBean;
import com.lorrarel.main.bean.PersonalGiftWallDialogBean;
import com.lorrarel.main.bean.PersonalInfoResult;
import com.lorrarel.main.bean.RandomRoomBean;
import com.lorrarel.main.bean.RankingAnchorBean;
import com.lorrarel.main.bean.RoomBgBean;
import com.lorrarel.main.bean.S9PKCardBean;
import com.lorrarel.main.bean.S9PKCareerBean;
import com.lorrarel.main.bean.S9PKDataInfo;
import com.lorrarel.main.bean.SearchFriendDataBean;
import com.lorrarel.main.bean.SocketValentinesDay;
import com.lorrarel.main.bean.UploadTokenResult;
import com.lorrarel.main.bean.WorShipBean;
import com.lorrarel.main.bean.WorShipInfoBean;

import java.util.List;

import org.json.JSONArray;

public class ManagerCallbacks {

    public interface AdvertiseListCallback {
        void onAdvertiseList(List<AdvertiseInfo> advertiseInfos);
    }

    public interface AnchorListCallback {
        void onAnchorList(List<AnchorInfo> anchorInfos);
    }

    public interface AnchorDetailCallback {
        /**
         * The detail result and the follow status int arrive in the same call, so an implementer
         * never receives one without the other.
         */
        void onAnchorDetail(AnchorDetailResult anchorDetailResult, int followStatus);
    }

    public interface ActivitiesCallback {
        /**
         * Like the photo, micro-video and fan-list callbacks below, the bean comes with an int
         * code that the implementer gets in the same call.
         */
        void onActivities(ActivitiesResult activitiesResult, int code);
    }

    public interface AnchorPhotoCallback {
        void onAnchorPhotos(AnchorPhotoDatas info, int code);
    }

    public interface MicroVideoRecommendCallback {
        void getData(MicroVideoRecommendBean bean, int code);
    }

    public interface MicroVideoAttentionCallback {
        void onMicroVideoAttention(MicroVideoAttentionBean bean, int code);
    }

    public interface AnchorFanListCallback {
        /**
         * Receives the nested AnchorFanListBean.DataBean, not the outer bean.
         */
        void onAnchorFanList(AnchorFanListBean.DataBean info, int code);
    }

    public interface BadgesCallback {
        void onBadges(BadgesResult info);
    }

    public interface MBUserInfoCallback {
        void onUserInfo(MBUserInfo info);
    }

    public interface UploadTokenCallback {
        void onUploadToken(UploadTokenResult info);
    }

    public interface DynamicAnchorCallback {
        void onDynamicAnchor(DynamicAnchorInfo info);
    }

    public interface DynamicResultCallback {
        void onDynamicResult(DynamicResultInfo bean, int uid, String nickname);
    }

    public interface DynamicResultPageCallback {
        void onDynamicResultPage(DynamicResultInfo resultInfo, int type);
    }

    public interface InitRemindCallback {
        void onInitRemind(InitRemindInfo result);
    }

    public interface CommentCallback {
        /**
         * Has two abstract methods, so a lambda cannot implement it; an implementer must handle
         * both the comment data and the comment result.
         */
        void onCommentData(CommentData bean);

        void onCommentResult(CommentResult resultInfo);
    }

    /**
     * StringCallback and StringResultCallback both declare getData(String), so one class
     * implementing both serves them with a single method.
     */
    public interface StringCallback {
        void getData(String jsonString);
    }

    public interface RankingAnchorCallback {
        void onRankingAnchor(RankingAnchorBean bean, boolean isSRank);
    }

    public interface S9PKDataCallback {
        void onS9PKData(S9PKDataInfo info);
    }

    public interface MBLive3V3Callback {
        void onMBLive3V3Data(MBLive3V3DataInfo info);
    }

    public interface S9PKCareerCallback {
        void onS9PKCareer(S9PKCareerBean bean);
    }

    public interface S9PKCardCallback {
        void onS9PKCard(S9PKCardBean bean);
    }

    public interface BarrageListCallback {
        void onBarrageList(List<BarrageBean> list);
    }

    /**
     * 整型单条数据回调
     */
    public interface IntCountCallback {
        /**
         * Same signature as IntIdCallback.getData(int); a class implementing both has one method
         * for the two.
         */
        void getData(int data);
    }

    /**
     * 整型双条数据回调
     */
    public interface TwoIntCallback {
        /**
         * TwoIntResultCallback takes the same two ints under a different method name, so a class
         * implementing both needs two methods.
         */
        void onTwoInts(int data1, int data2);
    }

    /**
     * 整型,字符串双条数据回调
     */
    public interface IntStringCallback {
        /**
         * IntStringResultCallback and IntStringAltCallback declare the same getData(int, String),
         * so one method satisfies all three in a class that implements them together.
         */
        void getData(int data1, String data2);
    }

    public interface IntIdCallback {
        void getData(int id);
    }

    public interface IntStringResultCallback {
        void getData(int error, String msg);
    }

    public interface BooleanCallback {
        void onResult(boolean isSucceed);
    }

    public interface PersonalInfoCallback {
        void getData(PersonalInfoResult result, String msg);
    }

    public interface GiftWallCallback {
        void onGiftWall(PersonalGiftWallBean bean);
    }

    public interface GiftWallDialogCallback {
        void onGiftWallDialog(PersonalGiftWallDialogBean bean);
    }

    public interface StringResultCallback {
        void getData(String data);
    }

    public interface JsonArrayCallback {
        /**
         * Hands over an org.json JSONArray and leaves any parsing of its elements to the
         * implementer.
         */
        void onJsonArray(JSONArray array);
    }

    public interface IntStringAltCallback {
        void getData(int error, String status);
    }

    public interface RandomRoomCallback {
        void onRandomRoom(RandomRoomBean bean);
    }

    public interface ValentinesDayCallback {
        void onValentinesDay(SocketValentinesDay bean);
    }

    public interface FriendListCallback {
        void onFriendList(FriendListDataBean info);
    }

    public interface SearchFriendCallback {
        void onSearchFriend(SearchFriendDataBean info);
    }

    public interface BaseResultCallback {
        void onBaseResult(BaseResultInfo info);
    }

    public interface FriendLimitCallback {
        void onFriendLimit(FriendLimitBean info);
    }

    public interface RoomBgCallback {
        /**
         * onEmpty carries no data, so implementers need a second method for that outcome and
         * cannot use a lambda.
         */
        void onRoomBg(RoomBgBean bean);

        void onEmpty();
    }

    public interface CustomGreetCallback {
        void onCustomGreet(CustomGreetBean bean, String string);
    }

    public interface ActiveGuildGameCallback{
        void onActiveGuildGame(ActiveGuildGameResult bean);
    }

    public interface PassCheckBuyCallback{
        void onPassCheckBuy(PassCheckBuyBean bean);
    }

    public interface TwoIntResultCallback{
        void onTwoIntsResult(int data1, int data2);
    }

    public interface WorShipCallback{
        /**
         * Success and error are split: onWorShipError receives only a message string, never a
         * bean.
         */
        void onWorShip(WorShipBean data);
        void onWorShipError(String msg);
    }

    public interface WorShipInfoCallback{
        void onWorShipInfo(WorShipInfoBean data);
    }

    public interface MessageNoticeSetCallback{
        /**
         * Passes the nested DataBean rather than the outer MessageNoticeSetBean.
         */
        void onMessageNoticeSet(MessageNoticeSetBean.DataBean data);
    }


}
