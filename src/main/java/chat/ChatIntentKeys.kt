package chat

/**
 * The keys of the extras and arguments that open a chat: ConversationActivity and
 * HelloChatActivity hand them on to TencentChatFragment, which reads them.
 */
object ChatIntentKeys {
    /** The ChatInfo of the conversation. */
    const val chatInfoKey = "chatInfo"
    /** Where the chat is shown: 1 inside a live room (compact title bar), 0 elsewhere. */
    const val typeKey = "type"
    /** True when the other side is already a friend, so no add-friend prompt is shown. */
    const val isFriendKey = "isFriend"
    /** True for a chat opened by an audience member; absent counts as true. */
    const val booleanFlagKey = "isAudienceChat"
    const val strangerKey = "isStrangerChat"
    /** True for a chat opened from the greetings list, which carries its message under messageItemKey. */
    const val fromGreetKey = "isGreetChat"
    const val messageItemKey = "greetMessage"
}
