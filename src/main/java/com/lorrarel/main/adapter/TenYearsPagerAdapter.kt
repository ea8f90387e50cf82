/*
 * Gives a ViewPager2 one ActivityWebFragment per tab. Each fragment is built from the tab's url
 * together with the room's rid, uid and room type.
 */
package com.lorrarel.main.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lorrarel.main.bean.BaseRoomInfo
import com.lorrarel.main.bean.TenYearsMainTabBean
import com.lorrarel.main.fragment.ActivityWebFragment

@SuppressLint("WrongConstant")
class TenYearsPagerAdapter(fm: Fragment, val roomInfo: BaseRoomInfo) :
    FragmentStateAdapter(fm) {

    private val datas = mutableListOf<TenYearsMainTabBean>()

    /**
     * Appends tabs without notifying, so the caller must refresh the pager after adding them.
     */
    fun add(data: ArrayList<TenYearsMainTabBean>) {
        datas.addAll(data)
    }

    override fun createFragment(position: Int): Fragment {
        val url = datas[position].url
        return ActivityWebFragment.newInstance(url, roomInfo.rid, roomInfo.uid, roomInfo.roomType)
    }


    override fun getItemCount(): Int {
        return datas.size
    }

}
