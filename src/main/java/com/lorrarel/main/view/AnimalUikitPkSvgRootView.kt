/*
 * Plays SVGA animations in five SVGAImageView slots from the inflated layout: a left and right
 * idle slot, a left and right blood slot, and one center slot. Each player first looks in an
 * in-memory LRU cache, keyed by the file name derived from a fixed base path plus the animation
 * name. On a miss it loads the entity through ContainerSvgUtil and caches it before playing.
 * Center animations of types 2 and 3 run one at a time: while the center is animating or blocks
 * are waiting, new ones go into svgList. The finish callback installed by initView runs the next
 * block, or hides the center and shows the idle slots again. release stops and clears every slot,
 * empties the cache and runs on detach.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.util.LruCache
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.PKAnchorInfo
import com.lorrarel.main.bean.SvgUpdateModel
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.pk.AnimalPkBottomManager
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qcloud.tim.uikit.utils.MD5Utils
import java.util.ArrayDeque
import kotlin.jvm.JvmOverloads

class AnimalUikitPkSvgRootView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Holds up to 20 decoded entities keyed by the name MD5Utils derives from the full URL, so a
     * repeated animation name skips loading while it stays cached.
     */
    private var videoLruEntity = LruCache<String/*url+保存的名称*/, SVGAVideoEntity>(20)

    init {
        // Inflates into this view itself, so every findViewById below finds its slot in that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_animal_service_svg_pk, this)
    }


    /**
     * Waiting center animations, stored as blocks and run oldest first by the center finish
     * callback; startSvg also checks its size to decide whether a new animation must wait.
     */
    val svgList by lazy {
        ArrayDeque<() -> Unit>()
    }

    private fun addWithLimit(block: () -> Unit) {
        // Caps the queue at two by dropping the oldest waiting block: with A and B waiting, adding
        // C leaves B and C.
        if (svgList.size >= 2) {
            svgList.remove()
        }
        svgList.add(block)
    }

    /**
     * Shows the center slot and hides both idle slots before the entity is ready, so the idle pair
     * stays hidden until the finish callback restores it; a cache hit plays at once, a miss plays
     * inside the load callback.
     */
    private fun playHit(svgName: String) {
        setVisibleOrGoneNullable(findViewById<SVGAImageView>(R.id.svg_animal_pk_center), true)
        showNormalView(false)
        val realKey = MD5Utils.parseUrlToFileName("https://img.animalpk.example/public/activity/2024/MayDay/liveRoom/APP/" + svgName)
        val entity = videoLruEntity.get(realKey)
        if (entity != null) {
            findViewById<SVGAImageView>(R.id.svg_animal_pk_center).setVideoItem(entity)
            findViewById<SVGAImageView>(R.id.svg_animal_pk_center).startAnimation()
        } else {
            ContainerSvgUtil.loadSvgFromUrl(
                "https://img.animalpk.example/public/activity/2024/MayDay/liveRoom/APP/" + svgName,
                {
                    // Caching before playing lets the next request with the same name play from
                    // memory.
                    videoLruEntity.put(realKey, it)
                    findViewById<SVGAImageView>(R.id.svg_animal_pk_center).setVideoItem(it)
                    findViewById<SVGAImageView>(R.id.svg_animal_pk_center).startAnimation()
                }
            )
        }
    }

    /**
     * Follows the same flow as playHit, adding a log line only when the entity has to be loaded.
     */
    private fun playHitAll(svgName: String) {
        setVisibleOrGoneNullable(findViewById<SVGAImageView>(R.id.svg_animal_pk_center), true)
        showNormalView(false)
        val realKey = MD5Utils.parseUrlToFileName("https://img.animalpk.example/public/activity/2024/MayDay/liveRoom/APP/" + svgName)
        val entity = videoLruEntity.get(realKey)
        if (entity != null) {
            findViewById<SVGAImageView>(R.id.svg_animal_pk_center).setVideoItem(entity)
            findViewById<SVGAImageView>(R.id.svg_animal_pk_center).startAnimation()
        } else {
            AnimalPkBottomManager.logMessage("playHitAll = svgName:$svgName")
            ContainerSvgUtil.loadSvgFromUrl(
                "https://img.animalpk.example/public/activity/2024/MayDay/liveRoom/APP/" + svgName,
                {
                    videoLruEntity.put(realKey, it)
                    findViewById<SVGAImageView>(R.id.svg_animal_pk_center).setVideoItem(it)
                    findViewById<SVGAImageView>(R.id.svg_animal_pk_center).startAnimation()
                }
            )
        }
    }

    private fun showNormalView(show: Boolean) {
        setVisibleOrGoneNullable(
            findViewById<SVGAImageView>(R.id.svg_animal_pk_normal_left), show
        )
        setVisibleOrGoneNullable(
            findViewById<SVGAImageView>(R.id.svg_animal_pk_normal_right), show
        )
    }

    /**
     * Must be called before center animations start, or queued blocks never run, because only this
     * listener drains svgList. When the queue is empty it returns to the idle look. Otherwise it
     * takes the oldest block and runs it, which starts another center animation whose end calls
     * this listener again.
     */
    fun initView() {
        val centerSvgACallback = FinishedListener {
            if (svgList.isEmpty()) {
                showNormalView(true)
                setVisibleOrGoneNullable(
                    findViewById<SVGAImageView>(R.id.svg_animal_pk_center), false
                )
            } else {
                val next = svgList.pollFirst()
                next?.invoke()
            }
        }

        findViewById<SVGAImageView>(R.id.svg_animal_pk_center).setCallback(
            centerSvgACallback
        )
    }


    /**
     * A view detached and later reattached starts with empty slots and an empty cache, so entities
     * are loaded again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    fun release() {
        findViewById<SVGAImageView>(R.id.svg_animal_pk_normal_left).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.svg_animal_pk_normal_left).clear()

        findViewById<SVGAImageView>(R.id.svg_animal_pk_normal_right).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.svg_animal_pk_normal_right).clear()

        findViewById<SVGAImageView>(R.id.svg_animal_pk_blood_left).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.svg_animal_pk_blood_left).clear()

        findViewById<SVGAImageView>(R.id.svg_animal_pk_blood_right).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.svg_animal_pk_blood_right).clear()

        findViewById<SVGAImageView>(R.id.svg_animal_pk_center).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.svg_animal_pk_center).clear()

        videoLruEntity.evictAll()
    }

    // type 1 为加血动画，2、3 为中间排队播放的动画
    fun startSvg(type: Int, left: Boolean) {

        // Type 1 plays on its side's blood slot without queuing; types 2 and 3 share the center
        // slot; any other value does nothing.
        when (type) {
            1 -> {
                val svgVideo =
                    if (left) findViewById<SVGAImageView>(R.id.svg_animal_pk_blood_left) else findViewById<SVGAImageView>(
                        R.id.svg_animal_pk_blood_right
                    )
                val bloodSvgName = AnimalPkBottomManager.getAddBloodSvgName(left)
                // Restarting the same blood slot replaces its current item instead of waiting for
                // it to finish.
                val realKey = MD5Utils.parseUrlToFileName("https://img.animalpk.example/public/activity/2024/MayDay/liveRoom/APP/" + bloodSvgName)
                val entity = videoLruEntity.get(realKey)
                if (entity != null) {
                    svgVideo.setVideoItem(entity)
                    svgVideo.startAnimation()
                } else {
                    ContainerSvgUtil.loadSvgFromUrl(
                        "https://img.animalpk.example/public/activity/2024/MayDay/liveRoom/APP/" + bloodSvgName,
                        {
                            videoLruEntity.put(realKey, it)
                            svgVideo.setVideoItem(it)
                            svgVideo.startAnimation()
                        }
                    )
                }
            }

            2 -> {
                // Left passes currentAnchorIsCat and right passes its negation, so the two sides
                // always get opposite animals.
                val combinationSvgName =
                    AnimalPkBottomManager.getCombinationSvgName(
                        if (left) {
                            //自己是猫，对方就是狗
                            //自己是狗，对方就是猫
                            AnimalPkBottomManager.currentAnchorIsCat
                        } else {
                            !AnimalPkBottomManager.currentAnchorIsCat
                        }, left
                    )


                // A new animation waits while one plays or others already wait, which keeps queued
                // blocks in arrival order; with an idle center and empty queue it plays now.
                if (findViewById<SVGAImageView>(R.id.svg_animal_pk_center).isAnimating || svgList.size != 0) {// 有其他动画等着播放，或者正在播放,
                    addWithLimit {
                        playHit(combinationSvgName)
                    }
                } else {
                    playHit(combinationSvgName)
                }
            }

            3 -> {
                // Same side-to-animal choice and queuing as type 2, but played through playHitAll.
                val fittingSvgName = AnimalPkBottomManager.getFittingSvgName(
                    if (left) {
                        //自己主播是猫咪,对面主播是狗狗
                        //自己是狗，对方就是猫
                        //自己主播是狗狗,对面主播是猫咪
                        //自己是猫，对方就是狗
                        AnimalPkBottomManager.currentAnchorIsCat
                    } else {
                        !AnimalPkBottomManager.currentAnchorIsCat
                    }, left
                )
                if (findViewById<SVGAImageView>(R.id.svg_animal_pk_center).isAnimating || svgList.size != 0) {// 有其他动画等着播放，或者正在播放,
                    addWithLimit {
                        playHitAll(fittingSvgName)
                    }
                } else {
                    playHitAll(fittingSvgName)
                }
            }
        }
    }

    // normal，启动左右两侧的常态动画
    fun startNormalSvg(left: Boolean) {

        val svgVideo =
            if (left) findViewById<SVGAImageView>(R.id.svg_animal_pk_normal_left) else findViewById<SVGAImageView>(
                R.id.svg_animal_pk_normal_right
            )
        // chooseSvgName receives the negation, true when that side is not alive.
        val aliveStats = if (left) { //左边默认就是自己的状态
            AnimalPkBottomManager.isLeftAlive
        } else {
            AnimalPkBottomManager.isRightAlive
        }
        //根据主播状态设置哪一个图标，判断猫还是狗
        val choseBackgroundCat = if (left) {
            AnimalPkBottomManager.currentAnchorIsCat
        } else {
            !AnimalPkBottomManager.currentAnchorIsCat
        }
        //选择动画的文件名字
        val svgName = AnimalPkBottomManager.chooseSvgName(
            choseBackgroundCat, left, !aliveStats
        )
        AnimalPkBottomManager.logMessage(
            "NormalSvg= isAlive:$aliveStats  isCat:$choseBackgroundCat  isLeft:$left   svgName:$svgName"
        )
        val realKey = MD5Utils.parseUrlToFileName("https://img.animalpk.example/public/activity/2024/MayDay/liveRoom/APP/" + svgName)
        val entity = videoLruEntity.get(realKey)
        if (entity != null) {
            svgVideo.setVideoItem(entity)
            svgVideo.startAnimation()
        } else {
            ContainerSvgUtil.loadSvgFromUrl(
                "https://img.animalpk.example/public/activity/2024/MayDay/liveRoom/APP/" + svgName,
                {
                    videoLruEntity.put(realKey, it)
                    svgVideo.setVideoItem(it)
                    svgVideo.startAnimation()
                }
            )
        }
    }

    /**
     * Shows the center slot and plays the entry animation with both head images placed through the
     * dynamic entity.
     */
    fun startPkEntrySvg(list: List<PKAnchorInfo>?) {
        setVisibleOrGoneNullable(
            findViewById<SVGAImageView>(R.id.svg_animal_pk_center), true
        )
        // A null list or a null attribute gives false.
        val first = (if (list?.get(0)?.attribute == 1) {
            true
        } else {
            false
        })
        val leftAvarLogo = if (first) list?.get(0)?.headimage else list?.get(1)?.headimage
        val rightAvarLogo = if (first) list?.get(1)?.headimage else list?.get(0)?.headimage
        val svgName = if (first) "cat_vs_dog_entry.svga" else "dog_vs_cat_entry.svga"
        // In both branches key Y receives the first entry's image and key Z the second's; only the
        // file name and the side each image appears on change.
        val models = if (first) arrayListOf(
            SvgUpdateModel(
                key = "Y", value = leftAvarLogo, type = 0
            ), SvgUpdateModel(
                key = "Z", value = rightAvarLogo, type = 0
            )
        ) else arrayListOf(
            SvgUpdateModel(
                key = "Z", value = leftAvarLogo, type = 0
            ), SvgUpdateModel(
                key = "Y", value = rightAvarLogo, type = 0
            )
        )
        ContainerSvgUtil.loadSvgEntries(
            "https://img.animalpk.example/public/activity/2024/MayDay/liveRoom/APP/" + svgName, models, null,
            { videoEntity, dynamicEntity ->
                val svgVideo =
                    findViewById<SVGAImageView>(R.id.svg_animal_pk_center)
                svgVideo.setVideoAndStartAnimDynamic(videoEntity, dynamicEntity)
            }
        )
    }
}
