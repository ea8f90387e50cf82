/*
 * Shows the greeting settings screen: a header with a back button, a row leading to the
 * greeting-setting fragment that only users whose is_anchor equals 1 can see, a clear-chat action,
 * and a list of private-setting options from KlevelHttpHelper. bindLayout wires the views, then
 * loadData fetches the options and sets which one is marked. Picking an unmarked option posts it
 * as value 1 and calls loadData again, so the marked row is taken from the server's reply rather
 * than from the tap itself.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.SettingsAdapter
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.fragment.tencentim.TimGreetSettingFragment
import com.lorrarel.main.view.CustomDividerItemDecoration
import com.lorrarel.main.view.setVisibleOrGoneNullable
import session.AppContext

class SayHelloSettingsActivity: BaseActivity() {
    private val settingAdapter: SettingsAdapter by lazy { SettingsAdapter() }
    override fun bindLayout() {
        setContentView(R.layout.activity_say_hello_settings)
        val title = findViewById<TextView>(com.therouter.R.id.title)
        val leftBtn = findViewById<ImageView>(R.id.left_btn)
        val settingLayout = findViewById<ConstraintLayout>(R.id.rf_say_hello_setting)
        val clearRecordView = findViewById<TextView>(R.id.tim_setting_tv_clearrecord)
        title.text = "设置"
        leftBtn.setOnClickListener {
            finish()
        }
        if (AppContext.currentUser?.is_anchor == 1) {
            settingLayout.setVisibleOrGoneNullable(true)
            settingLayout.setOnClickListener {
                // Opens SubPageActivity with the fragment class under the "CLASSFRAMENT" extra and
                // type 4 in the extras bundle.
                val it = Intent(this,SubPageActivity::class.java)
                it.putExtra("CLASSFRAMENT", TimGreetSettingFragment::class.java)
                val bundle= Bundle().apply { putInt("type", 4) }
                it.putExtras(bundle)
                startActivity(it)
            }

        }
        clearRecordView.setOnClickListener {
            CommonUtil.showClearChatDialog(this)
        }
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.adapter = settingAdapter
            val dividerItemDecoration = CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            ContextCompat.getDrawable(this, R.drawable.divider_with_margin)?.let { dividerItemDecoration.setDrawable(it) }
            it.addItemDecoration(dividerItemDecoration)
        }
        loadData()
        settingAdapter.selectListener = {
            if (it.value != 1) {
                KlevelHttpHelper.getInstance().setPrivateSetting(it.index, 1) {
                    loadData()
                }
            }
        }
    }

    fun loadData() {
        KlevelHttpHelper.getInstance().getPrivateSettings {data ->
            // last entry with value 1 is selected, -1 when there is none
            val c = data[1].data.indexOfLast {
                it.value == 1
            }
            // For item values [1, 0, 1] this gives position 2, and it is set before the list data
            // is replaced.
            settingAdapter.selectedPosition = c
            settingAdapter.setNewData(data[1].data)
        }
    }

    companion object {
        fun startActivity(context: Context?) {
            // A null context just returns without starting anything.
            context?: return
            val intent = Intent(context, SayHelloSettingsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
