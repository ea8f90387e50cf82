package com.lorrarel.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.RegisterActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.ClickUtils;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.pay.ZhiFuActivity;
import com.lorrarel.main.view.NewRoutingUserInteractionChatView;
import com.lorrarel.main.view.OldWealthUserInteractionChatView;

import constants.EnterFromConstants;
import session.AppContext;

public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the activity used to start screens and the room id used when opening the pay page.
     */
    private LiveRoomCallback fragment;
    /**
     * Used to build Intents and to resolve span colors, so it must be set before any span is drawn
     * or clicked.
     */
    private Activity mContext;

    /**
     * The room currently shown. When non-null, name links that point to this room do nothing on
     * click.
     */
    private RoomInfo roomInfo;

    /**
     * Non-static, so each span holds a reference to the adapter and reads its mContext and
     * roomInfo at click and draw time.
     */
    public class AnchorClickSpan extends ClickableSpan {
        public int roomType;
        public boolean highlighted = false;
        public String content;
        public String rid;
        public RoomInfo roomInfo;

        public AnchorClickSpan(RoomInfo roomInfo, String rid, String content, int roomType) {
            this.rid = rid;
            this.content = content;
            this.roomType = roomType;
            this.roomInfo = roomInfo;
        }

        @Override
        public void onClick(View widget) {
            // Room links do nothing while no user is logged in.
            if (AppContext.currentUser == null) {
                return;
            }
            // Already in this room: nothing to open
            if (null != MBChatRecyclerAdapter.this.roomInfo
                    && TextUtils.equals( rid, (MBChatRecyclerAdapter.this.roomInfo.getRid() + ""))) {
                return;
            }

            // "" + rid turns a null rid into "null", so this check cannot throw. The new roomType
            // is written back to the field, so it also applies to every later click on this span.
            if ("99001".equals("" + rid)) {
                roomType = 2;
            }
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setRid(rid);
            anchorInfo.setRoomType(roomType);
            anchorInfo.setStatus(1);
            anchorInfo.setFromType(0);
            anchorInfo.setEnterFrom(EnterFromConstants.ROOM_LOVESHOCK_ALL_CHAT);
            anchorInfo.setFromSoucre(EnterFromConstants.ROOM_LOVESHOCK_ALL_CHAT);
            // roomInfo here is the span's own field from the constructor, which shadows the
            // adapter's room checked above.
            CommonUtils.openRoomWithHistory(mContext, roomInfo, anchorInfo, true);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (highlighted) {
                ds.setColor(mContext.getResources().getColor(R.color.mb_chat_live_notify)); // 设置前景色（文字颜色）
            } else {
                ds.setColor( mContext.getResources().getColor(R.color.mb_live_chat_system_default)); // 设置前景色（文字颜色）
            }
            ds.setUnderlineText(false); // 不显示下划线
        }

        /**
         * Only stores the flag. The new color shows up the next time the text is drawn.
         */
        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }

    /**
     * A link in guide messages. actionType 0 opens register, 1 opens login, 2 opens recharge, and
     * any other value does nothing.
     */
    public class GuideClickSpan extends ClickableSpan {
        public int actionType;

        public GuideClickSpan(int type) {
            this.actionType = type;
        }

        @Override
        public void onClick(View widget) {
            // Drops the second tap of a quick double tap so the same screen is not launched twice.
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            switch (actionType) {
                case 0: // 注册
                    Intent intent = new Intent(mContext, RegisterActivity.class);
                    intent.putExtra("isfromliveroom", true);
                    // Started through the fragment's activity with request code 0, so the result
                    // goes back to that activity.
                    fragment.getContext().startActivityForResult(intent, 0);
                    break;
                case 1: // 登录
                    // With no activity attached, the login tap does nothing.
                    if (fragment.getContext() != null) {
                        if (fragment.getContext() != null) {
                            CommonUtils.openLoginPage(fragment.getContext(), 12);
                        } else {
                            Intent i = new Intent(mContext, MsLoginBookActivity.class);
                            i.putExtra("isfromliveroom", true);
                            fragment.getContext().startActivityForResult(i, 1);
                        }
                    }
                    break;
                case 2: // 充值
                    // A recharge tap from a logged-out user goes to login instead of the pay page.
                    if (AppContext.currentUser == null) {
                        if (fragment.getContext() != null) {
                            if (fragment.getContext() != null) {
                                CommonUtils.openLoginPage(fragment.getContext(), 12);
                            } else {
                                Intent i = new Intent(mContext, MsLoginBookActivity.class);
                                i.putExtra("isfromliveroom", true);
                                fragment.getContext().startActivityForResult(i, 1);
                            }
                        }

                    } else {
                        Intent i = new Intent(mContext, ZhiFuActivity.class);
                        // getRoomId() must hold a decimal integer. Integer.parseInt throws
                        // NumberFormatException for null or non-numeric text.
                        i.putExtra("rid", Integer.parseInt(fragment.getRoomId()));
                        fragment.getContext().startActivity(i);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
            ds.setUnderlineText(false);
        }
    }


    /**
     * color is a resolved ARGB value, not a resource id, because TextPaint.setColor takes the
     * color itself.
     */
    public class ClickableTextSpan extends ClickableSpan {
        public String text;
        public String extra;
        public int color;

        public ClickableTextSpan(String text, String extra, int color) {
            this.extra = extra;
            this.text = text;
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);

            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Sends both the visible text and its extra payload to the adapter's handler.
            onClickItem2(text, extra);
        }
    }

    /**
     * Makes a sender's nickname clickable and keeps the whole message so the handler knows which
     * chat line was tapped.
     */
    public class ClickableNameSpan extends ClickableSpan {
        public String nickname;
        public ChatMessage message;
        public int color;

        public ClickableNameSpan(String nickname, ChatMessage message, int color) {
            this.nickname = nickname;
            this.message = message;
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Sends the message first and then the nickname, which is the reverse of the
            // constructor order.
            onClickItem(message, nickname);
        }
    }

    /**
     * Each holder below looks up its views once, when the holder is created. findViewById returns
     * null for any id that is missing from the inflated layout.
     */
    public class MBChatEnterRoomHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;
        public ImageView ivHead;
        public LinearLayout llChatContainer;

        public MBChatEnterRoomHolder(@NonNull View itemView) {
            super(itemView);
            llChatContainer = itemView.findViewById(R.id.container);
            ivHead = itemView.findViewById(R.id.chat_head);
            tvContent = itemView.findViewById(R.id.mb_chat_left_content);
        }
    }

    public class MBChatTaskGuideHolder extends RecyclerView.ViewHolder {
        public ImageView taskIcon;
        public TextView taskContent;
        public TextView goButton;
        public MBChatTaskGuideHolder(@NonNull View view) {
            super(view);
            taskIcon = view.findViewById(R.id.taskIcon);
            taskContent = view.findViewById(R.id.taskContent);
            goButton = view.findViewById(R.id.goButton);
        }
    }

    public class MBChatLoveRevelationHolder extends RecyclerView.ViewHolder {
        public ImageView bgIv;
        public MBChatLoveRevelationHolder(@NonNull View view) {
            super(view);
            bgIv = view.findViewById(R.id.bgIv);
        }
    }

    public class MBChatUpgradeHolder extends RecyclerView.ViewHolder {
        public ImageView bgIv,goRoomIv;
        public TextView contentTv,goRoomTv;
        public MBChatUpgradeHolder(@NonNull View view) {
            super(view);
            bgIv = view.findViewById(R.id.bgIv);
            contentTv = view.findViewById(R.id.contentTv);
            goRoomTv = view.findViewById(R.id.goRoomTv);
            goRoomIv = view.findViewById(R.id.goRoomIv);
        }
    }

    public class MBChatGuideHolder extends RecyclerView.ViewHolder {
        public TextView guideContentTv;
        public LinearLayout containerView;

        public MBChatGuideHolder(@NonNull View view) {
            super(view);
            containerView = view.findViewById(R.id.container);
            guideContentTv = view.findViewById(R.id.guide_content);
        }
    }

    public class MBChatPassCheckHolder extends RecyclerView.ViewHolder {
        /**
         * Holds two separate container and receive pairs. Both are looked up, and binding code
         * decides which pair to use.
         */
        public ConstraintLayout ll_chat_container_ten, ll_chat_container;
        public View receive_ten, receive;

        public MBChatPassCheckHolder(@NonNull View view) {
            super(view);
            receive = view.findViewById(R.id.receive);
            ll_chat_container = view.findViewById(R.id.container);
            ll_chat_container_ten = view.findViewById(R.id.ll_chat_container_ten);
            receive_ten = view.findViewById(R.id.receive_ten);
        }
    }

    /**
     * 派对公聊消息
     */
    public class MbPartyHolder extends RecyclerView.ViewHolder {
        public TextView tvPartyChatTitle;
        public TextView tvPartyChatTopic;
        public ConstraintLayout consParty;

        public MbPartyHolder(@NonNull View view) {
            super(view);
            tvPartyChatTitle = view.findViewById(R.id.tv_party_chat_title);
            tvPartyChatTopic = view.findViewById(R.id.tv_party_chat_topic);
            consParty = view.findViewById(R.id.consParty);
        }
    }

    /**
     * 七日礼物弹幕
     */
    public class MbChatSevenDayHolder extends RecyclerView.ViewHolder {
        public ImageView chatItemContainer;

        public MbChatSevenDayHolder(@NonNull View view) {
            super(view);
            chatItemContainer = view.findViewById(R.id.iv_public_chat_seven_day);
        }
    }

    /**
     * ivChatSuperRight, ivChatSuperLeft and chatSuperContainer are not looked up in this
     * constructor, so they start as null.
     */
    public class MBChatRecyclerHolder extends RecyclerView.ViewHolder {

        public ImageView ivChatSuperRight;
        public ImageView ivChatSuperLeft;
        public ImageView ivHead;
        public TextView span;
        public ImageView emoji;
        public Group collectEmoji;
        public ImageView ivCollectEmoji;
        public TextView follow;
        public ConstraintLayout chatItemContainer;
        public LinearLayout container;
        public ConstraintLayout chatWrapContainer;//聊天的整个布局
        public ConstraintLayout chatSuperContainer;

        public MBChatRecyclerHolder(@NonNull View view) {
            super(view);
            chatItemContainer = view.findViewById(R.id.chatItemContainer);
            ivHead = view.findViewById(R.id.chat_head);
            span = view.findViewById(R.id.tv_span);
            emoji = view.findViewById(R.id.iv_emoji);
            collectEmoji = view.findViewById(R.id.gp_collect_emoji);
            ivCollectEmoji = view.findViewById(R.id.iv_collect_emoji);
            follow = view.findViewById(R.id.tv_follow_too);
            container = view.findViewById(R.id.container);
            chatWrapContainer = view.findViewById(R.id.chatWrapContainer);
        }
    }

    /**
     * 自定义弹幕
     */
    public class MBChatCustomNomalHolder extends RecyclerView.ViewHolder {
        public LinearLayout containerView;
        public ImageView ivHead;
        public TextView nomalContent;

        public MBChatCustomNomalHolder(@NonNull View view) {
            super(view);
            containerView = view.findViewById(R.id.container);
            // This content id comes from another library's R class rather than the app's R. The
            // layout must use that same id, or this lookup returns null.
            nomalContent = view.findViewById(com.therouter.R.id.content);
            ivHead = view.findViewById(R.id.chat_head);

        }
    }

    /**
     * 龙舟赛弹幕
     */
    public class MBChatDragonBoatHolder extends RecyclerView.ViewHolder {
        public TextView content;

        public MBChatDragonBoatHolder(@NonNull View view) {
            super(view);
            content = view.findViewById(com.therouter.R.id.content);
        }
    }

    public class MBChatGodLevelHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;

        public MBChatGodLevelHolder(@NonNull View view) {
            super(view);
            tvContent = view.findViewById(R.id.mb_chat_left_content);
        }
    }

    public class MBChatAffectionHolder extends RecyclerView.ViewHolder {
        public ImageView leftUserHead;
        public ImageView rightUserHead;
        public TextView tvContent;

        public MBChatAffectionHolder(@NonNull View view) {
            super(view);
            leftUserHead = view.findViewById(R.id.mb_chat_affection_left_user_head);
            rightUserHead = view.findViewById(R.id.mb_chat_affection_right_user_head);
            tvContent = view.findViewById(R.id.mb_chat_affection_contents);
        }
    }

    // 新用户首充
    public class MBChatFirstRechargeHolder extends RecyclerView.ViewHolder {
        public LinearLayout llChatContainer;
        public TextView tvContent;

        public MBChatFirstRechargeHolder(@NonNull View view) {
            super(view);
            llChatContainer = view.findViewById(R.id.container);
            tvContent = view.findViewById(R.id.getTv);
        }
    }

    /**
     * V4老用户回归
     */
    public class MBChatOldUserReturnV4Holder extends RecyclerView.ViewHolder {
        public ConstraintLayout ll_chat_container;
        public OldWealthUserInteractionChatView oldUserInteractionChatView;

        public MBChatOldUserReturnV4Holder(@NonNull View view) {
            super(view);
            ll_chat_container = view.findViewById(R.id.container);
            oldUserInteractionChatView = view.findViewById(R.id.oldUserInteractionChatView);
        }
    }

    /**
     * 新用户互动
     */
    public class MBChatNewUserInteractionHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout ll_chat_container;
        public NewRoutingUserInteractionChatView newUserInteractionView;

        public MBChatNewUserInteractionHolder(@NonNull View view) {
            super(view);
            ll_chat_container = view.findViewById(R.id.container);
            newUserInteractionView = view.findViewById(R.id.newUserInteractionView);
        }
    }

    public class MBChatWeekStartViewHolder extends RecyclerView.ViewHolder {
        public TextView weekStartTv;

        public MBChatWeekStartViewHolder(@NonNull View view) {
            super(view);
            weekStartTv = view.findViewById(R.id.weekStartTv);
        }
    }

    public class MBChatNobleBirthdayHolder extends RecyclerView.ViewHolder {
        public TextView nameContent;

        public MBChatNobleBirthdayHolder(@NonNull View view) {
            super(view);
            nameContent = view.findViewById(R.id.nameContent);
        }
    }
}
