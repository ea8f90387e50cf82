/*
 * Provides a beauty-settings panel: three mutually exclusive contrast buttons, four level sliders
 * and a hold-to-compare image. User input updates the panel's own widgets and is passed to an
 * optional EffectCallback as contrast indices 0 to 2 or as (type, level) pairs. BeautyOptions is
 * only read, in onViewCreated, to set the starting highlight, labels and slider positions.
 * Listeners are attached before those starting values are applied, so applying them can already
 * report levels through the callback.
 */
package com.lorrarel.agorapush.beauty

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.nineshow.agorapush.R
import io.agora.rtc2.video.BeautyOptions

/**
 * The fragment reads beautyOptions but never writes to it, so the user's choices reach the rest of
 * the program only through the EffectCallback and not by changing this object.
 */
class BasicEffectFragment(var beautyOptions: BeautyOptions? = BeautyOptions()) : Fragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Handles the three contrast buttons as a radio group. The clicked one is highlighted and the
     * other two have their backgrounds cleared. Low and high use drawables and normal uses a flat
     * color. Low, normal and high report indices 0, 1 and 2.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.lighteningContrastLow -> {
                val context = this.context
                // context is null while the fragment is not attached. In that case the highlight
                // is skipped, but the other buttons are still cleared and the callback is still
                // notified.
                if (context != null) {
                    requireView().findViewById<TextView>(R.id.lighteningContrastLow)?.setBackground(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_lightening_contrast_low
                        )
                    )
                }
                requireView().findViewById<TextView?>(R.id.lighteningContrastNormal)
                    ?.setBackground(null)
                requireView().findViewById<TextView?>(R.id.lighteningContrastHigh)
                    ?.setBackground(null)
                // With no callback set, a click changes only the button backgrounds.
                if (mEffectCallback != null && mEffectCallback != null) {
                    mEffectCallback!!.onContrastChanged(0)
                }
            }
            R.id.lighteningContrastNormal -> {
                requireView().findViewById<TextView?>(R.id.lighteningContrastLow)?.setBackground(null)
                requireView().findViewById<TextView>(R.id.lighteningContrastNormal)
                    ?.setBackgroundColor(Color.parseColor("#ff638a"))
                requireView().findViewById<TextView?>(R.id.lighteningContrastHigh)?.setBackground(null)
                if (mEffectCallback != null && mEffectCallback != null) {
                    mEffectCallback!!.onContrastChanged(1)
                }
            }
            R.id.lighteningContrastHigh -> {
                requireView().findViewById<TextView?>(R.id.lighteningContrastLow)?.setBackground(null)
                requireView().findViewById<TextView?>(R.id.lighteningContrastNormal)
                    ?.setBackground(null)
                val context = this.context
                if (context != null) {
                    requireView().findViewById<TextView>(R.id.lighteningContrastHigh)?.setBackground(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_lightening_contrast_high
                        )
                    )
                }
                if (mEffectCallback != null && mEffectCallback != null) {
                    mEffectCallback!!.onContrastChanged(2)
                }
            }
        }
    }

    /**
     * The listener is read at the moment each event happens, so it can be set before or after the
     * view exists, and replacing it takes effect on the next event.
     */
    private var mEffectCallback: EffectCallback? = null

    /**
     * Returns this so a caller can create the fragment and set its callback in one expression.
     */
    fun setCallback(callback: EffectCallback?): BasicEffectFragment {
        mEffectCallback = callback
        return this
    }

    /**
     * Receives every change made in this panel. onContrastChanged gets 0 to 2, onLevelChanged gets
     * a type code of 1 to 4 with a level, and setCompareActive switches the effect during a
     * compare press.
     */
    interface EffectCallback {
        fun onContrastChanged(contrast: Int)
        fun onLevelChanged(type: Int, level: Float)
        fun setCompareActive(active: Boolean)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_basic_effect, container, false)
    }

    /**
     * Works out which slider changed by comparing its id with each known slider's id, then reports
     * the type code for that slider: lightening 1, smoothness 2, redness 3, sharpness 4. fromTouch
     * is ignored, so progress set from code is reported the same way as a drag.
     */
    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromTouch: Boolean
    ) {
        // Slider progress is ten times the level. For example, progress 7 gives level 0.7f, and
        // the label beside the slider shows the raw value "7".
        val level = progress.toFloat() / 10
        if (seekBar.id == requireView().findViewById<SeekBar>(R.id.lighteningLevelPb)?.id) {
            requireView().findViewById<TextView?>(R.id.lighteningLevelTv)
                ?.setText(String.format("%s", progress))
            if (mEffectCallback != null && mEffectCallback != null) {
                mEffectCallback!!.onLevelChanged(1, level)
            }
        } else if (seekBar.id == requireView().findViewById<SeekBar>(R.id.smoothnessLevelPb)?.id) {
            requireView().findViewById<TextView?>(R.id.smoothnessLevelTv)
                ?.setText(String.format("%s", progress))
            if (mEffectCallback != null && mEffectCallback != null) {
                mEffectCallback!!.onLevelChanged(2, level)
            }
        } else if (seekBar.id == requireView().findViewById<SeekBar>(R.id.rednessLevelPb)?.id) {
            requireView().findViewById<TextView?>(R.id.rednessLevelTv)
                ?.setText(String.format("%s", progress))
            if (mEffectCallback != null && mEffectCallback != null) {
                mEffectCallback!!.onLevelChanged(3, level)
            }
        } else if (seekBar.id == requireView().findViewById<SeekBar>(R.id.sharpnessLevelPb)?.id) {
            requireView().findViewById<TextView?>(R.id.sharpnessLevelTv)
                ?.setText(String.format("%s", progress))
            if (mEffectCallback != null && mEffectCallback != null) {
                mEffectCallback!!.onLevelChanged(4, level)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pressing the image reports false and releasing or cancelling reports true, so the effect
        // is off only while the finger is down. Returning true consumes the gesture, which is what
        // lets the later UP or CANCEL event reach this listener.
        requireView().findViewById<ImageView>(R.id.img_compare)?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> if (mEffectCallback != null && mEffectCallback != null) {
                    mEffectCallback!!.setCompareActive(false)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (mEffectCallback != null && mEffectCallback != null) {
                    mEffectCallback!!.setCompareActive(true)
                }
            }
            true
        }
        // Listeners are attached before the starting values are applied below, which is why the
        // setProgress calls further down pass through onProgressChanged.
        requireView().findViewById<TextView>(R.id.lighteningContrastLow)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.lighteningContrastNormal)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.lighteningContrastHigh)?.setOnClickListener(this)
        requireView().findViewById<SeekBar?>(R.id.lighteningLevelPb)?.setOnSeekBarChangeListener(this)
        requireView().findViewById<SeekBar?>(R.id.smoothnessLevelPb)?.setOnSeekBarChangeListener(this)
        requireView().findViewById<SeekBar?>(R.id.rednessLevelPb)?.setOnSeekBarChangeListener(this)
        requireView().findViewById<SeekBar?>(R.id.sharpnessLevelPb)?.setOnSeekBarChangeListener(this)
        // A null beautyOptions, or a contrast level other than 0, 1 or 2, matches no branch and
        // leaves the three buttons as the layout defines them. These lookups use no safe calls, so
        // the three button views must exist in the layout.
        when (beautyOptions?.lighteningContrastLevel) {
            0 -> {
                val context = this.context
                if (context != null) {
                    requireView().findViewById<TextView>(R.id.lighteningContrastLow).setBackground(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_lightening_contrast_low
                        )
                    )
                }
                requireView().findViewById<TextView>(R.id.lighteningContrastNormal)
                    .setBackground(null)
                requireView().findViewById<TextView>(R.id.lighteningContrastHigh)
                    .setBackground(null)
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.lighteningContrastLow).setBackground(null)
                requireView().findViewById<TextView>(R.id.lighteningContrastNormal)
                    .setBackgroundColor(Color.parseColor("#ff638a"))
                requireView().findViewById<TextView>(R.id.lighteningContrastHigh).setBackground(null)
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.lighteningContrastLow).setBackground(null)
                requireView().findViewById<TextView>(R.id.lighteningContrastNormal)
                    .setBackground(null)
                val context = this.context
                if (context != null) {
                    requireView().findViewById<TextView>(R.id.lighteningContrastHigh).setBackground(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_lightening_contrast_high
                        )
                    )
                }
            }
        }
        // From here on, beautyOptions must be non-null. The labels show the level times ten as a
        // float, so 0.5f is displayed as "5.0".
        requireView().findViewById<TextView?>(R.id.lighteningLevelTv)
            ?.setText(String.format("%s", beautyOptions!!.lighteningLevel * 10))
        requireView().findViewById<TextView?>(R.id.smoothnessLevelTv)
            ?.setText(String.format("%s", beautyOptions!!.smoothnessLevel * 10))
        requireView().findViewById<TextView?>(R.id.rednessLevelTv)
            ?.setText(String.format("%s", beautyOptions!!.rednessLevel * 10))
        requireView().findViewById<TextView?>(R.id.sharpnessLevelTv)
            ?.setText(String.format("%s", beautyOptions!!.sharpnessLevel * 10))
        // toInt truncates, so a level of 0.55f becomes progress 5. When the new progress differs
        // from the slider's current value, onProgressChanged runs and sends the level back through
        // the callback. That call also rewrites the label as the integer progress.
        requireView().findViewById<SeekBar?>(R.id.lighteningLevelPb)
            ?.setProgress((beautyOptions!!.lighteningLevel * 10).toInt())
        requireView().findViewById<SeekBar?>(R.id.smoothnessLevelPb)
            ?.setProgress((beautyOptions!!.smoothnessLevel * 10).toInt())
        requireView().findViewById<SeekBar?>(R.id.rednessLevelPb)
            ?.setProgress((beautyOptions!!.rednessLevel * 10).toInt())
        requireView().findViewById<SeekBar?>(R.id.sharpnessLevelPb)
            ?.setProgress((beautyOptions!!.sharpnessLevel * 10).toInt())
    }

    /**
     * Dragging needs no start or stop handling, because onProgressChanged reports every
     * intermediate value.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // No Usage
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // No Usage
    }
}
