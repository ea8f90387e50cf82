package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context

object LoadingDialogHelper {
    private var progressDialog: ProgressDialog? = null

    /**
     * Shows only for an Activity with a window; a repeat call replaces the tracked dialog without
     * dismissing it.
     */
    fun showProgress(context: Context) {
        (context as? Activity)?.window?.let {
            progressDialog = ProgressDialog(context)
            progressDialog?.show()
        }
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }
}
