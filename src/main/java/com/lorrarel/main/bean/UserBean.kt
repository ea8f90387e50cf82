package com.lorrarel.main.bean

/**
 * Whom the personal card of a live room is about: the anchor (anchorInfo) or a user (userBase,
 * passed as info), in which room, and how the card opens (anchorOrUser, type). A PK anchor's card
 * carries only the room and that anchor's uid.
 */
class UserBean @JvmOverloads constructor(
    var anchorInfo: AnchorInfo? = null,
    info: UserBase? = null,
    var roomInfo: RoomInfo? = null,
    var roomType: Int = 0,
    var anchorOrUser: Int = 0,
    var type: Int = 0,
    var liveChatNickName: String? = null
) {
    var userBase: UserBase? = info
    var pkUid: Long = 0

    constructor(roomInfo: RoomInfo?, pkUid: Long) : this(roomInfo = roomInfo) {
        this.pkUid = pkUid
    }
}
