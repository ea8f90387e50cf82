/*
 * Queues incoming gift chat messages and hands them out one at a time to two display slots, and
 * runs a separate sequence for AR gift effects. addGift posts each gift to a background queue
 * thread, which under the shared lock puts it into a per-key queue in keyedCache or into
 * pendingQueue. sendViewMessage asks a second background thread to pollGift for a slot key and
 * post the result to uiHandler. AR gifts received by an anchor collect in giftList, and arHandler
 * shows them one after another, each for its configured time. init must run first so uiHandler is
 * set and both threads start; release stops the threads and clears the queues.
 */
package com.lorrarel.main.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.PasterEffectResp;
import com.lorrarel.main.bean.SpecialBean;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.LogUtil;

import effect.GiftEffectListener;
import session.GlobalState;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class GiftQueueManager {
    /**
     * Created lazily by getInstance on its first call.
     */
    public static GiftQueueManager instance;

    /**
     * The same code serves as the request to the view thread and as the what of the UI message
     * carrying the polled gift.
     */
    public static final int MSG_GIFT_VIEW_DOWN = 3910;
    public static final int MSG_GIFT_VIEW_UP = 3911;
    public static final int MSG_WHAT_HANDLER_ADD_QUE = 0x0065;
    public static final int MSG_WHAT_HANDLER_SHOW_QUE = 0x0066;
    public static final int MSG_WHAT_HANDLER_REMOVE_QUE = 0x0067;
    /**
     * AR gifts waiting for arHandler, oldest first; created on the first AR gift and capped in
     * enqueueArGift.
     */
    public LinkedList<ChatMessage> giftList;

    public Handler uiHandler = null;
    public GiftQueueWorker queueWorker = null;
    public Thread queueThread = null;
    public Thread viewThread = null;
    public GiftViewWorker viewWorker;

    /**
     * Message codes for arHandler: STATE_ONE starts the sequence, STATE_TWO shows the next gift,
     * STATE_THREE ends it.
     */
    public final int STATE_ONE = 0x01;
    public final int STATE_TWO = 0x02;
    public final int STATE_THREE = 0x03;

    /**
     * Guards pendingQueue and keyedCache between the queue thread, the view thread and direct
     * offers from addGift.
     */
    public static final Object lock = new Object();
    public GiftEffectListener listener;

    public static final int CACHE_SIZE = 30;
    /**
     * Milliseconds used when a gift has no configured effect time.
     */
    public static final int DEFAULT_EFFECT_TIME = 5000;

    /** AR 特效是否正在展示 */
    public boolean arShowing = false;
    public Handler arHandler = null;
    /**
     * Maps effect name to show time in seconds; stays null when nothing could be parsed.
     */
    public Map<String, Integer> effectDurations = null;

    /** 未按 key 分组的礼物队列 */
    public LinkedBlockingQueue<ChatMessage> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * Holds at most 30 per-key queues, since LruCache counts each entry as size 1 by default. The
     * least recently used key is evicted together with any gifts still in its queue.
     */
    public LruCache<String, LinkedBlockingQueue<ChatMessage>> keyedCache =
            new LruCache<>(CACHE_SIZE);

    public static GiftQueueManager getInstance() {
        if (instance == null) {
            instance = new GiftQueueManager();
        }
        return instance;
    }

    public GiftQueueManager() {
        // Durations are read once here; a later preference change is seen only if
        // loadEffectDurations runs again.
        loadEffectDurations();
    }

    public void release() {
        // The threads stop first so that no handler refills the queues after they are cleared.
        // Resetting arShowing lets the next AR gift start a new sequence.
        stopThreads();
        pendingQueue.clear();
        keyedCache.evictAll();
        if (giftList != null) {
            giftList.clear();
            giftList = null;
        }
        arShowing = false;
    }

    /**
     * 删掉该 key 对应的礼物队列
     */
    public void removeQueueByKey(String key) {
        // Removal goes through the queue thread, so it is ordered after adds posted before it;
        // with no worker or handler nothing happens.
        if (null != queueWorker) {
            if (queueWorker.queueHandler != null) {
                Message msg = queueWorker.queueHandler.obtainMessage();
                msg.what = MSG_WHAT_HANDLER_REMOVE_QUE;
                msg.obj = key;
                queueWorker.queueHandler.sendMessage(msg);
            }
        }
    }

    public final void startThreads() {
        this.startQueueThread();
        this.startViewThread();
    }

    public final void stopThreads() {
        try {
            if (null != queueThread) {
                if (queueWorker != null && queueWorker.queueHandler != null) {
                    // Quitting the looper ends Looper.loop, so the worker's run returns and any
                    // messages still queued are dropped.
                    queueWorker.queueHandler.getLooper().quit();
                }
                queueThread = null;
            }
            if (null != viewThread) {
                if (viewWorker != null && viewWorker.viewHandler != null) {
                    viewWorker.viewHandler.getLooper().quit();
                }
                viewThread = null;
            }
        } catch (Exception e) {
            // 释放资源出错, 不处理就好了
        }

        // The workers, uiHandler, arHandler and listener are all cleared, so init and setListener
        // must be called again before gifts are shown.
        if (this.viewWorker != null) {
            this.viewWorker = null;
        }

        if (queueWorker != null) {
            queueWorker = null;
        }

        if (this.uiHandler != null) {
            uiHandler = null;
        }
        if (arHandler != null) {
            // Drops pending AR steps, including a scheduled STATE_TWO, so no effect fires after
            // stopping.
            arHandler.removeCallbacksAndMessages(null);
            arHandler = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

    public void sendViewMessage(int what, String key) {
        // With no view worker, one is started and this request is not sent. viewHandler stays null
        // until the new thread reaches run, so requests made before then are skipped by this
        // check.
        if (null != viewWorker) {
            if (viewWorker.viewHandler != null) {
                Message msg = viewWorker.viewHandler.obtainMessage();
                msg.what = what;
                msg.obj = key;
                viewWorker.viewHandler.sendMessage(msg);
            }
        } else {
            this.startViewThread();
        }

    }

    public final void enqueueArGift(ChatMessage arGift) {
        UserBase currentUser = GlobalState.currentUser;
        // Nothing is queued for AR until both a current user and a listener are set.
        if (currentUser == null || listener == null) {
            return;
        }
        /**
         * 如果是主播，且是AR礼物则加入特效列表
         */
        if (currentUser.getIs_anchor() == 1 && arGift.getResType() == 3) {
            if (giftList == null) {
                giftList = new LinkedList<>();
            }
            // The oldest gift is dropped only when more than 15 are held before adding, so the
            // list tops out at 16: at 16 one is polled and one added.
            if (giftList.size() > 15) {
                giftList.poll();
            }
            giftList.addLast(arGift);
            if (arHandler == null) {
                createArHandler();
            }
            // Message 1 is STATE_ONE, which calls startArGiftHandler; while a sequence is running
            // that call is ignored, and the running loop picks up the new gift.
            arHandler.sendEmptyMessage(1);
        }
    }

    public final void loadEffectDurations() {
        // Reads the saved JSON and maps each gift's name to its show time; an empty or malformed
        // string leaves effectDurations null.
        PasterEffectResp pasterEffectResp = parseEffectResp(AppPrefs.getInstance().getArEffectDts());
        if (pasterEffectResp != null) {
            PasterEffectResp.PasterEffectData data = pasterEffectResp.getData();
            if (data != null) {
                effectDurations = new HashMap<>();
                for (SpecialBean bean : data.getGiftList()) {
                    effectDurations.put(bean.getName(), bean.getShowtime());
                }
            }
        }
    }

    public final long getEffectDuration(ChatMessage arGift) {
        if (effectDurations != null) {
            // The lookup key is the gift name with "特效" appended. A show time of 8 gives 8000 ms,
            // and a missing entry gives 5000.
            Integer integer = effectDurations.get(arGift.getGiftName() + "特效");
            if (integer != null) {
                return (integer * 1000);
            }
        }
        return DEFAULT_EFFECT_TIME;
    }

    /**
     * 从队列池中，获取礼物
     */
    public ChatMessage pollKeyedGift(String key) {
        // Returns null for an empty key, for a key with no queue, or when that queue is empty.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        LinkedBlockingQueue<ChatMessage> giftQueue = keyedCache.get(key);
        if (giftQueue != null) {
            return giftQueue.poll();
        }
        return null;
    }

    /**
     * 添加礼物到队列
     */
    public void addGift(ChatMessage chatMessage) {
        // The AR path runs first and separately, so an AR gift is also queued for slot display.
        enqueueArGift(chatMessage);
        // When the worker exists but its handler has not been created yet, the gift is not posted.
        if (null != queueWorker) {
            if (queueWorker.queueHandler != null) {
                Message msg = queueWorker.queueHandler.obtainMessage();
                msg.what = MSG_WHAT_HANDLER_ADD_QUE;
                msg.obj = chatMessage;
                queueWorker.queueHandler.sendMessage(msg);
            }
        } else {
            // With no worker, a thread is started and the gift goes straight into pendingQueue
            // under the lock, without per-key sorting.
            this.startQueueThread();
            synchronized (lock) {
                pendingQueue.offer(chatMessage);
            }
        }
    }

    public void init(Handler handler) {
        // uiHandler receives the gifts polled for each slot, so it is set before the threads
        // start.
        this.uiHandler = handler;
        this.startThreads();
    }

    public final void startQueueThread() {
        // Each call replaces the worker and thread fields, which then refer only to the newest
        // thread.
        queueWorker = new GiftQueueWorker();
        queueThread = new Thread(queueWorker);
        queueThread.start();
    }

    public final void startViewThread() {
        viewWorker = new GiftViewWorker();
        viewThread = new Thread(viewWorker);
        viewThread.start();
    }

    public final ChatMessage pollGift(String key) {
        // A gift from the key's own queue comes first, then one from pendingQueue; an empty key
        // reads only pendingQueue. For example, a key whose queue is empty falls back to the next
        // pending gift.
        synchronized (lock) {
            if (TextUtils.isEmpty(key)) {
                return pendingQueue.poll();
            }
            ChatMessage chatMessage = pollKeyedGift(key);

            if (chatMessage != null) {
                return chatMessage;
            }
            return pendingQueue.poll();
        }
    }

    public final void startArGiftHandler() {
        LogUtil.logWarnSafe("onAddArGift");
        // arShowing stops a second loop from starting while one runs; with no arHandler nothing
        // starts.
        if (arShowing) return;
        if (arHandler == null) return;
        arHandler.sendEmptyMessage(STATE_TWO);
        arShowing = true;
    }

    /**
     * Returns null for empty input or when Gson rejects the JSON.
     */
    public final PasterEffectResp parseEffectResp(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new GsonBuilder().create();
        PasterEffectResp pasterEffectResp = null;
        try {
            pasterEffectResp = gson.fromJson(json, PasterEffectResp.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return pasterEffectResp;
    }

    public void setListener(GiftEffectListener listener) {
        this.listener = listener;
    }

    @SuppressLint("HandlerLeak")
    public final void createArHandler() {
        // The no-argument Handler binds to the Looper of the thread calling createArHandler, which
        // is the thread running the first qualifying enqueueArGift; that thread must have a
        // Looper.
        arHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case STATE_ONE:
                        startArGiftHandler();
                        break;
                    case STATE_TWO:
                        // Each STATE_TWO shows the oldest gift and schedules the next STATE_TWO
                        // after that gift's duration; an empty list moves on to STATE_THREE.
                        // Example: gifts of 5000 and 8000 ms start at 0 and 5000, and the effect
                        // is removed at 13000.
                        ChatMessage arGift = giftList.poll();
                        if (arGift == null) {
                            arHandler.sendEmptyMessage(STATE_THREE);
                            break;
                        }
                        if (listener != null) {
                            LogUtil.logWarnSafe("handlerArGift");
                            listener.showArGift(arGift);
                        }
                        long time = getEffectDuration(arGift);
                        arHandler.sendEmptyMessageDelayed(STATE_TWO, time);
                        LogUtil.logWarnSafe("handlerArGift " + " size " + " = " + giftList.size() + "  time " + " = " + time);
                        break;
                    case STATE_THREE:
                        if (listener != null) {
                            LogUtil.logWarnSafe("removeArGiftEffect");
                            listener.removeArGiftEffect();
                        }
                        // Clearing the flag lets the next startArGiftHandler begin a new loop.
                        arShowing = false;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public class GiftQueueWorker implements Runnable {
        public Handler queueHandler;

        @Override
        public void run() {
            // prepare must come before the Handler is built, so the handler binds to this thread's
            // Looper and its messages run here.
            Looper.prepare();
            queueHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_WHAT_HANDLER_ADD_QUE:
                            synchronized (lock) {
                                ChatMessage chatMessage = (ChatMessage) msg.obj;
                                try {
                                    LinkedBlockingQueue<ChatMessage> giftQueue = keyedCache.get(keyOf(chatMessage));
                                    // A gift whose key already has a queue is appended there.
                                    // Otherwise a group gift creates that queue for later gifts of
                                    // the same key, but this first one still goes into
                                    // pendingQueue. put does not block, since these queues are
                                    // unbounded.
                                    if (giftQueue != null) {
                                        giftQueue.put(chatMessage);
                                    } else {
                                        if (chatMessage.getIsGroup() == 1) {
                                            giftQueue = new LinkedBlockingQueue<>();
                                            keyedCache.put(keyOf(chatMessage), giftQueue);
                                        }
                                        pendingQueue.put(chatMessage);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                        case MSG_WHAT_HANDLER_REMOVE_QUE:
                            synchronized (lock) {
                                String key = (String) msg.obj;
                                LogUtil.logVerboseWithTag("MBLiveGiftViewManager", " 移除 -- MSG_WHAT_HANDLER_REMOVE_QUE   Key = " + key);
                                // Drops the key's queue together with any gifts still waiting in
                                // it.
                                keyedCache.remove(key);
                            }

                            break;
                    }
                }
            };
            Looper.loop();
        }
    }

    public String keyOf(ChatMessage chatMessage) {
        if (chatMessage != null) {
            // The key is the uid followed by the streamer id, e.g. uid 12 and streamer 345 give
            // "12345"; a null message gives null.
            return new StringBuffer().append(chatMessage.getUid()).append(chatMessage.getStreamerId()).toString();
        }
        return null;
    }

    public class GiftViewWorker implements Runnable {
        public Handler viewHandler;

        /**
         * 发送消息通知UI，刷新view
         */
        public final void dispatchView(ChatMessage giftMsg, int what) {
            // The gift may be null when nothing was waiting; msg.what tells the UI which slot it
            // is for.
            if (uiHandler != null) {
                Message msg = uiHandler.obtainMessage();
                msg.what = what;
                msg.obj = giftMsg;
                uiHandler.sendMessage(msg);
            }
        }

        @Override
        public void run() {
            Looper.prepare();
            viewHandler = new Handler() {

                // Hold the last key requested for each slot.
                public String upKey = null;
                public String downKey = null;

                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        case MSG_GIFT_VIEW_DOWN:
                            downKey = (String) msg.obj;

                            LogUtil.logVerboseWithTag("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_DOWN   downKey = " + downKey);

                            ChatMessage chatMessageDown = pollGift(downKey);
                            dispatchView(chatMessageDown, MSG_GIFT_VIEW_DOWN);
                            break;
                        case MSG_GIFT_VIEW_UP:
                            upKey = (String) msg.obj;
                            LogUtil.logVerboseWithTag("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_UP   upKey = " + upKey);

                            ChatMessage chatMessageUp = pollGift(upKey);
                            dispatchView(chatMessageUp, MSG_GIFT_VIEW_UP);
                            break;

                        default:
                            break;
                    }
                }
            };
            Looper.loop();
        }
    }
}
