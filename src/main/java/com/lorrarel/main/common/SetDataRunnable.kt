/*
 * Fills the headline view on the main dispatcher: it sets the content by banner id, sizes the
 * content TextView to its measured text width, and lengthens the scroll animator to match. It then
 * loads the background image and finally starts the animator set. The launched Job is stored in
 * headLineView.mJob.
 */
package com.lorrarel.main.common

import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.NewHeadLineBean
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SetDataRunnable(
    val headLine: NewHeadLineBean,
    val headLineView: RecognizerNewHeadLineView,
    val bean: NewHeadLineBean,
    val currentRid: String?
) : Runnable {

    override fun run() {
        headLineView.mJob = GlobalScope.launch(Dispatchers.Main) {
            // Any banner id other than 432 gets game content, and 432 gets headline text.
            if (headLine.myBannerId != 432) {
                headLineView.setGameContent(bean)
            } else {
                headLineView.setHeadLineContentText(bean)
            }
            headLineView.findViewById<TextView>(R.id.tvHeadLineContent)?.text?.let { text ->
                runCatching {
                    headLineView.currentTextWidth = headLineView.measureTextWidth(text)
                    headLineView.findViewById<TextView>(R.id.tvHeadLineContent).layoutParams.width =
                        headLineView.currentTextWidth
                    headLineView.mTranslationWait?.let { animator ->
                        //根据移动距离设置动画执行时间
                        val duration: Long = 1000 + 12L * (headLineView.currentTextWidth - headLineView.headLineWidth)
                        // The duration is only ever lengthened here. Narrow text yields under 1000
                        // ms and leaves the existing duration unchanged.
                        if (animator.duration < duration) {
                            animator.duration = duration
                        }
                    }
                }
            }
            ImageLoader.loadImageNoCache(
                headLineView.mActivity,
                bean.bannerBg,
                headLineView.findViewById<ImageView>(R.id.ivHeadLineBg)
            )
            LogUtil.logWarnWithTag("RecognizerNewHeadLineView", " setHeadLineBg")
            // Started last so it runs after the content, width and duration above are set.
            headLineView.mAnimatorSet?.start()
        }
    }
}
