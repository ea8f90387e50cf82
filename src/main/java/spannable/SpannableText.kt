package spannable

import android.widget.TextView
import spans.SpanBuilder

/**
 * Sets the text the block builds as this view's text.
 */
fun TextView.buildSpannableString(block: SpanBuilder.() -> Unit) {
    val builder = SpanBuilder()
    builder.block()
    text = builder.text
}
