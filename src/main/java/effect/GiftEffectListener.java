package effect;

import com.lorrarel.main.bean.ChatMessage;

/**
 * Shows the AR gift effects GiftQueueManager plays one after another, and takes the last one
 * away when the queue is empty.
 */
public interface GiftEffectListener {
    void showArGift(ChatMessage gift);

    void removeArGiftEffect();
}
