/*
 * Queues dialogs by identity in one process-wide list and shows them one at a time. createDialog
 * and addOrReplace enqueue an entry and turn showing back on. dialogDismissAndShowNext removes the
 * finished entry and then shows the first remaining dialog, pauses the queue, or, when dismiss
 * passes null, does neither. That removal goes through tryShow, so it runs only while isStart is
 * true and the list is not empty.
 */
package com.lorrarel.main.view

import android.app.Dialog
import com.lorrarel.main.common.util.LogUtil

object ProblemDialogOrderHelper {

    private var isStart = true

    private val dialogList = mutableListOf<DialogSingle>()

    private const val TAG = "DilaogOrderHelper : "

    /**
     * An entry with the same identity is swapped in at its old index, so replacing never moves it
     * in the queue; a new identity goes to the end.
     */
    fun addOrReplace(dialogSingle: DialogSingle) {

        isStart = true
        val dialogContains = dialogList.indexOfFirst { it.identity == dialogSingle.identity }

        if (dialogContains == -1) {
            dialogList.add(dialogSingle)
        } else {
            dialogList.removeAt(dialogContains)
            dialogList.add(dialogContains, dialogSingle)
        }
    }

    fun createDialog(dialog: Dialog, identity: String): DialogSingle {
        val dialogSigle = DialogSingle(dialog = dialog, identity = identity)
        addOrReplace(dialogSigle)
        return dialogSigle
    }

    fun dialogDismissAndShowNext(preIdentity: String, showNext: Boolean? = true) {

        tryShow {
            dialogList.find { it.identity == preIdentity }?.also {
                it.dialog = null
            }?.apply {
                dialogList.remove(this)
            }

            showNext?.apply {
                if (this) {
                    showNext()
                } else {
                    // Every later tryShow action is skipped until addOrReplace sets isStart
                    // back to true.
                    isStart = false
                }
            }
        }

    }

    fun dismiss(identity: String) {
        dialogDismissAndShowNext(
            preIdentity = identity,
            showNext = null
        )
    }

    fun tryShow(action: (() -> Unit)? = null): Boolean {

        if (isStart && dialogList.isNotEmpty()) {
            action?.invoke()
            return true
        } else {
            LogUtil.logDebugWithTag(
                TAG,
                "dialog cannot show reason : isStart : $isStart , list : ${dialogList.isEmpty()}"
            )
            return false
        }

    }

    /**
     * Picks the first non-null dialog in queue order and skips entries whose dialog is null, so
     * after the head of [A, B] is removed, B is shown.
     */
    private fun showNext() {
        tryShow {

            val identity = dialogList.map {
                it.dialog
            }.find { it != null }

            identity?.apply {
                identity.show()
            }
        }
    }
}
