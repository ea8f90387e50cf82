package com.lorrarel.main.pay

import android.widget.CompoundButton
import com.lorrarel.main.common.httphelp.KlevelHttpHelper

object DialogChargeCheckListener: CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checked is stored as 1 and unchecked as 0 in the shared callback's check state.
        KlevelHttpHelper.ActionOrToastCallback.getInstance()
            .setCheckState(if (isChecked) 1 else 0)
    }
}
