/*
 * Shows a gift's picture-book level, its progress bar and a three-column grid of gifts that can
 * replace it, then submits the chosen replacement. onViewCreated sets up the layout from the
 * "isFull" argument, wires the grid adapter and the two buttons, and calls getTestData, whose
 * success callback fills the header, progress bar and list. A tap on a grid item marks it in the
 * adapter and requests the data again with that item's gid, so the whole page refreshes. While
 * binding the selected row the adapter records selectGid, and the complete button sends that value
 * along with gid. Both animators are cancelled in onStop.
 */
package com.lorrarel.main.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.ReplaceGift
import com.lorrarel.main.common.GiftHighPictorialRequest
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.BounceInterpolator2
import com.lorrarel.main.view.RoundedCornerProgressBar
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.highlightSubstring
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout

class GiftPictorialBookReplaceFragment : BaseFragment(), View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private var animator: ValueAnimator? = null
    /**
     * Equals 1 for the full-screen layout in onViewCreated. It is null when the fragment has no
     * arguments.
     */
    private val isScreen: Int? by lazy { arguments?.getInt("isFull", 0) }
    /**
     * The page's own gift, which is the first argument of both requests. It falls back to 0 when
     * the argument is missing.
     */
    private val gid: Int by lazy { arguments?.getInt("gid", 0) ?: 0 }
    /**
     * The last level the scale animation was checked against, read by startScaleBreathAnimation.
     */
    private var currentLevel: String

    init {
        val arguments = arguments
        currentLevel = arguments?.getString("userLevel", "") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the passed "userLevel" so the first response's level is compared with it. When
        // they match, the scale animation does not play on first load.
        currentLevel = arguments?.getString("userLevel", "") ?: ""
    }

    class GiftPictorialReplaceAdapter : BaseQuickAdapter<ReplaceGift, BaseViewHolder>(R.layout.item_greet_pictorial_gift_replace) {

        /**
         * Starts at 0, so the first row is drawn as selected before any tap. setSelect treats -1
         * as no row.
         */
        private var selectPosition = 0

        /**
         * 当前选中的GID
         */
        var selectGid = -1

        /**
         * Redraws both the previous and the new row. For example, going from 0 to 4 calls
         * notifyItemChanged(0) and notifyItemChanged(4), and convert then moves the stroke, the
         * check icon and selectGid.
         */
        fun setSelect(position: Int) {
            val old = selectPosition
            selectPosition = position
            if (old != -1) {
                notifyItemChanged(old)
            }
            if (selectPosition != -1) {
                notifyItemChanged(selectPosition)
            }
        }

        override fun convert(holder: BaseViewHolder?, item: ReplaceGift?) {
            if (holder == null || item == null) return
            holder.run {
                val ivCover = getView<ImageView>(R.id.iv_gift_pictorial_replace_gift)
                // The picture URL is kept in the view's tag, so the image loads only when a
                // recycled view shows a different URL. Repeated rebinds from setSelect skip the
                // reload.
                if (ivCover.tag == null || !TextUtils.equals(ivCover.tag.toString(), item.pic)) {
                    ImageLoader.loadImageCacheData(mContext, item.pic, ivCover)
                    ivCover.tag = item.pic
                }
                setText(R.id.tv_gift_pictorial_replace_name, item.name)

                // With a count of 3 the text is "送出3个", and "3" plus the colour #FFD900 are passed
                // to highlightSubstring. The score line below is built the same way.
                val send = "送出" + item.count + "个"
                setText(R.id.tv_gift_pictorial_replace_send_hint, send.highlightSubstring(item.count.toString(), "#FFD900"))

                val integral = "积分" + item.score + "个"
                setText(R.id.tv_gift_pictorial_replace_integral_hint, integral.highlightSubstring(item.score.toString(), "#FFD900"))

                val ivSelect = getView<ImageView>(R.id.iv_gift_pictorial_replace_select)
                val consGiftPictorialDetail = getView<RoundConstraintLayout>(R.id.cs_gift_pictorial_detail)
                val delegate = consGiftPictorialDetail.delegate
                // The row at selectPosition gets a 0.5dp #FBBC87 stroke and a visible check icon,
                // and stores its gid. Every other row has its stroke width set to 0.
                if (selectPosition == layoutPosition) {
                    ivSelect.setVisibleOrGoneNullable(true)
                    delegate.setStrokeWidth(dpToPx(mContext, 0.5f))
                    delegate.setStrokeColor(Color.parseColor("#FBBC87"))
                    selectGid = item.gid
                } else {
                    ivSelect.setVisibleOrGoneNullable(false)
                    delegate.setStrokeWidth(mContext.dpIntToPx(0))
                }
            }
        }

    }

    val mAdapter: GiftPictorialReplaceAdapter by lazy {
        GiftPictorialReplaceAdapter()
    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_pictorial_gift_replace_face_book, null)
    }

    /**
     * The parameter defaults to 0 for the first load, while this.gid always carries the page's
     * gift. On failure only the no-data group is shown.
     */
    private fun getTestData(gid: Int = 0) {
        GiftHighPictorialRequest.instance.requestReplaceData(this.gid, gid,
                {
                    // An empty list only shows the no-data group. The header and progress are
                    // still filled from the same response.
                    if (it.replace_gift_list.isEmpty()) {
                        view?.findViewById<Group>(R.id.gp_no_data)?.setVisibleOrGoneNullable(true)
                    } else {
                        view?.findViewById<Group>(R.id.gp_no_data)?.setVisibleOrGoneNullable(false)
                    }
                    view?.findViewById<TextView>(R.id.tv_gift_pictorial_book_level)?.text = "图鉴等级" + it.user_level
                    // When is_full is 1, the remaining-score text is made invisible and the bar
                    // gets max 1 and progress 1, which draws it full.
                    if (it.is_full == 1) {
                        view?.findViewById<TextView>(R.id.tv_gift_pictorial_book_level_num)?.visibility = View.INVISIBLE
                        setProgress(1f, 1f)
                    } else {
                        if (it.is_upgrade == 0) {
                            setProgress(it.new_score.toFloat(), it.next_level_score.toFloat())
                        } else if (it.is_upgrade == 1) {
                            setProgress(it.new_score.toFloat(), it.next_level_score.toFloat())
                        } else if (it.is_upgrade == 2) {
                            setProgress(it.new_score.toFloat(), it.next_level_score.toFloat())
                        }
                    }
                    // Plays the scale animation only if the returned level differs from
                    // currentLevel.
                    startScaleBreathAnimation(it.user_level)
                    view?.findViewById<TextView>(R.id.tv_gift_pictorial_book_level_num)?.text = it.diff_score.toString()

                    view?.let { view ->
                        ImageLoader.loadImageCacheData(context, it.gift_info.pic, view.findViewById(R.id.iv_gift_pictorial_replace_gift))
                    }
                    view?.findViewById<TextView>(R.id.tv_gift_pictorial_replace_gift_name)?.text = it.gift_info.name

                    val send = "送出" + it.gift_info.count + "个"
                    val integral = "积分" + it.gift_info.score + "个"
                    view?.findViewById<TextView>(R.id.tv_gift_pictorial_replace_send_num)?.text = send.highlightSubstring(it.gift_info.count.toString(), "#FFD900")
                    view?.findViewById<TextView>(R.id.tv_gift_pictorial_replace_integral_num)?.text = integral.highlightSubstring(it.gift_info.score.toString(), "#FFD900")

                    // The label shows the size of the returned list.
                    view?.findViewById<TextView>(R.id.tv_gift_pictorial_replace_num)?.text = "选择可替换礼物（${it.replace_gift_list.size}款）"

                    // For gift_status 2 or 3, the status text replaces the send and score lines.
                    if (it.gift_info.gift_status == 2 || it.gift_info.gift_status == 3) {
                        view?.findViewById<TextView>(R.id.tv_gift_pictorial_status)?.setVisibleOrGoneNullable(true)
                        view?.findViewById<TextView>(R.id.tv_gift_pictorial_replace_send_num)?.setVisibleOrGoneNullable(false)
                        view?.findViewById<TextView>(R.id.tv_gift_pictorial_replace_integral_num)?.setVisibleOrGoneNullable(false)
                    } else {
                        view?.findViewById<TextView>(R.id.tv_gift_pictorial_status)?.setVisibleOrGoneNullable(false)
                        view?.findViewById<TextView>(R.id.tv_gift_pictorial_replace_send_num)?.setVisibleOrGoneNullable(true)
                        view?.findViewById<TextView>(R.id.tv_gift_pictorial_replace_integral_num)?.setVisibleOrGoneNullable(true)
                    }

                    // selectPosition is not reset here, so the row at the same position in the new
                    // list is drawn as selected and sets selectGid.
                    mAdapter.setNewData(it.replace_gift_list)
                },
                {
                    view?.findViewById<Group>(R.id.gp_no_data)?.setVisibleOrGoneNullable(true)
                })
    }

    /**
     * Both values are truncated by toInt, so 120.7 becomes 120. The max is set before the
     * animation so progress is measured against the new range.
     */
    private fun setProgress(value: Float, maxValue: Float) {
        view?.findViewById<RoundedCornerProgressBar>(R.id.progress_bar_gift_pictorial_detail)?.max = maxValue.toInt()
        setProgressBarAnim(value.toInt())
    }

    private fun setProgressBarAnim(index: Int) {
        // Cancels any running animator so two animators don't write progress at once. The new one
        // runs from the bar's current progress to the target over 500ms, for example from 30 to
        // 80.
        animator?.cancel()
        animator = ValueAnimator.ofInt(view?.findViewById<RoundedCornerProgressBar>(R.id.progress_bar_gift_pictorial_detail)?.progress
                ?: 0, index).setDuration(500)
        animator?.addUpdateListener {
            view?.findViewById<RoundedCornerProgressBar>(R.id.progress_bar_gift_pictorial_detail)?.progress = it.animatedValue as Int
        }
        animator?.start()
    }

    /**
     * Built on first use; its target is set again to the level TextView each time the view is created.
     */
    private val animatorSet by lazy {
        // Scales the level text from 1.0 to 1.2 on both axes together.
        val scaleX = ObjectAnimator.ofFloat(view?.findViewById(R.id.tv_gift_pictorial_book_level), "scaleX", 1.0f, 1.2f)
        val scaleY = ObjectAnimator.ofFloat(view?.findViewById(R.id.tv_gift_pictorial_book_level), "scaleY", 1.0f, 1.2f)
        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 500
            interpolator = BounceInterpolator2()
        }
    }

    private fun startScaleBreathAnimation(level: String) {
        // Returns when the level is unchanged. Otherwise it stores the new level so the next
        // identical response skips the animation.
        if (TextUtils.equals(currentLevel, level)) return
        currentLevel = level
        // Cancelling first makes a running animation restart from the beginning.
        if (animatorSet.isStarted) {
            animatorSet.cancel()
        }
        animatorSet.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In full-screen mode the root fits the system windows and gets a background. Otherwise
        // the cancel button's top margin is set to 7dp and fitsSystemWindows is turned off.
        if (isScreen == 1) {
            view.findViewById<ConstraintLayout>(R.id.consGiftPictorialParent).fitsSystemWindows = true
            view.findViewById<ConstraintLayout>(R.id.consGiftPictorialParent).setBackgroundResource(R.drawable.ic_gift_pictorial_bg2)
        } else {
            view.findViewById<TextView>(R.id.tv_gift_pictorial_book_cancel).run {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = this@GiftPictorialBookReplaceFragment.context.dpIntToPx(7)
            }
            view.findViewById<ConstraintLayout>(R.id.consGiftPictorialParent).fitsSystemWindows = false
        }

        view.findViewById<RecyclerView>(R.id.rc_gift_pictorial_replace_list).run {
            layoutManager = GridLayoutManager(this@GiftPictorialBookReplaceFragment.context, 3)
            adapter = mAdapter
        }

        view.findViewById<TextView>(R.id.tv_gift_pictorial_book_cancel).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_gift_pictorial_book_complete).setOnClickListener(this)

        mAdapter.onItemClickListener = this
        animatorSet.setTarget(view.findViewById<TextView>(R.id.tv_gift_pictorial_book_level))
        // The first load, using the default second gid of 0.
        getTestData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_gift_pictorial_book_complete -> {
                // Nothing is sent until a selected row has been bound.
                if (mAdapter.selectGid == -1) return
                // Only a success callback is passed. On success it shows a toast and goes back.
                GiftHighPictorialRequest.instance.replaceGift(gid, mAdapter.selectGid, {
                    ToastUtil.showLongMessage("替换成功！")
                    activity?.onBackPressed()
                })
            }
            R.id.tv_gift_pictorial_book_cancel -> {
                activity?.onBackPressed()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Selection is updated before the request, so the grid highlight changes right away and
        // the response then repaints the page.
        mAdapter.setSelect(position)
        val replaceGift = mAdapter.getItem(position)
        // The type check skips the request when getItem returns nothing of type ReplaceGift for
        // this position.
        if (replaceGift is ReplaceGift) {
            getTestData(replaceGift.gid)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the progress and scale animations while the fragment is not visible.
        animator?.cancel()
        animatorSet.cancel()
    }

}
