/*
 * Serializable, mutable holder of PK data for one entry. Every field starts as zero, null or an
 * empty string, except totalprice_blood at 100 and isRegimentPk at -1. The head frame is read
 * through getHeadframe. Further PKAnchorInfo objects can sit in equip and processbar.
 */
package com.lorrarel.main.bean

import android.text.TextUtils
import java.io.Serializable

class PKAnchorInfo : Serializable {
    var uid: Long = 0

    var rid: Long = 0

    /**
     * 颜色
     */
    var color: Int = 0

    /**
     * 进度
     */
    var process: Int = 0

    var rankNum: Int = 0

    var mictoken: String? = null

    var quietState: Int = 0

    /**
     * 主播连胜
     */
    var succnum: Int = 0

    var collingTime: Long = 0

    var bitnum: Long = 0

    var bar: Int = 0

    var canDel: Int = 0

    /**
     * 等级
     */
    var level: Int = 0

    var isFollow: Int = 0

    var spring: Int = 0

    var totalprice: String? = null

    /**
     * 加时时间
     */
    var addition_time: Int = 0

    var addition_img: String? = null

    var os: String? = null

    var bonus: Int = 0

    var result: Int = 0

    var roomtype: Int = 0

    var roomId: String? = null

    var equip: ArrayList<PKAnchorInfo>? = null

    var streamId: String? = null

    var pkId: String = ""

    var domain: Domain? = null

    //    头像
    var headimage: String? = null

    //    头像框类型及图片
    private var headframe: String? = null

    //    昵称
    var nickname: String? = null;

    //    当前用户 头像框 完整图片url
    var headframeFullUrl: String? = null

    /**
     * Returns headframeFullUrl when it is neither null nor empty, otherwise the raw headframe;
     * e.g. an empty full URL with headframe set yields headframe.
     */
    fun getHeadframe(): String? {
        return if (TextUtils.isEmpty(headframeFullUrl)) headframe else headframeFullUrl
    }

    /**
     * Writes only the raw field, so a non-empty headframeFullUrl still wins in getHeadframe.
     */
    fun setHeadframe(headframe: String?) {
        this.headframe = headframe
    }

    //    房间名
    var roomName: String? = null

    //    犒赏血条
    var totalprice_blood: Int? = 100

    //  犒赏总价值
    var totalprice_consumer: Long?= 0

    var gid: String? = null

    var pkState: Int = 0

    var processbar: PKAnchorInfo? = null

    var attribute: Int? = 0

    var die: Int? = 0

    var user_list: MutableList<PkMvpUser>? = null

    var is_team: Int = 0

    var isRegimentPk: Int = -1

    var mvp_user: PkMvpUser? = null

    var special: Int? = 0

    var group: String = ""

    var dan_info: DanInfo? = null

    /**
     * Prints only uid, rid, rankNum, quietState and isFollow, so two instances can print the same
     * while other fields differ.
     */
    override fun toString(): String {
        return "uid=" + uid + "--rid=" + rid + "--rankNum=" + rankNum +
                "--quietState=" + quietState + "--isFollow=" + isFollow
    }


}
