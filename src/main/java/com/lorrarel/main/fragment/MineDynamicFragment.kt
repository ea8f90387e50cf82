/*
 * Fragment that inflates a fixed layout and, once its view is created, checks the serializable
 * argument stored under "bean".
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrarel.main.R
import com.lorrarel.main.bean.PersonalInfoBean

class MineDynamicFragment : BasePagerFragment() {
    /**
     * Read once, on first access. It is null when the fragment has no arguments or no "bean"
     * entry.
     */
    val personData by lazy {
        arguments?.getSerializable("bean")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_mine_choose_dynamic,container,false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The is check gives false both when personData is null and when it holds another type.
        val persInfo = personData is PersonalInfoBean
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
