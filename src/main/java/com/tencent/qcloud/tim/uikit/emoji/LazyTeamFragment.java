/*
 * Base fragment that inflates a layout named by the subclass and defers data and event setup until
 * the fragment first resumes. initView runs after every view creation, while initData and
 * initEvent run just once per instance, on the first onResume, guarded by isFirstLoad.
 */
package com.tencent.qcloud.tim.uikit.emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyTeamFragment extends Fragment {

    /**
     * 第一次加载页面页面
     */
    private boolean isFirstLoad = true;

    /**
     *上下文
     */
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken here because onCreate runs before onCreateView, which uses it to
        // inflate.
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes skip setup, so initData and initEvent are not repeated when the fragment
        // comes back into view.
        if (isFirstLoad) {
            initData();
            initEvent();
            isFirstLoad = false;
        }
    }

    /**
     * Inflates with a null parent, so the root's layout parameters are not resolved against
     * container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //加载布局
        View contentView = LayoutInflater.from(mContext).inflate(getContentViewId(), null);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 加载布局文件
     *
     * @return 布局文件资源id
     */
    public abstract int getContentViewId();

    /**
     * 初始化布局
     */
    public void initView() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 初始化事件
     */
    public void initEvent() {

    }

}
