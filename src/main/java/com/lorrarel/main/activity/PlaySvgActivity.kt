/*
 * Shows a full-screen animation described by a PlayAnimBean, either an SVGA item when type is 1 or
 * an AnimView video when type is 2, and then closes itself. start throttles launches per animation
 * url through a companion map shared by all instances, and bindLayout reads the bean and calls
 * playSvg. The callback given to each lazily created view calls autoClose, which either finishes
 * at once or posts closeCallback after close_time seconds. finish stops both players, removes
 * views and clears the throttle map.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.FrameLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.PlayAnimBean
import com.lorrarel.main.common.PlaySvgCardHelper
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.setVideoAndStartAnimDynamic
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.qgame.animplayer.AnimView
import java.util.LinkedHashMap

class PlaySvgActivity: BaseActivity() {

    companion object{

        /**
         * Maps an animation url (null allowed) to the millisecond time it was last launched;
         * shared by every instance and emptied in finish.
         */
        private var lastClickTimeMap = LinkedHashMap<String?, Long>()
        fun start(context: Context, playAnimBean: PlayAnimBean) {
            // Ignore repeated starts of the same animation within its close time
            val currentTime = System.currentTimeMillis() - (lastClickTimeMap[playAnimBean.url] ?: 0)
            // close_time is in seconds, so close_time 3 gives 3000 ms, and 0 or a negative value
            // falls back to 1000 ms.
            val closeTime = if(playAnimBean.close_time >0) (playAnimBean.close_time*1000) else 1*1000
            LogUtil.logDebugWithTag("PlaySvgActivity", "currentTime = $currentTime" +
                    "  closeTime = $closeTime")
            // Example: the same url launched 500 ms ago with a 1000 ms window returns here; an
            // unseen url counts from 0, so the elapsed time is huge and it always launches.
            if(currentTime < closeTime)
            {
                return
            }

            val intent = Intent(context, PlaySvgActivity::class.java)
            // NEW_TASK lets a non-activity context start this screen, and REORDER_TO_FRONT brings
            // an existing instance forward instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.putExtra("playAnimBean", playAnimBean)
                context.startActivity(intent)
            // The time is stored only after a real launch, so ignored calls do not extend the
            // window.
            lastClickTimeMap[playAnimBean.url] = System.currentTimeMillis()
        }

    }
    private var mPlayAnimBean:PlayAnimBean?=null
    private val mSvgImage: SVGAImageView by lazy{
        PlaySvgCardHelper.createSvgaView(this,parentView){
            autoClose()
        }
    }
    private val mAnimView: AnimView by lazy{
        PlaySvgCardHelper.createAnimView(this,parentView){
            autoClose()
        }
    }
    private val parentView: FrameLayout by lazy{
        findViewById(R.id.consParent2)
    }

    /**
     * Clears the dim, opens jump_url only when autoJump is 0, then closes.
     */
    private val closeCallback = Runnable {
        parentView.setBackgroundColor(Color.parseColor("#00000000"))
        mPlayAnimBean?.run{
            if(this.autoJump == 0){
                CommonUtil.openWebView(this@PlaySvgActivity,this.jump_url)
            }
        }
        finish()
    }


    private fun autoClose(){
        mPlayAnimBean?.run{
            // setLastFrame 0 closes immediately; otherwise the screen waits close_time seconds,
            // and with close_time 0 or less nothing is posted and it stays open.
            if (this.setLastFrame==0){
                finish()
                return@run
            }

            if(close_time>0){
                parentView.postDelayed(closeCallback, close_time*1000L)
            }
        }
    }


    private fun playSvg() {
        mPlayAnimBean?.apply{
            if(this.type == 1) {
                // Tapping the animation's key area opens jump_url and closes the screen.
                mSvgImage.setOnAnimKeyClickListener {
                    CommonUtil.openWebView(this@PlaySvgActivity,this.jump_url)
                    finish()
                }
                // Without specialSvgInfo a type 1 animation is never started.
                specialSvgInfo?.let { info->

                    ContainerSvgUtil.startSvgWithUrl(this.name ?: "",this.url ?: "",
                        info.img_placeholder, info.text_placeholder,
                        { videoItem, dynamicItem ->
                            run {
                                // When to_click is present it becomes the tappable region of the
                                // dynamic item.
                                to_click?.let {
                                    dynamicItem.setClickArea(it)
                                }
                                // The half-transparent black dim is applied only once the item has
                                // loaded.
                                parentView.setBackgroundColor(Color.parseColor("#7f000000"))
                                mSvgImage.setVideoAndStartAnimDynamic(videoItem,dynamicItem)
                            }
                        }, {

                        },
                    )
                }

            }else if(this.type == 2){
                specialSvgInfo?.let { info->
                    PlaySvgCardHelper.bindFetchResource(this@PlaySvgActivity, mAnimView, info.img_placeholder)
                }
                PlaySvgCardHelper.animPlay(this.video_url,this.video_name,mAnimView,parentView)
            }
        }
    }

    override fun bindLayout() {
        // The bean must be read before playSvg, which does nothing when it is null.
        mPlayAnimBean = intent.getParcelableExtra("playAnimBean")
        setContentView(R.layout.activity_need_svg_play)
        playSvg()
    }

    override fun finish() {
        super.finish()
        parentView.setBackgroundColor(Color.parseColor("#00000000"))
        mSvgImage.stopAnimation()
        mSvgImage.removeCallbacks(closeCallback)
        mAnimView.stopPlay()
        mAnimView.clearAnimation()
        parentView.removeAllViews()
        // Clearing resets the throttle for every url, so any animation can be launched again
        // immediately after this one closes.
        lastClickTimeMap.clear()
    }

}
