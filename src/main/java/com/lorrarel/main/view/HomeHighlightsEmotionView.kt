/*
 * Shows a dialog pinned to the top of the screen with one of two highlight layouts, chosen by the
 * bean's type, and closes it about three seconds after it appears. initView binds every view and,
 * if a bean was passed in, calls enter. enter shows one view group, hides the other and fills it;
 * tapping the background image opens a live room. onShow starts an Rx countdown whose Disposable
 * is kept in mDisposable. The countdown's completion, onDismiss and closeTimer all release it.
 * show and dismiss act only for an Activity context that is neither finishing nor destroyed.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.HomeHighLightsBean
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.dialog.BaseDialog
import constants.EnterFromConstants
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.functions.Function

/**
 * The dialog registers itself as its own show listener. A null data means enter is never called
 * from initView, so neither group is toggled by this class.
 */
class HomeHighlightsEmotionView(var mContext: Context, var data: HomeHighLightsBean?) : BaseDialog(mContext), DialogInterface.OnShowListener {
    private var iv_home_highlight_bg: ImageView? = null
    private var iv_home_highlight_head: ImageView? = null
    private var tv_home_highlight_anchor_name: TextView? = null
    private var iv_home_highlight_head_recycler: RecyclerView? = null
    /**
     * After enter runs, only one of gp_summer_highlight and gp_the_top_bra is visible: each setter
     * shows one and hides the other.
     */
    private var gp_summer_highlight: Group? = null
    private var gp_the_top_bra: Group? = null

    private var ivClose: ImageView? = null
    private var iv_highlight_bg2: ImageView? = null
    private var iv_highlight_left_head: ImageView? = null
    private var iv_name_bg: ImageView? = null
    private var tv_user_name: TextView?=null
    private var iv_highlight_right_head: ImageView? = null
    private var iv_left_border: ImageView? = null
    private var iv_right_border: ImageView? = null


    override fun setupListeners() {
        super.setupListeners()
        // This registration is what makes onShow run, and onShow is the only place the auto-close
        // countdown starts.
        this.setOnShowListener(this)
    }

    override fun initView() {
        super.initView()

        this.setCancelable(true)

        iv_home_highlight_bg = findViewById(R.id.iv_home_highlight_bg)
        iv_home_highlight_head = findViewById(R.id.iv_home_highlight_head)
        tv_home_highlight_anchor_name = findViewById(R.id.tv_home_highlight_anchor_name)
        iv_home_highlight_head_recycler = findViewById(R.id.iv_home_highlight_head_recycler)

        gp_summer_highlight = findViewById(R.id.gp_summer_highlight)


        ivClose = findViewById(R.id.ivClose)
        iv_highlight_bg2 = findViewById(R.id.iv_highlight_bg2)
        iv_highlight_left_head = findViewById(R.id.iv_highlight_left_head)
        iv_name_bg = findViewById(R.id.iv_name_bg)
        tv_user_name = findViewById(R.id.tv_user_name)
        iv_highlight_right_head = findViewById(R.id.iv_highlight_right_head)
        iv_left_border = findViewById(R.id.iv_left_border)
        iv_right_border = findViewById(R.id.iv_right_border)
        gp_the_top_bra = findViewById(R.id.gp_the_top_bra)
        // enter is public, so it can also be called later with another bean once the views are
        // bound.
        data?.run {
            enter(this)
        }


    }

    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        // The window is anchored to the top edge and uses the top animation style for entering and
        // leaving.
        window?.setGravity(Gravity.TOP)
        window?.setWindowAnimations(R.style.topAnimation)


    }

    fun enter(data: HomeHighLightsBean) {
        // Any type other than the two constants leaves every view as the layout defines it.
        when (data.type) {
            TYPE_SUMMER_HIGHLIGHTS -> {
                setSummerHighlights(data)
            }
            TYPE_SELECTED_BY_THE_TOP_BRAS -> {
                setTheTopBra(data)
            }
            else -> {
            }
        }


    }

    override fun getLayoutResourceId(): Int {
        return R.layout.highlights_home_view_socialize

    }

    /**
     * Holds the running countdown subscription; it is non-null only between onSubscribe and the
     * next closeTimer.
     */
    private var mDisposable: Disposable? = null
    /**
     * 关闭倒计时定时器
     */
    fun closeTimer() {
        if (mDisposable != null) {
            if (mDisposable != null)
                mDisposable!!.dispose()

            mDisposable = null
        }
    }

    /**
     * 显示后倒计时，结束时自动关闭
     */
    private fun countDownShowTime() {
        // Cancels any earlier countdown, so showing the dialog again does not leave two timers
        // that could each dismiss it.
        closeTimer()
        // The interval ticks 0, 1, 2 and 3 at 0, 1, 2 and 3 seconds; take(4) completes right after
        // the fourth tick, so onComplete fires about three seconds after the dialog is shown. The
        // mapper turns the ticks into 3, 2, 1 and 0, but onNext ignores them.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(4)
                .map(CountdownMapper.instance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onNext(t: Long) {

                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposable = d
                    }

                    override fun onComplete() {
                        // closeTimer also runs through onDismiss; calling it twice does no harm
                        // because it clears the field the first time.
                        dismiss()
                        closeTimer()
                    }
                })
    }

    public override fun setBackgroundDimAlpha(): Float {
        return 0f
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return true
    }

    override fun onShow(dialog: DialogInterface?) {
        countDownShowTime()
    }


    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Stopping the timer here covers every way of closing: the close button, a background tap
        // or a cancel. The countdown then cannot call dismiss on a dialog that is already closed.
        closeTimer()
    }

    override fun show() {
        // When the context is not a live Activity, show does nothing. onShow never fires, so no
        // countdown starts.
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        // This is the same guard as in show, so the countdown's dismiss is skipped while the
        // Activity is finishing or destroyed.
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                super.dismiss()
            }
        }
    }

    /**
     * The mapper turns an elapsed-tick count into the seconds left. For example, tick 0 gives 3
     * and tick 3 gives 0.
     */
    private class CountdownMapper<T : Any, R> : Function<T, R> {
        companion object {
            val instance = CountdownMapper<Long, Long>()
        }

        private fun remainingSeconds(tick: Long): Long {
            return 3 - tick
        }

        override fun apply(t: T): R {
            // Any numeric tick is accepted. The result is cast to R without a check, and R is Long
            // for the shared instance.
            return remainingSeconds((t as Number).toLong()) as R
        }
    }

    private fun setSummerHighlights(b: HomeHighLightsBean) {
        // In summer mode, the summer group is shown and the top-bra group is hidden.
        gp_summer_highlight?.setVisibleOrGoneNullable(true)
        gp_the_top_bra?.setVisibleOrGoneNullable(false)
        iv_home_highlight_head?.run {
            ImageLoader.loadHeadImage(this@HomeHighlightsEmotionView.context, b.head, this)
        }
        tv_home_highlight_anchor_name?.run {
            text = b.name
        }
        iv_home_highlight_head_recycler?.run {
            // The photo strip scrolls horizontally in normal left-to-right order.
            layoutManager = LinearLayoutManager(this@HomeHighlightsEmotionView.context, RecyclerView.HORIZONTAL, false)

        }
        // A new adapter is made on each call, and setNewData replaces its contents with the bean's
        // photos list.
        var headAdapter = HomeHighlightsHeadAdapter()
        iv_home_highlight_head_recycler?.run {
            adapter = headAdapter

        }
        headAdapter?.setNewData(b?.photos)

        iv_home_highlight_bg?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // The enter-from constant tells the room which highlight opened it; the dialog
                    // itself stays open.
                    openLiveRoom(b?.rid.toString(), EnterFromConstants.ENTER_ROOM_TYPE_SUMMER_HIGHLIGHTS);
                }

            })
        }


    }

    private fun setTheTopBra(b: HomeHighLightsBean) {
        gp_summer_highlight?.setVisibleOrGoneNullable(false)
        gp_the_top_bra?.setVisibleOrGoneNullable(true)
        // Only the top-bra layout wires the close button, and it closes the dialog through the
        // guarded dismiss.
        ivClose?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })
        }

        iv_highlight_right_head?.run {
            // The right avatar shows head and the left avatar shows userHead.
            ImageLoader.loadHeadImage(this@HomeHighlightsEmotionView.context, b.head, this)
        }
        iv_highlight_left_head?.run {
            ImageLoader.loadHeadImage(this@HomeHighlightsEmotionView.context, b.userHead, this)
        }

        tv_user_name?.run {
            // txt is parsed as HTML, so markup in it styles the displayed name text.
            setText(Html.fromHtml(b.txt))
        }
        iv_highlight_bg2?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    openLiveRoom(b?.rid.toString(), EnterFromConstants.ENTER_ROOM_TYPE_SELECTED_BY_THE_TOP_BRAS);
                }

            })
        }

    }

    /**
     * Fills an AnchorInfo with the room id and entry source and hands it to
     * CommonUtils.openAnchorRoom with the dialog's context.
     */
    private fun openLiveRoom(rId: String, enterFrom: String) {
        val anchorInfo = AnchorInfo();
        anchorInfo.rid = (rId)
        anchorInfo.enterFrom = (enterFrom)
        CommonUtils.openAnchorRoom(context, anchorInfo)
    }

    companion object {
        const val TAG = "HomeHighlightsEmotionView"
        /**
         * These values are compared against HomeHighLightsBean.type in enter.
         */
        const val TYPE_SELECTED_BY_THE_TOP_BRAS = 1
        const val TYPE_SUMMER_HIGHLIGHTS = 2
    }


}
