/*
 * Holds string keys that name tab types, such as find, rank and pk, as compile-time constants.
 */
package constants

object TabType {
    const val FIND = "find"
    const val DYNAMIC = "dynamic"
    const val VIDEO_SHORT = "video_short" // 短视频
    const val RANK = "rank"
    const val NEW = "new"
    const val FAMILY = "famliy"
    const val ACTIVITY = "activity"
    const val STAR = "star"
    const val RICH = "rich"
    const val PK = "pk"
    const val CHARM = "charm"
}
