package spans

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan

/**
 * Builds styled text piece by piece: text with its own style, and images that stand in the line
 * like a character.
 */
class SpanBuilder {

    val text = SpannableStringBuilder()

    /** Appends content, styled by style. */
    fun append(content: String, style: (TextStyle.() -> Unit)? = null) {
        val start = text.length
        text.append(content)
        style?.let { TextStyle().apply(it).applyTo(text, start, text.length) }
    }

    /** Appends the image, in place of one space. */
    fun appendImage(span: ImageSpan) {
        text.append(" ")
        text.setSpan(span, text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** The style of one piece of text. */
    class TextStyle {
        private var color: Int? = null

        /** The text's colour as "#RRGGBB" or "#AARRGGBB"; a colour that can't be read is ignored. */
        fun textColor(color: String) {
            this.color = try {
                Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        internal fun applyTo(text: SpannableStringBuilder, start: Int, end: Int) {
            color?.let { text.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
    }
}
