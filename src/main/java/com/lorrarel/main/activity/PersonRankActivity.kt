/*
 * Shows a personal ranking page whose tabs come from a title config. The config is read from
 * preferences, or from the bundled raw resource when preferences hold nothing. Each config entry
 * of type "rank" gets a DiscoveryRankingPersonFragment added to the container. A popup lets the
 * user pick a ranking type, which relabels the header and asks the fragment to refresh.
 * mSelectPosition holds the current choice and is changed only through selectedRank.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.lorrarel.main.R
import com.lorrarel.main.bean.DynamicTitleBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.fragment.DiscoveryRankingPersonFragment
import com.lorrarel.main.tools.parseJsonBean
import com.lorrarel.main.view.popwindow.RankPopWindow
import kotlinx.android.synthetic.main.activity_one_rank_person.*

class PersonRankActivity:BaseActivity() {
    private var dynamicTitleBean: DynamicTitleBean? = null
    private var fragment: DiscoveryRankingPersonFragment? = null  //用来更新界面
    // Starts at 2. It is passed to the popup as the highlighted position and to the fragment as
    // the previous position.
    private var mSelectPosition: Int = 2

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PersonRankActivity::class.java))
        }
    }

    // An empty or null preference string falls back to the raw file. A failed parse can leave
    // dynamicTitleBean null, which initViews handles as zero tabs.
    private fun getTitleBean() {
        val appPrefs = AppPrefs.getInstance()
        var string = appPrefs.dynamicTitle
        if (TextUtils.isEmpty(string)) {
            val rawFile = resources.openRawResource(R.raw.dynamic_title)
            string = CommonUtils.readStreamToString2(rawFile)
        }
        dynamicTitleBean = string.parseJsonBean(DynamicTitleBean::class.java)
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_one_rank_person)
    }

    override fun initEvents() {
        super.initEvents()
        //弹窗
        fl_rank_top_btn?.setOnClickListener {
            // A new popup is built on every tap.
            RankPopWindow().apply {
                init(this@PersonRankActivity)
            }.apply {
                showAtAnchor(tv_rank_top_btn,mSelectPosition)
            }.setRankListener(object : RankPopWindow.RankTypeListener{
                override fun onClickType(selectPosition: Int, dynamicOneTitleBean: String) {
                    refresh(selectPosition, dynamicOneTitleBean)
                }
            })
        }
        left_btn?.setOnClickListener {
            finish()
        }

    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun initViews() {
        super.initViews()
        getTitleBean()
        val tabSize = dynamicTitleBean?.data?.size ?: 0
        if (tabSize > 0){
                // When several entries have type "rank", each one adds its own fragment, and the
                // field keeps only the last one, which is the only fragment that refresh reaches.
                dynamicTitleBean?.data!!.forEachIndexed { position, dynamicOneTitleBean ->
                if (TextUtils.equals(dynamicOneTitleBean.type, "rank")) {
                    fragment = DiscoveryRankingPersonFragment.newInstance(dynamicOneTitleBean)
                    fragment?.let {
                        supportFragmentManager.beginTransaction().add(R.id.rankContainer, it)
                            .commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    // Sends the stored and the new position, for example refresh(2, 0) when 2 was stored and 0 was
    // picked. It does not update mSelectPosition itself.
    fun refresh(selectPosition: Int, dynamicOneTitleBean: String?) {
        tv_rank_top_btn?.text = dynamicOneTitleBean
        if (fragment != null) {
            fragment?.refresh(mSelectPosition, selectPosition)
        }
    }

    fun selectedRank(selectPosition: Int, dynamicOneTitleBean: String?) {
        mSelectPosition = selectPosition
        tv_rank_top_btn?.text = dynamicOneTitleBean
    }
}
