/*
 * Voice PK entry panel that plays a radar SVGA animation, shows the current user's avatar and
 * routes taps. The four-person and six-person entries report 121 or 122 through onTeamViewClick.
 * The single-person entry sends a random-match request for type 111 and reports 111 through
 * onViewClick. setBlackHouseStatus fills in each team's open window, runs one countdown per team
 * held in disposableFour and disposableSix, and shows the black-house icons listed in bhouse_list.
 * Both countdowns are disposed when the view leaves the window.
 */
package com.lorrarel.main.common.pk.newpk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.PkSwitch
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.pk.newpk.dialog.BlackReunionRuleDialog
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qcloud.tim.uikit.utils.TimeCompatUtils
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.layout_tim_normal_pk.view.*
import session.AppContext
import io.reactivex.Observer

/**
 * 语音普通PK入口界面
 */
class NormalPkVoiceLayout constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs, 0), View.OnClickListener {
    /**
     * Receives 121 for the four-person entry or 122 for the six-person entry.
     */
    var onTeamViewClick: ((Int) -> Unit)? = null
    /**
     * Invoked only from addRandomMatch's request callback, always with 111. If it is unset, the
     * request is not sent at all.
     */
    var onViewClick: ((Int) -> Unit)? = null
    /**
     * Holds the live countdown subscription so that a later setBlackHouseStatus call or detachment
     * can stop it.
     */
    var disposableFour: Disposable? = null
    var disposableSix: Disposable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_tim_normal_pk, this)
        initView()
        initListener()
    }


    private fun initListener() {
        layout_pk_four?.setOnClickListener(this)
        layout_pk_six?.setOnClickListener(this)
        tvRandomPk?.setOnClickListener(this)
        tvSinglePersonPk?.setOnClickListener(this)
        ivPkFourBlackHouse?.setOnClickListener(this)
        ivPkFourBlackHouse2?.setOnClickListener(this)
        ivClassicRandomHouse?.setOnClickListener(this)
        ivBlackHouseSinglePerson?.setOnClickListener(this)
    }

    private fun initView() {
        //绘制PK雷达扫描动画
        val parser = SVGAParser.shareParser()
        val alias = "pk_radar_search.svga"
        // Decoding completes in a callback, and onError ignores failures, so the background stays
        // without animation when the asset cannot be parsed.
        parser.decodeFromAssets(alias, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                ivPkHeadBg?.setVideoItem(videoItem)
                ivPkHeadBg?.startAnimation()
            }

            override fun onError() {}
        }, null)
        ivHead?.let {
            // With no current user, null is passed to the loader as the image.
            ImageLoader.loadHeadImage(context, AppContext.currentUser?.headimage120, it)
        }

    }


    override fun onClick(v: View?) {
        // Every branch first asks isFastDoubleClick and drops the tap when it returns true.
        when (v?.id) {
            //进入四人团PK
            R.id.layout_pk_four -> {
                if (CommonUtils2.isFastDoubleClick()) return
                onTeamViewClick?.invoke(121)
            }

            //进入六人团PK
            R.id.layout_pk_six -> {
                if (CommonUtils2.isFastDoubleClick()) return
                onTeamViewClick?.invoke(122)
            }

            //点击随机PK
            R.id.tvRandomPk -> {
                if (CommonUtils2.isFastDoubleClick()) return
                ToastUtil.toast("请前往pc端参与")
            }

            //点击单人PK
            R.id.tvSinglePersonPk -> {
                if (CommonUtils2.isFastDoubleClick()) return
                // The match request is made only when onViewClick is set.
                onViewClick?.let { addRandomMatch(111, it) }
            }

            //小黑屋规则弹窗
            R.id.ivPkFourBlackHouse, R.id.ivPkFourBlackHouse2, R.id.ivClassicRandomHouse, R.id.ivBlackHouseSinglePerson -> {
                if (CommonUtils2.isFastDoubleClick()) return
                context?.let { context ->
                    val rule = context.getString(R.string.new_pk_black_house_dialog_rule)
                    BlackReunionRuleDialog(context, "小黑屋规则", rule).show()
                }
            }
        }
    }


    /**
     * Each of regiment_list_4, regiment_list_6 and bhouse_list is optional, and a missing section
     * leaves its views untouched. For each team, a positive time shows the countdown view and
     * hides the status view, while zero or a negative time does the reverse.
     */
    fun setBlackHouseStatus(pkSwitchInfo: PkSwitch) {
        pkSwitchInfo.regiment_list_4?.let { four ->

            tvPkItemTime?.text = four.start_date + "-" + four.end_date + "限时开放"


            tvPkTimeCountDown?.let { setVisibleOrGoneNullable(it, four.time > 0) }

            tvPkItemStatus?.let { setVisibleOrGoneNullable(it, four.time <= 0) }

            //限时开放倒计时
            if (four.time > 0) {
                // Disposing the previous countdown first keeps repeated calls from leaving two
                // countdowns writing into the same text view.
                disposableFour?.dispose()
                disposableFour = null
                CommonUtil.startCountdown(four.time, object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // Stored in onSubscribe so it can be cancelled from onComplete, from the
                        // next call or on detach.
                        disposableFour = d
                    }

                    override fun onNext(secondsLeft: Long) {
                        showCountdown(secondsLeft)
                    }

                    override fun onError(e: Throwable) {}
                    // Completion only disposes the subscription. The countdown view keeps its last
                    // text and stays visible until setBlackHouseStatus runs again.
                    override fun onComplete() {
                        if (null != disposableFour) {
                            disposableFour?.dispose()
                        }
                    }

                    //显示倒计时时间
                    fun showCountdown(time: Long) {
                        tvPkTimeCountDown?.text =
                            TimeCompatUtils.getHms(time, true)
                    }
                })
            }


        }
        pkSwitchInfo.regiment_list_6?.let { six ->

            tvPkItemTime2?.text = six.start_date + "-" + six.end_date + "限时开放"


            tvPkTimeCountDown2?.let { setVisibleOrGoneNullable(it, (six.time > 0)) }

            tvPkItemStatus2?.let { setVisibleOrGoneNullable(it, six.time <= 0) }

            // Same countdown handling as the four-person team, but with its own subscription and
            // views.
            if (six.time > 0) {
                disposableSix?.dispose()
                disposableSix = null
                CommonUtil.startCountdown(six.time, object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        disposableSix = d
                    }

                    override fun onNext(secondsLeft: Long) {
                        showCountdown(secondsLeft)
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {
                        if (null != disposableSix) {
                            disposableSix?.dispose()
                        }
                    }

                    //显示倒计时时间
                    fun showCountdown(time: Long) {
                        tvPkTimeCountDown2?.text =
                            TimeCompatUtils.getHms(time, true)
                    }
                })
            }
        }


        pkSwitchInfo.bhouse_list?.let { list ->

            for (item in list) {
                // These codes match the entry codes used in onClick. Types not listed here are
                // ignored.
                when (item.type) {
                    121 -> {
                        ivPkFourBlackHouse?.let {
                            // The icon shows only when the four-person countdown has ended and
                            // status is 1. If the list holds type 121 but regiment_list_4 is
                            // absent, the icon stays hidden.
                            setVisibleOrGoneNullable(it, (pkSwitchInfo.regiment_list_4?.let { four -> four.time <= 0 } ?: false) && item.status == 1)
                        }
                    }
                    122 -> {
                        ivPkFourBlackHouse2?.let {
                            // Same rule as type 121, but gated on the six-person countdown having
                            // ended.
                            setVisibleOrGoneNullable(it, (pkSwitchInfo.regiment_list_6?.let { six -> six.time <= 0 } ?: false) && item.status == 1)
                        }
                    }
                    // Unlike the team icons, the random and single-person icons depend only on
                    // status 1.
                    112 -> {
                        ivClassicRandomHouse?.let {
                            setVisibleOrGoneNullable(
                                it,
                                (item.status == 1)
                            )
                        }
                    }
                    111 -> {
                        ivBlackHouseSinglePerson?.let {
                            setVisibleOrGoneNullable(
                                it,
                                (item.status == 1)
                            )
                        }
                    }
                }
            }
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops countdown callbacks from updating a detached view. Clearing the fields lets a
        // later setBlackHouseStatus start fresh.
        disposableFour?.dispose()
        disposableFour = null
        disposableSix?.dispose()
        disposableSix = null
    }

    private fun addRandomMatch(type: Int, callback: (Int) -> Unit) {
        PhizNewPkHttpManager.instance
            .addNormalRandomMatch(NormalPkVoiceLayout::class.java, context, type) { resultData -> callback.invoke(type) }
    }
}
