/*
 * Shows one image full screen, opened through a shared-element transition from a thumbnail.
 * `startActivity` puts the URL under the extra key "bigImg" and uses the same string as the
 * transition name. `bindLayout` reads the extra back and hands it, with the layout's image view,
 * to `ImageLoader`. Tapping the image goes back.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import com.lorrarel.main.R
import com.lorrarel.main.R.id as ViewIds
import com.lorrarel.main.common.util.ImageLoader

class ImageContentActivity : BaseActivity() {

    override fun bindLayout() {
        setContentView(R.layout.activity_interest_image_content)
        // Null when the extra is absent; `startActivity` also accepts a null URL.
        val url = intent.getStringExtra("bigImg")
        ImageLoader.loadPlainImage(this, url, findViewById<ImageView>(ViewIds.imageview))
        findViewById<ImageView>(ViewIds.imageview).setOnClickListener { onBackPressed() }

    }

    companion object {
        fun startActivity(mContext: Activity, url: String?, view: ImageView) {
            val intent = Intent(mContext, ImageContentActivity::class.java)
            //共享元素转场动画，过渡名为 bigImg
            val options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, view, "bigImg").toBundle()
            intent.putExtra("bigImg", url)
            mContext.startActivity(intent, options)
        }
    }
}
