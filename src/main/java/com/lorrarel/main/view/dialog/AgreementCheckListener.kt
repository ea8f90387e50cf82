package com.lorrarel.main.view.dialog

import android.widget.CompoundButton
import com.lorrarel.main.common.httphelp.KlevelHttpHelper

// Reports the recharge agreement checkbox state: 1 when checked, 0 otherwise.
object AgreementCheckListener : CompoundButton.OnCheckedChangeListener {
    /**
     * Runs on user taps and on programmatic changes alike, sending one update per change.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        KlevelHttpHelper.getInstance().setRechargeAgreementStatus(if (isChecked) 1 else 0)
    }
}
