/*
 * Holds three image slots that Glide loads from URL lists. loadImage fills slots from the left,
 * loadImageReverse fills them from the right, and setImageViewSize gives all three the same pixel
 * size. A slot that a load does not reach keeps whatever it showed before.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.lorrarel.main.R

class PersonalInfoDialogImageCompatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr){
    init {
        LayoutInflater.from(context).inflate(R.layout.view_image_dialog_personal_call,this)
    }

    fun loadImage(list: List<String>?) {
        list?: return
        if (list.isEmpty()) return
        // Any exception thrown while loading is caught and dropped, so a failure silently stops
        // the loads that follow it.
        runCatching {
            when (list.size) {
                1 -> {
                    Glide.with(context).load(list[0]).into(findViewById<ImageView>(R.id.img1))
                }
                2 -> {
                    Glide.with(context).load(list[0]).into(findViewById<ImageView>(R.id.img1))
                    Glide.with(context).load(list[1]).into(findViewById<ImageView>(R.id.img2))
                }
                else -> {
                    Glide.with(context).load(list[0]).into(findViewById<ImageView>(R.id.img1))
                    Glide.with(context).load(list[1]).into(findViewById<ImageView>(R.id.img2))
                    Glide.with(context).load(list[2]).into(findViewById<ImageView>(R.id.img3))
                }
            }
        }
    }

    fun loadImageReverse(list: List<String>?) {
        list?: return
        if (list.isEmpty()) return
        runCatching {
            when (list.size) {
                // One URL goes to the right-most slot and two URLs go to the middle and right
                // slots, so the images stay right-aligned.
                1 -> {
                    Glide.with(context).load(list[0]).into(findViewById<ImageView>(R.id.img3))
                }
                2 -> {
                    Glide.with(context).load(list[0]).into(findViewById<ImageView>(R.id.img2))
                    Glide.with(context).load(list[1]).into(findViewById<ImageView>(R.id.img3))
                }
                else -> {
                    Glide.with(context).load(list[0]).into(findViewById<ImageView>(R.id.img1))
                    Glide.with(context).load(list[1]).into(findViewById<ImageView>(R.id.img2))
                    Glide.with(context).load(list[2]).into(findViewById<ImageView>(R.id.img3))
                }
            }
        }
    }

    fun setImageLayoutParams(img: ImageView?, width: Int, height: Int) {
        val layoutParams: ViewGroup.LayoutParams? = img?.layoutParams
        // A null view, or one without layout params, is left unchanged. Reassigning the params
        // makes the view request a new layout.
        if (layoutParams != null) {
            layoutParams?.width = width
            layoutParams.height = height
            img?.layoutParams = layoutParams
        } else {
            return
        }
    }

    fun setImageViewSize(width: Int, height: Int) {
        // This runs when either value is positive, so width 40 with height 0 still applies the
        // converted 0 as the height of all three images.
        if (width > 0 || height > 0) {
            val w = dpIntToPx(context, width)
            val h = dpIntToPx(context, height)
            setImageLayoutParams(findViewById<ImageView>(R.id.img1), w, h)
            setImageLayoutParams(findViewById<ImageView>(R.id.img2), w, h)
            setImageLayoutParams(findViewById<ImageView>(R.id.img3), w, h)
        }
    }
}
