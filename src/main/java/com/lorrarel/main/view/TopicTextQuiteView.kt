/*
 * A text view that parses emoticons in a source string, then scans the raw source for '#' markers
 * and puts a colored, non-underlined clickable span over each segment whose trimmed text equals a
 * known topic title. Tapping such a span opens TranslucentSubPageActivity with
 * DynamicTopicDetailsFragment and that topic. While measuring, the view also limits the visible
 * line count of DynamicLayout's shared StaticLayout to its own maxLines.
 */
package com.lorrarel.main.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.DynamicLayout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.activity.TranslucentSubPageActivity
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.fragment.topic.DynamicTopicDetailsFragment
import java.lang.reflect.Field
import kotlin.math.min

/**
 * 点击跳转话题
 */
class TopicTextQuiteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    val TAG = "TopicTextQuiteView"
    private val mParser: EmoticonParser by lazy { EmoticonParser.getInstance() }

    //clickable 是否可以点击
    fun buildClickableTopicText(textView: TextView, source: String?, currentTopic: Topic?, topics: List<Topic>?, clickable: Boolean) {
        // A null or empty source returns early and leaves the current text as it was.
        if (source == null || source.isEmpty()) return
        // The parser result is cast, so parse must return a SpannableStringBuilder here.
        var content = mParser.parse(source, textView) as SpannableStringBuilder
        // With no topics there is nothing to match, so only the emoticon-parsed text is shown.
        if (topics == null || topics.isEmpty()) {
            setText(content)
            return
        }
        try {
            //前点击的时候可以点击查看 话题碎片详情
            movementMethod = LinkMovementMethod.getInstance()
            // Index in source from which the next '#' is searched; each pass moves it to the end
            // of what was consumed.
            var position = 0
            while (source.indexOf("#", position) >= 0) {
                var startPos = source.indexOf("#", position)//话题其实位置
                var endPos = source.indexOf("#", startPos + 1)//可能是 另一个话题其实位置
                var topic_endPos = source.indexOf(" ", startPos)//有可能是 话题结束位置
                // The search starts one character before '#' so that a '[' directly in front of
                // it, as in an emoticon tag, is found.
                var imgPrePos = source.indexOf("[", Math.max(0, startPos - 1))//图片开始位置
                var imgLastPos = source.indexOf("]", startPos)//图片结束位置
                var enterPos = source.indexOf("\n", startPos)//回车结束位置
                // For "a[#img1]b": startPos 2, imgPrePos 1, imgLastPos 7, count 6, and "[#img1"
                // contains "#img", so the scan jumps to the ']' without making a span.
                if (imgPrePos >= 0 && imgLastPos > 0) {
                    if (imgPrePos == startPos - 1) {
                        val count = imgLastPos - imgPrePos
                        //表情标签
                        if (0 <= count && count <= 15) {
                            val substring = source.substring(imgPrePos, imgLastPos)
                            if (substring.contains("#img")) {
                                //表情信息
                                position = imgLastPos
                                continue
                            }
                        }
                    }
                }
                //将最小结束的端点取出来 为 话题结束位置
                if (topic_endPos >= 0 && enterPos >= 0) {
                    topic_endPos = min(topic_endPos, enterPos)
                } else if (topic_endPos < 0 && enterPos >= 0) {
                    topic_endPos = enterPos
                }
                //具备下标+2的长度
                if (endPos > 0 && topic_endPos > 0) {
                    //是相邻话题
                    if (startPos == topic_endPos - 1) {
                        //跳过
                        position = topic_endPos
                        continue
                    }
                    //为后续文本拼接做，
                    endPos = min(endPos, topic_endPos)
                } else if (endPos <= 0) {
                    // With no later '#' and no space or newline, 0 marks the end as unknown; it
                    // becomes source.length below, so "#dogs" at the end of text is read to the
                    // end.
                    if (topic_endPos <= 0) {
                        endPos = 0
                    } else {
                        //是相邻话题
                        if (startPos == topic_endPos - 1) {
                            position = topic_endPos
                            continue
                        }
                        endPos = topic_endPos
                    }
                }
                //是图片
                if (imgPrePos == startPos - 1) imgPrePos = source.indexOf("[", startPos)
                //选择最偏左的下标
                if (endPos > 0 && imgPrePos > 0) {
                    endPos = min(endPos, imgPrePos)
                } else if (imgPrePos > 0) {
                    endPos = imgPrePos
                }
                if (endPos == 0) {
                    //截取 【】内的文本，结束下标位当前最后一个
                    endPos = source.length
                }
                /** 最优结束位置 endPos */
                var subSequence = source.substring(startPos + 1, endPos).trim()
                //匹配 话题
                for (topic in topics) {
                    if (TextUtils.equals(subSequence, topic.title)) {
                        var colorTopic = ContextCompat.getColor(context, R.color.color_ff567b)
                        content.setSpan(TopicClickableSpan(context, topic, currentTopic, colorTopic, clickable), startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
                position = endPos
            }
        } catch (e: Exception) {
            e.toString()
        }
        // Appends a zero-width space so the text never ends exactly where a span ends.
        content.append("\u200B")
        setText(content)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 通过反射临时修改 DynamicLayout 共享的 StaticLayout 的最大可见行数，测量结束后恢复
        var maxEms: StaticLayout? = null
        var maxLines: Field? = null
        try {
            // The field is static, so the class object passed to get is ignored as the receiver.
            val field: Field = DynamicLayout::class.java.getDeclaredField("sStaticLayout")
            field.isAccessible = true
            maxEms = field.get(DynamicLayout::class.java) as StaticLayout?
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // Only attempted when the shared StaticLayout was obtained.
        if (null != maxEms) {//大于预设行数取预设行数
            try {
                maxLines = StaticLayout::class.java.getDeclaredField("mMaximumVisibleLineCount")
                maxLines.isAccessible = true
                maxLines.setInt(maxEms, this.maxLines)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Reset to Int.MAX_VALUE only when both reflective lookups succeeded.
        if (null != maxEms && null != maxLines) {
            try {
                maxLines.setInt(maxEms, Int.MAX_VALUE)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Span for one topic: remembers the topic to open, the topic of the page already showing, the
     * color to draw with and whether taps act.
     */
    class TopicClickableSpan constructor(val context: Context, val topic: Topic, private val currentTopic: Topic?, private val textColor: Int, val clickable: Boolean) : ClickableSpan() {

        override fun onClick(widget: View) {
            // No navigation when taps are disabled, on a fast repeat tap, or when the span's topic
            // equals the page's current topic by Topic's equals.
            if (!clickable) return
            if (CommonUtils2.isFastDoubleClick()) return//防止快速点击
            if (null != currentTopic && currentTopic == topic) return //防止当前页面点击当前页面
            // The fragment class goes under "CLASSFRAMENT", and the topic travels inside a Bundle
            // stored under "bundle" with key "key_topic".
            val intent = Intent(context, TranslucentSubPageActivity::class.java).apply {
                putExtra("CLASSFRAMENT", DynamicTopicDetailsFragment::class.java)
                val bundle = Bundle().apply {
                    putParcelable("key_topic", topic)
                }
                putExtra("bundle", bundle)
            }
            context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Overrides the link color that super applies, and the underline is turned off.
            ds.color = textColor
            //是否将此跨度文本添加下划线
            ds.isUnderlineText = false
        }
    }

}
