/*
 * Adds lazy visibility callbacks for pager pages and show/hide fragments, on top of a root view
 * that is inflated once and kept. Each lifecycle or visibility hook calls
 * dispatchVisibilityChange, which combines resumed state, an existing view, the user-visible hint
 * and the hidden flag. It fires a callback only when that combined value changes: onFirstVisible
 * plus initEvents the first time, onVisible afterwards, and onInVisible when visibility is lost.
 * Separately, after the first resume an idle handler calls initVisible once, when the main
 * thread's message queue goes idle. Subclasses supply the layout through setLayoutId and fill in
 * initView and initData.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtil;

import java.lang.ref.SoftReference;

public abstract class BaseManagerFragment extends BasePagerFragment {
    protected View mRootView;

    /**
     * Cleared on the first visible change, so onFirstVisible and initEvents run once per fragment
     * instance.
     */
    protected boolean isFirstVisible = true;

    /**
     * 当前这个Fragment是否可见
     * 因为无法直接监听到fragment是否可见 所以需要自己实现
     */
    protected boolean isUserVisible;


    /**
     * Last state seen by dispatchVisibilityChange. Comparing against it means only real changes
     * fire callbacks, so repeated resumes or hints with no change do nothing.
     */
    private boolean mIsCurrentlyVisible = false;

    /**
     * Keeps the idle handler from being queued on every resume; it stays set for the fragment's
     * life.
     */
    private boolean mIsIdleHandlerAdded = false;
    private FragmentIdleHandler mIdleHandler;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUserVisible = false;
        mIdleHandler = new FragmentIdleHandler(this);
    }

    public static class FragmentIdleHandler implements MessageQueue.IdleHandler {

        /**
         * A soft reference, so the queued handler does not hold the fragment strongly; it is
         * cleared in onDestroy.
         */
        public final SoftReference<BaseManagerFragment> fragmentRef;

        @Override
        public boolean queueIdle() {

            BaseManagerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.initVisible();
            }
            // Returning false removes the handler from the queue after this single run.
            return false;
        }

        public void clear() {
            fragmentRef.clear();
        }

        public FragmentIdleHandler(BaseManagerFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls return the same root, which onDestroyView has already detached from its old
        // parent. initView, initData and the back-button wiring run only with the first inflate.
        if (mRootView == null) {
            mRootView = inflater.inflate(setLayoutId(), container, false);

            initView(inflater, container, savedInstanceState);

            initData(savedInstanceState);

            // Subclasses return false from setOnKeyDown to leave iv_back unwired.
            if (setOnKeyDown()) {
                setBackListener();
            }
        }
        return mRootView;
    }

    public boolean setOnKeyDown() {
        return true;
    }

    /**
     * 新页面左上角返回
     */
    public void setBackListener() {
        if (getActivity() == null || mRootView == null) {
            return;
        }
        View back = mRootView.findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.finishWithAnimation(getActivity());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRootView = null;
        if (mIdleHandler != null) {
            mIdleHandler.clear();
            mIdleHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        // A View can have only one parent, so the kept root is detached here before the next
        // onCreateView hands it to a new container.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        super.onDestroyView();
    }


    /**
     * 在fragment重新设置显示或隐藏 调用
     * 通过显示隐藏fragment时 fragment是否是可见状态
     *
     * @param hidden true 代表隐藏 fragment
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisibilityChange();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisibilityChange();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsIdleHandlerAdded && mIdleHandler != null) {
            mIsIdleHandlerAdded = true;
            Looper.myQueue().addIdleHandler(mIdleHandler);
        }
        dispatchVisibilityChange();
    }

    /**
     * 通过setUserVisibleHint(boolean isVisibleToUser)实现viewpager中fragment
     * 的 数据 懒加载
     *
     * @param isVisibleToUser app 创建fragment后 过度动画结束后
     *                        是fragment 从可见到不可见
     *                        从不可见到可见 调用这个方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibilityChange();
    }

    /**
     * fragment 当前是否显示了  state
     */
    private void dispatchVisibilityChange() {
        // Example: a pager page that is resumed but not selected has a false hint and stays
        // invisible. When it is swiped in, setUserVisibleHint(true) makes this true and, the first
        // time, onFirstVisible and initEvents run. Swiping away then gives onInVisible, and coming
        // back gives onVisible.
        boolean visible = isResumed() && getView() != null && getUserVisibleHint() && !isHidden();
        if (visible == mIsCurrentlyVisible) {
            return;
        }
        mIsCurrentlyVisible = visible;
        // Mirrored into the protected field so subclasses can read the current state.
        isUserVisible = visible;
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstVisible();
                initEvents();
            } else {
                onVisible();
            }
        } else {
            onInVisible();
        }
    }

    /**
     * 第一次 resume 后主线程空闲时调用一次
     */
    public void initVisible() {
    }

    public void onFirstVisible() {
    }

    /**
     * 普通从不可见到可见 可以是 hidden 到 不hidden
     * setUserVisibleHint(false) 到 setUserVisibleHint(true) 的时候调用
     */
    public void onVisible() {
    }

    /**
     * 从前台可见到不可见 是resume fragment执行pause 时调用
     */
    public void onInVisible() {
    }

    public abstract int setLayoutId();

    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    }

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    public void initEvents() {
    }

}
