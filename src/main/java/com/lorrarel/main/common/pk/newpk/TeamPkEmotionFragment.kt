/*
 * Shows a non-draggable bottom-sheet for team random-match PK, in a 1v3 mode (type 121) or a 1v5
 * mode (any other type in the rules text). It fills the group layout with placeholder anchors
 * whose count and A/B split depend on type. It builds a rules text with an inline switch icon.
 * Tapping sign-up sends a random-match request carrying type, and the sheet dismisses in that
 * request's callback. rcGroupBattle is assigned and given its type in initViews, and initDatas
 * fills it only if it is already set.
 */
package com.lorrarel.main.common.pk.newpk

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lorrarel.main.R
import com.lorrarel.main.bean.PKAnchorInfo
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.view.ScalableImageSpan
import com.lorrarel.main.view.dialog.BaseHtmlBottomSheetFragmentDialog

class TeamPkEmotionFragment : BaseHtmlBottomSheetFragmentDialog(), View.OnClickListener {

    var ivBack: ImageView? = null
    var tvTitle: TextView? = null
    var rcGroupBattle: GesturePkGroupLayout? = null
    var tipsRuleTv: TextView? = null
    var addRandomMatchTv: TextView? = null

    /**
     * Null only when the fragment has no arguments; with arguments but no "type" key it falls back
     * to 121.
     */
    val type: Int? by lazy { arguments?.getInt("type", 121) }

    companion object {
        /**
         * The mode goes into the arguments Bundle, so the lazy type reads it back from there.
         */
        fun newInstance(type: Int): TeamPkEmotionFragment {
            return TeamPkEmotionFragment().apply {
                arguments = Bundle().also {
                    it.putInt("type", type)
                }
            }
        }
    }

    override fun initDatas() {
        super.initDatas()
        val listInfoBean = mutableListOf<PKAnchorInfo>()

        // Only 121 and 122 add entries; any other type passes an empty list to the group layout.
        when {
            type == 121 -> { // 1v3模式
                // Four entries (0..3): index 0 is the captain, and i > 1 puts entries 2 and 3 in
                // B, giving A = captain + 主播1 and B = 主播2 + 主播3.
                for (i in 0..3) {
                    val info = PKAnchorInfo()
                    if (i == 0) {
                        info.is_team = 1
                        info.nickname = "队长"
                    } else {
                        info.is_team = 0
                        info.nickname = "主播$i"
                    }
                    info.group = if (i > 1) "B" else "A"
                    info.level = 1
                    listInfoBean.add(info)
                }
            }

            type == 122 -> { // 1v5模式
                // Six entries (0..5): i > 2 sends entries 3, 4 and 5 to B, so each group holds
                // three.
                for (i in 0..5) {
                    val info = PKAnchorInfo()
                    if (i == 0) {
                        info.is_team = 1
                        info.nickname = "队长"
                    } else {
                        info.is_team = 0
                        info.nickname = "主播$i"
                    }
                    info.group = if (i > 2) "B" else "A"
                    info.level = 1
                    listInfoBean.add(info)
                }
            }
        }

        rcGroupBattle?.setGroupUserList(listInfoBean)
    }

    override fun initEvents() {
        super.initEvents()
        ivBack?.setOnClickListener(this)
        addRandomMatchTv?.setOnClickListener(this)
    }

    override fun initViews(view: View?) {
        ivBack = view?.findViewById(R.id.ivBack)
        tvTitle = view?.findViewById(com.nineshow.oaid.R.id.tvTitle)
        rcGroupBattle = view?.findViewById(R.id.rcGroupBattle)
        tipsRuleTv = view?.findViewById(R.id.tipsRuleTv)
        addRandomMatchTv = view?.findViewById(R.id.addRandomMatchTv)
        // Throws if the fragment has no arguments, since type is then null.
        rcGroupBattle?.type = type!!

        val tipsStr: String
        if (type == 121) {
            // 1v3模式
            tipsStr =
                "玩法开启时间：8:00 - 20:00\n1.本玩法仅支持 4 人随机PK，可自行组成『1v3』『2v2』模式。\n" +
                        "2.匹配成功后，系统将随机排列麦序，麦序为「1」的主播将获得分配团队成员的特权。\n" +
                        "3.点击「  "
        } else {
            // 1v5模式
            tipsStr =
                "玩法开启时间：20:30 - 次日02:00\n1.本玩法仅支持 6 人随机PK，可自行组成『1v5』『2v4』『3v3』模式。\n" +
                        "2.匹配成功后，系统将随机排列麦序，麦序为「1」的主播将获得分配团队成员的特权。\n" +
                        "3.点击「  "
        }

        val builder = SpannableStringBuilder(tipsStr)
        // The span covers only the last character of tipsStr, the space after 「, so the switch
        // icon stands in for it; the exclusive end keeps the later append out of the span.
        builder.setSpan(
            ScalableImageSpan(context, BitmapFactory.decodeResource(context?.resources, R.drawable.ic_group_mystery_switch)),
            tipsStr.length - 1,
            tipsStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(" 」可切换队员所在的队伍。\n4.请在连麦的1分钟内完成队伍分配，PK开启后将不再支持。")
        tipsRuleTv?.text = builder
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                // Drops a repeat tap that CommonUtils2 judges too quick.
                if (CommonUtils2.isFastDoubleClick())
                    return
                dismissAllowingStateLoss()
            }

            R.id.addRandomMatchTv -> {
                // The same guard keeps fast repeat taps from sending a second sign-up request.
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }

                // 点击报名
                PhizNewPkHttpManager.instance.addRegimentRandomMatch(
                    TeamPkEmotionFragment::class.java,
                    type
                ) {
                    // Dismissal waits for the callback passed to the request, not the tap itself.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_pk_load_team
    }

    override fun isDraggable(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setKeyBoard(): Boolean {
        return false
    }

    override fun setDialogHeight(): Float {
        return 0.725f
    }
}
