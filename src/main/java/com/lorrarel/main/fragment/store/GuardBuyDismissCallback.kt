/*
 * Dismiss listener for the quick-pay dialog; dismissal does nothing.
 */
package com.lorrarel.main.fragment.store

import com.lorrarel.main.pay.ZhiFuFastCDialog

class GuardBuyDismissCallback : ZhiFuFastCDialog.ZhiFuFastDialogDismissListener {
    override fun ondismissCallback() {

    }
}
