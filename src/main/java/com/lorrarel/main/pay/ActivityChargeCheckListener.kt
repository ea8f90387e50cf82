package com.lorrarel.main.pay

import android.widget.CompoundButton
import com.lorrarel.main.common.httphelp.KlevelHttpHelper

object ActivityChargeCheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Sends the recharge agreement state to the server: 1 when checked, 0 when not.
        KlevelHttpHelper.getInstance()
            .setRechargeAgreementStatus(if (isChecked) 1 else 0)
    }
}
