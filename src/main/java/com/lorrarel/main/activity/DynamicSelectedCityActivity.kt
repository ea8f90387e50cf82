/*
 * Hosts SelectCityAnchorFragment in a frame that is resized, once the frame is laid out, to full
 * screen width and 81.6% of screen height.
 */
package com.lorrarel.main.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout

import com.lorrarel.main.R
import com.lorrarel.main.fragment.SelectCityAnchorFragment
import com.lorrarel.main.view.getScreenHeight
import com.lorrarel.main.view.getScreenWidth

class DynamicSelectedCityActivity : BaseActivity() {

    override fun bindLayout() {
        setContentView(R.layout.activity_selected_dynamic_city_pictore)
    }


    @SuppressLint("CommitTransaction")
    override fun initViews() {
        super.initViews()
        // Posted so the frame is attached and has layout params; for example, a 2000px-tall screen
        // gives a height of 1632px after truncation.
        findViewById<FrameLayout>(R.id.frameLayoutDynamic).post {
            val layoutParams = findViewById<FrameLayout>(R.id.frameLayoutDynamic).layoutParams
            layoutParams.width = getScreenWidth(this@DynamicSelectedCityActivity)
            layoutParams.height = (getScreenHeight(this@DynamicSelectedCityActivity) * 0.816).toInt()
            findViewById<FrameLayout>(R.id.frameLayoutDynamic).layoutParams = layoutParams
        }

        val selectCityAnchorFragment = SelectCityAnchorFragment()
        // The fragment is added under FRAGMENT_TAG so it can be looked up by that tag.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayoutDynamic, selectCityAnchorFragment, FRAGMENT_TAG).commit()
    }

    companion object{
        const val FRAGMENT_TAG = "dynamic_selected_city"

        /**
         * Launches this screen from any Context.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, DynamicSelectedCityActivity::class.java)
            context.startActivity(intent)
        }
    }
}
