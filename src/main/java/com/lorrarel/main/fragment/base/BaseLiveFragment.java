package com.lorrarel.main.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrarel.main.fragment.BaseFragment;

/**
 * 基础 - 直播间内Fragment
 *
 * @see BaseFragment
 */
public abstract class BaseLiveFragment extends BaseFragment {
    /** 视图 - 主 */
    public View rootView;

    /**
     * 获取界面视图资源 - 主
     *
     * @return 主界面视图资源
     */
    public abstract int getLayoutId();

    /**
     * 创建视图
     *
     * @param localView 加载工具
     */
    @Override
    public View createFragmentView(LayoutInflater localView) {
        // Inflated only once and then reused, but arguments and views are initialized again on
        // every call.
        if (rootView == null)
            rootView = localView.inflate(getLayoutId(), null);
        initArguments();
        initView(rootView);
        return rootView;
    }

    /**
     * 初始化 - 传参
     */
    public void initArguments() {

    }

    /**
     * 初始化 - 视图
     *
     * @param view 视图层
     */
    public void initView(View view) {

    }

    /**
     * 界面创建成功
     * <p>
     * 与 {@link #initView(View)} 后调用
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs once per view creation, after the base class handling of onViewCreated.
        initData();
    }

    /**
     * 初始化 - 数据
     */
    public void initData() {

    }
}
