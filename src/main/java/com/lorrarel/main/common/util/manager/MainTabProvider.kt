/*
 * Builds the bottom-navigation tab descriptions and their fragments as two parallel lists whose
 * indexes must match: live, messages, follow, mine.
 */
package com.lorrarel.main.common.util.manager

import androidx.fragment.app.Fragment
import app.remind.TabInfo
import com.lorrarel.main.R
import com.lorrarel.main.fragment.AttentionCardFragment
import com.lorrarel.main.fragment.LiveHallFragment
import com.lorrarel.main.fragment.MineFragment
import com.lorrarel.main.fragment.tencentim.MessageCenterFragment

/**
 * 主页Tab配置管理类
 * 统一管理Tab的标题、图标、Fragment等配置
 */
object MainTabProvider {
    
    /**
     * 获取Tab项目列表
     * @return 底部导航栏的Tab项目列表
     */
    fun createTabItems(): List<TabInfo> {
        val titles = arrayOf("直播", "消息", "关注", "我的")
        val tags = listOf("", "", "", "")
        
        // 定义图标资源
        val normalIcons = intArrayOf(
            R.drawable.selector_main_tab_live,
            R.drawable.selector_main_tab_message,
            R.drawable.selector_main_tab_follow,
            R.drawable.selector_main_tab_mine
        )
        
        val selectedIcons = intArrayOf(
            R.drawable.main_tab_live_selected,
            R.drawable.main_tab_message_selected,
            R.drawable.main_tab_follow_selected,
            R.drawable.main_tab_mine_selected
        )
        
        // Each index reads the same slot of tags, normalIcons and selectedIcons, so adding a title
        // without extending all three throws an index error.
        return titles.mapIndexed { index, title ->
            TabInfo(
                normalIcons[index],
                title,
                tags[index],
                selectedIcons[index]
            )
        }
    }
    
    /**
     * 获取Tab对应的Fragment列表
     * @return Fragment列表，顺序与Tab项目列表一致
     */
    fun createTabFragments(): List<Fragment> {
        // Returns new fragment instances on every call, and their order must stay the same as
        // titles in createTabItems.
        return arrayListOf(
            LiveHallFragment(),              // 直播
            MessageCenterFragment(),       // 消息
            AttentionCardFragment.newInstance(),       // 关注
            MineFragment()                 // 我的
        )
    }
}
