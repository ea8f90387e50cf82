/*
 * Shows a single image full screen. The bigImg extra set by startActivity is loaded into the image
 * view while the layout is bound, and a tap on either the image or the layout around it finishes
 * the page.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.common.util.ImageLoader

import statusbar.StatusBarUtil

class ImBigImgActivity : BaseActivity() {
    val type by lazy { intent.getIntExtra("type", 0) }

    override fun bindLayout() {
        setContentView(R.layout.activity_image_recommend_big_im)
        StatusBarUtil.setTranslucent(this)


        var bigImg = intent.getStringExtra("bigImg")

        ImageLoader.loadPlainImage(this, bigImg, findViewById(R.id.imageview))

        // The image and the root layout both close the page, so taps on the picture and on the
        // area around it both dismiss it.
        findViewById<ImageView>(R.id.imageview).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.cons_big_img).setOnClickListener {
            finish()
        }


    }

    companion object {
        fun startActivity(context: Activity, bigImg: String?) {
            val i = Intent(context, ImBigImgActivity::class.java)
            i.putExtra("bigImg", bigImg)
            context.startActivity(i)
        }
    }


}
