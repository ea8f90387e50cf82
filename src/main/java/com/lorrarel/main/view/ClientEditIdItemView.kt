/*
 * A row that shows a titled ID with a copy button. setIdInfo fills both texts and makes the button
 * copy the ID to the clipboard as plain text, then show a toast. Views are found through a cache
 * keyed by resource ID and built on first use.
 */
package com.lorrarel.main.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.shape.RoundTextView

class ClientEditIdItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Created on the first lookup. A null result is stored too, but a stored null counts as a
     * miss, so that ID is looked up again next time.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_edit_screenshot_item_id, this)
    }


    fun setIdInfo(title: String, idNum: String) {

        (findCachedViewById(R.id.tv_id) as TextView).text = idNum
        (findCachedViewById(R.id.tv_id_title) as TextView).text = title
        (findCachedViewById(R.id.tv_copy_id) as RoundTextView).setOnClickListener {
            val mClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val mClipData = ClipData.newPlainText(null, idNum)
            // If the clipboard service is unavailable, nothing is copied and no toast appears.
            mClipboardManager?.let {
                it.setPrimaryClip(mClipData)
                ToastUtil.showLongToast("复制成功")
            }

        }
    }

    /**
     * Returns the cached view when there is one. On a miss it calls findViewById and stores the
     * result, null included.
     */
    private fun findCachedViewById(@IdRes id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache?.get(id)

        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }

        return view
    }
}
