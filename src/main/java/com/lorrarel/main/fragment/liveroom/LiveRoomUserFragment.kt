package com.lorrarel.main.fragment.liveroom

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.LiveFileImageLoader
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.view.dialog.ContributionPopup
import com.lorrarel.main.view.dpIntToPx
import events.EventBus
import pl.droidsonroids.gif.GifDrawable
import session.AppContext

@Suppress("DEPRECATION")
class LiveRoomUserFragment : BaseLiveRoomFragment() {

    /**
     * Scales the GIF to a fixed 52dp width, caches it, and shows it as a centred image span. Any
     * exception is swallowed, so the text view keeps its previous text.
     */
    private class InitMyDataSpanCallback : (TextView, SpannableStringBuilder, String, Int, Int, GifDrawable) -> Unit {
        override fun invoke(textView: TextView, spannableStringBuilder: SpannableStringBuilder, key: String, article_start: Int, article_start1: Int, gifDrawable: GifDrawable) {
            try {
                val imageW = gifDrawable.intrinsicWidth
                val imageH = gifDrawable.intrinsicHeight
                val containerViewW = DensityUtil.dpToPx(AppContext.appContext, 52F)
                // The height keeps the GIF's aspect ratio. For example, 52dp is 156px at density
                // 3, so a 200x100 GIF gets bounds of 156x78.
                val containerViewH = imageH.toFloat() / imageW * containerViewW
                gifDrawable.setBounds(0, 0, containerViewW, containerViewH.toInt())
                // Bounds are set before caching, so the cached drawable already has the 52dp
                // sizing.
                LiveFileImageLoader.getInstance().putGifCache(key, gifDrawable)
                val imgSpan = ImageSpan(gifDrawable, ImageSpan.ALIGN_CENTER)
                // The image replaces the single placeholder character at article_start
                spannableStringBuilder.setSpan(imgSpan, article_start, article_start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.trim()

                textView.text = spannableStringBuilder
            } catch (ex: Exception) {

            }

        }
    }

    private class ShowTrueLoveAction : () -> Unit {
        override fun invoke() {
            EventBus.getInstance().post("show_true_love")
        }

    }

    private class OnlineUserListErrorCallback : (Int?, String?) -> Unit {
        override fun invoke(code: Int?, errorMsg: String?) {
            ToastUtils3.showShort(errorMsg)
        }
    }

    private class HotAnchorRankErrorCallback : (String?) -> Unit {
        override fun invoke(errorMsg: String?) {
            errorMsg?.let { ToastUtils3.showShort(it) }
        }
    }

    private class GiftHistoryErrorCallback : (Int?, String?) -> Unit {
        override fun invoke(code: Int?, message: String?) {
            ToastUtils3.showShort(message)
        }
    }

    private class ContributionListErrorCallback : (Int?, String?) -> Unit {
        override fun invoke(code: Int?, errorMsg: String?) {
            ToastUtils3.showShort(errorMsg)
        }
    }

    private class GiftPopClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
            EventBus.getInstance().post("action_live_show_gift_pop")
        }
    }

    private class EarningsTipClickListener(val liveRoomUserFragment: LiveRoomUserFragment) : View.OnClickListener {

        override fun onClick(p0: View?) {
            val thisContext = liveRoomUserFragment.context ?: return

            val viewWidth = liveRoomUserFragment.requireView().findViewById<View>(R.id.bgView3).width
            // The horizontal offset is half the background width minus 56dp. For example, 1080px
            // wide at density 3 gives 540 - 168 = 372px.
            val x = viewWidth / 2 - dpIntToPx(thisContext, 56)

            // Room type 19 selects the first description. Every other type, and a null room info,
            // gets the second.
            val content = (if (liveRoomUserFragment.roomInfo != null && liveRoomUserFragment.roomInfo!!.roomType == 19) {
                "主播加入粉丝团产生的收益"
            } else {
                "用户加入粉丝团等产生的收益"
            })
            val mPopupWindow = ContributionPopup(thisContext, content)
            mPopupWindow.showAtLocation(liveRoomUserFragment.requireView().findViewById<TextView>(R.id.otherEarningsDesc), Gravity.BOTTOM or Gravity.END, x, dpIntToPx(thisContext, 90))

            // The popup closes itself after 5 seconds. The runnable is posted on a view, so it
            // runs on the main thread.
            val dismissRunnable = DismissTipRunnable(mPopupWindow, this)

            liveRoomUserFragment.requireView().findViewById<TextView>(R.id.otherEarningsDesc).postDelayed(dismissRunnable, 5000)

        }

        private class DismissTipRunnable(val popup: ContributionPopup?, val listener: EarningsTipClickListener) : Runnable {

            override fun run() {
                // Once the fragment is detached, the runnable leaves the popup alone.
                if (listener.liveRoomUserFragment.context == null) return

                if (popup != null && popup.isShowing) {
                    popup.dismiss()
                }
            }
        }
    }
}
