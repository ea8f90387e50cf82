/*
 * Abstract fragment base that inflates the layout named by getLayoutId. Once the view exists it
 * calls initView and then initData, and it calls initListener from onActivityCreated. Subclasses
 * supply the layout and the view setup.
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * 描述：fragment 基类
 */
abstract class MeowShowBaseFragment:BasePagerFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListener()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    open fun initData(){

    }

    open fun initListener(){

    }

    abstract fun initView()

    @LayoutRes
    abstract fun getLayoutId():Int

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
