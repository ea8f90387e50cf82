/*
 * Opens a private greeting chat in a translucent page with a light status bar. TencentChatFragment
 * is placed in the container with the bundle given to start as its arguments. A tap that reaches
 * the root layout closes the page without animation.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.fragment.tencentim.TencentChatFragment

import statusbar.StatusBarUtil

//打招呼私聊页面
class HelloChatActivity : BaseActivity() {
    companion object {
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, HelloChatActivity::class.java)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_hello_lock_chat)
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setLightMode(this)
    }


    override fun initViews() {
        super.initViews()
        //创建fragment
        val fragment = TencentChatFragment::class.java.newInstance()
        setActivityFinishListener(fragment)
        fragment.arguments = intent.getBundleExtra("bundle")
        supportFragmentManager.beginTransaction().replace(R.id.fl_chat_container, fragment)
            .commitAllowingStateLoss()

        //打招呼的点击关闭页面
        findViewById<ConstraintLayout>(R.id.cl_chat_root)
            .setOnClickListener {
                finish()
                // Passing 0 for both animations right after finish makes the page disappear with
                // no transition.
                overridePendingTransition(0,0)
            }
    }
}
