/*
 * Saves the bitmap through StringUtils2.saveBitmap under the given file name, but only when the
 * dialog reports click type 1 and the activity is a FragmentActivity. Any other type does nothing,
 * and so does an activity that is null or not a FragmentActivity.
 */
package com.lorrarel.main.adapter

import android.app.Activity
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.view.dialog.BaseDialog

/*
 * @description SaveDialogClickListener
 */
class SaveDialogClickListener(
    private val activity: Activity?,
    private val bitmap: Bitmap,
    private val fileName: String
) : BaseDialog.OnClickCallback {

    override fun onClickType(type: Int) {
        when (type) {
            1 -> if (activity is FragmentActivity) {
                StringUtils2.saveBitmap(activity, bitmap, fileName)
            }
        }
    }
}
