/*
 * Shows one image full screen, loaded from the string passed in the intent, and closes on a tap on
 * either the image or its container. Callers go through startActivity, which puts the image string
 * and a type flag into the intent that bindLayout reads.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.getScreenWidth
import statusbar.StatusBarUtil

class BigImgActivity : BaseActivity() {
    /**
     * Read once from the intent; it defaults to 0 when absent, and only 1 changes the layout.
     */
    val type: Int by lazy {
        intent.getIntExtra("type", 0)
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_big_image_cut)
        if (type == 1) {
            // Type 1 stretches the image view to the full screen width before the image is loaded.
            findViewById<ImageView>(R.id.imageview)
                .getLayoutParams().width = getScreenWidth(this)
        }
        StatusBarUtil.setTransparentForView(this, null)
        val bigImages = intent.getStringExtra(BIG_IMG)
        ImageLoader.loadPlainImage(this, bigImages, findViewById<ImageView>(R.id.imageview))
        findViewById<ImageView>(R.id.imageview).setOnClickListener(onClickListener)
        findViewById<ConstraintLayout>(R.id.cons_big_img).setOnClickListener(onClickListener)
    }

    private val onClickListener = View.OnClickListener { finish() }

    companion object {
        private const val BIG_IMG = "bigImg"
        fun startActivity(context: Activity, big: String?, type: Int) {
            val intent = Intent(context, BigImgActivity::class.java)
            intent.putExtra(BIG_IMG, big)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
