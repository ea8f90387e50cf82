package chat;

/**
 * The keys of the extras and arguments that open a chat: ConversationActivity and
 * HelloChatActivity hand them on to TencentChatFragment, which reads them.
 */
public final class ChatIntentKeys {
    /** The ChatInfo of the conversation. */
    public static final String chatInfoKey = "chatInfo";
    /** Where the chat is shown: 1 inside a live room (compact title bar), 0 elsewhere. */
    public static final String typeKey = "type";
    /** True when the other side is already a friend, so no add-friend prompt is shown. */
    public static final String isFriendKey = "isFriend";
    /** True for a chat opened by an audience member; absent counts as true. */
    public static final String booleanFlagKey = "isAudienceChat";
    public static final String strangerKey = "isStrangerChat";
    /** True for a chat opened from the greetings list, which carries its message under messageItemKey. */
    public static final String fromGreetKey = "isGreetChat";
    public static final String messageItemKey = "greetMessage";

    private ChatIntentKeys() {
    }
}
