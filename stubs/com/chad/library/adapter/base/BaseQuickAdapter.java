// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad:BaseRecyclerViewAdapterHelper), which the
// registry doesn't serve: the quick adapter, with the members the app calls.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Binds a list of items to holders made from one layout ({@link #convert}), with an optional header row, an empty
 * view shown while the list is empty, a load-more footer that asks its listener for the next page, and item and
 * child click listeners. Positions given to listeners are positions in {@link #getData()}.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private boolean mIsUseEmpty = true;

    private LoadMoreView mLoadMoreView = LoadMoreView.simple();
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable = false;
    private boolean mNextLoadEnable = false;
    private boolean mLoading = false;
    private int mPreLoadNumber = 1;
    private boolean mUpFetchEnable = false;

    private boolean mOpenAnimationEnable = false;
    private int mLastAnimatedPosition = -1;

    private SpanSizeLookup mSpanSizeLookup;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemChildLongClickListener mOnItemChildLongClickListener;

    /** The adapter keeps this very list (changes made to it show after a notify). */
    @SuppressWarnings("unchecked")
    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<? extends T> data) {
        this.mData = data == null ? new ArrayList<T>() : (List<T>) data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(@Nullable List<? extends T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** Fills the holder of one item. */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /** The item at this data position, or null outside the list. */
    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /** Replaces the list (null gives an empty one; the adapter keeps this very list) and resets the load-more footer. */
    @SuppressWarnings("unchecked")
    public void setNewData(@Nullable List<? extends T> data) {
        this.mData = data == null ? new ArrayList<T>() : (List<T>) data;
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void replaceData(@NonNull Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setData(int index, @NonNull T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void addData(@NonNull T data) {
        mData.add(data);
        notifyItemInserted(mData.size() + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(int position, @NonNull T data) {
        mData.add(position, data);
        notifyItemInserted(position + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        compatibilityDataSizeChanged(newData.size());
    }

    public void addData(int position, @NonNull Collection<? extends T> newData) {
        mData.addAll(position, newData);
        notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
        compatibilityDataSizeChanged(newData.size());
    }

    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        compatibilityDataSizeChanged(0);
        notifyItemRangeChanged(internalPosition, mData.size() - position);
    }

    /** When the list has just become empty or non-empty, the empty view comes or goes: redraw all. */
    private void compatibilityDataSizeChanged(int size) {
        if (mData.size() == size) {
            notifyDataSetChanged();
        }
    }

    // ---- header and empty view ----

    public int addHeaderView(View header) {
        return addHeaderView(header, -1);
    }

    public int addHeaderView(View header, int index) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(header);
        int childCount = mHeaderLayout.getChildCount();
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        mHeaderLayout.addView(header, index);
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        return index;
    }

    public void removeHeaderView(View header) {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        mHeaderLayout.removeView(header);
        if (mHeaderLayout.getChildCount() == 0) {
            notifyItemRemoved(0);
        }
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        mHeaderLayout.removeAllViews();
        notifyItemRemoved(0);
    }

    /** 1 while a header view is added, else 0. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    /** Shown in place of the items while the list is empty. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
            }
            mEmptyLayout.setLayoutParams(layoutParams);
        }
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        // Unlike the library, which sets isUseEmpty back to true when an empty view is set, this
        // stub keeps an earlier isUseEmpty(false), so the new empty view stays hidden.
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setEmptyView(@LayoutRes int layoutResId, ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        setEmptyView(view);
    }

    @Nullable
    public View getEmptyView() {
        return mEmptyLayout;
    }

    /** false hides the empty view even while the data is empty. */
    public void isUseEmpty(boolean isUseEmpty) {
        mIsUseEmpty = isUseEmpty;
    }

    private int getEmptyViewCount() {
        if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mIsUseEmpty) {
            return 0;
        }
        return mData.isEmpty() ? 1 : 0;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        openLoadMore(requestLoadMoreListener);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        openLoadMore(requestLoadMoreListener);
    }

    private void openLoadMore(RequestLoadMoreListener requestLoadMoreListener) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
    }

    public void setLoadMoreView(LoadMoreView loadingView) {
        this.mLoadMoreView = loadingView;
    }

    /** 1 while the load-more footer is shown, else 0. */
    public int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreView.isLoadEndMoreGone()) {
            return 0;
        }
        return mData.isEmpty() ? 0 : 1;
    }

    public int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** The page asked for has arrived: the footer can ask for the next one. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the footer shows its end view, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /** The page failed: the footer shows its fail view, and a click on it asks again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void setEnableLoadMore(boolean enable) {
        int oldLoadMoreCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newLoadMoreCount = getLoadMoreViewCount();
        if (oldLoadMoreCount == 1) {
            if (newLoadMoreCount == 0) {
                notifyItemRemoved(getLoadMoreViewPosition());
            }
        } else if (newLoadMoreCount == 1) {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    /** Asks for the next page when this many items (or fewer) are left below the bound one. */
    public void setPreLoadNumber(int preLoadNumber) {
        if (preLoadNumber > 1) {
            mPreLoadNumber = preLoadNumber;
        }
    }

    public void setUpFetchEnable(boolean upFetch) {
        // Only stored in this stub; the library also asks an up-fetch listener for more data when
        // a row near the top is bound.
        this.mUpFetchEnable = upFetch;
    }

    public boolean isUpFetchEnable() {
        return mUpFetchEnable;
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        if (position < getItemCount() - mPreLoadNumber) {
            return;
        }
        if (mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (!mLoading) {
            mLoading = true;
            if (mRecyclerView != null) {
                mRecyclerView.post(() -> mRequestLoadMoreListener.onLoadMoreRequested());
            } else {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    // ---- animation ----

    /** Items fade in the first time they are shown. */
    public void openLoadAnimation() {
        this.mOpenAnimationEnable = true;
    }

    // ---- recycler view ----

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The library throws when the adapter is already bound to a RecyclerView; this stub
        // rebinds without that check.
        mRecyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** A child view of the item shown at this layout position, or null while it isn't shown. */
    @Nullable
    public View getViewByPosition(int position, @IdRes int viewId) {
        return getViewByPosition(mRecyclerView, position, viewId);
    }

    @Nullable
    public View getViewByPosition(RecyclerView recyclerView, int position, @IdRes int viewId) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (!(holder instanceof BaseViewHolder)) {
            return null;
        }
        return ((BaseViewHolder) holder).getView(viewId);
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.mSpanSizeLookup = spanSizeLookup;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (isFixedViewType(type)) {
                        return gridManager.getSpanCount();
                    }
                    if (mSpanSizeLookup != null) {
                        return mSpanSizeLookup.getSpanSize(gridManager, position - getHeaderLayoutCount());
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (isFixedViewType(type)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else if (mOpenAnimationEnable && holder.getLayoutPosition() > mLastAnimatedPosition) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f);
            animator.setDuration(300);
            animator.start();
            mLastAnimatedPosition = holder.getLayoutPosition();
        }
    }

    protected boolean isFixedViewType(int type) {
        return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        // While the empty view shows, the header row stays in this stub; the library leaves the
        // header out then unless setHeaderAndEmpty(true) was called.
        if (getEmptyViewCount() == 1) {
            return getHeaderLayoutCount() + 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        int adjPosition = position - headerCount;
        if (adjPosition < mData.size()) {
            return getDefItemViewType(adjPosition);
        }
        // Every row past the data gets the load-more type here, since this stub has no footer
        // views; in the library, footer rows (FOOTER_VIEW, from addFooterView) sit between the
        // data and the load-more row, which also moves the load-more position down by one.
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.mContext = parent.getContext();
        this.mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                detach(mHeaderLayout);
                holder = createBaseViewHolder(mHeaderLayout);
                break;
            case EMPTY_VIEW:
                detach(mEmptyLayout);
                holder = createBaseViewHolder(mEmptyLayout);
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(mLoadMoreView.createView(parent));
                holder.itemView.setOnClickListener(v -> {
                    if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(getLoadMoreViewPosition());
                    }
                });
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(holder);
        }
        holder.setAdapter(this);
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /** Makes a holder of the adapter's declared holder class (a nested or inner class too), else a BaseViewHolder. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass(getClass());
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                    Constructor<?> constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                    constructor.setAccessible(true);
                    return (K) constructor.newInstance(this, view);
                }
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                // The library doesn't throw here: it logs the failure and falls back to a plain
                // BaseViewHolder.
                throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private static Class<?> findHolderClass(Class<?> adapterClass) {
        Class<?> current = adapterClass;
        while (current != null && current != Object.class) {
            Type type = current.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                    if (argument instanceof ParameterizedType) {
                        Type raw = ((ParameterizedType) argument).getRawType();
                        if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                            return (Class<?>) raw;
                        }
                    }
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }

    private void bindViewClickListener(final BaseViewHolder holder) {
        // This stub always attaches the click and long-click listeners and reads the layout
        // position; the library attaches each one only if its listener is already set when the
        // holder is made, and reads the adapter position.
        View view = holder.itemView;
        // Looked up at click time, so a listener set after the holders were made still hears the clicks.
        view.setOnClickListener(v -> {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            if (mOnItemClickListener != null && position >= 0) {
                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            return mOnItemLongClickListener != null && position >= 0
                    && mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
        });
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
            case FOOTER_VIEW:
                break;
            case LOADING_VIEW:
                mLoadMoreView.convert(holder);
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    // ---- listeners ----

    void dispatchItemChildClick(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        if (mOnItemChildClickListener != null && position >= 0) {
            mOnItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    boolean dispatchItemChildLongClick(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        return mOnItemChildLongClickListener != null && position >= 0
                && mOnItemChildLongClickListener.onItemChildLongClick(this, view, position);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }
}
