package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context

object LoadingDialogHelper {
    private var progressDialog: ProgressDialog? = null

    /**
     * Shows only for an Activity with a window; a repeat call dismisses the tracked dialog before
     * replacing it.
     */
    fun showProgress(context: Context) {
        (context as? Activity)?.window?.let {
            progressDialog?.dismiss()
            progressDialog = ProgressDialog(context)
            progressDialog?.show()
        }
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }
}
