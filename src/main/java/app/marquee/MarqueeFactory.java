/*
 * Base for marquee content: a subclass turns each data item into a view, and the factory keeps
 * items and views in matching order. setItems builds the views and attaches click handling. If a
 * MarqueeView was attached earlier through setMarqueeView, setItems also pushes the factory to it,
 * so attach the view before calling setItems. A click reports an ItemHolder carrying the clicked
 * item's view, data and position.
 */
package app.marquee;

import android.content.Context;
import android.view.View;

import com.lorrarel.main.view.marqueetextview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {


    public Context context;
    /**
     * 每个单元上TextView的集合
     */
    public List<T> views;
    public List<E> items;
    /**
     * Stored as each view's tag so a click can recover which item it belongs to.
     */
    public static class ItemHolder<V extends View, P> {

        public V view;

        public P data;

        public int position;

        public ItemHolder(V view, P data, int position) {
            this.view = view;
            this.data = data;
            this.position = position;
        }
    }
    public OnItemClickListener listener;
    public boolean bounded;
    public MarqueeView mMarqueeView;

    public MarqueeFactory(Context context) {
        this.context = context;
    }

    /**
     * 创建一个view
     *
     * @param data 该view对应的数据
     * @return 生成后的view
     */
    public abstract T createView(E data);

    /**
     * Needs both a listener and items, so whichever of setItems and setOnItemClickListener runs
     * second does the binding. views.get(i) relies on setItems having built one view per item.
     */
    public final void bindClickListeners() {
        // Once bound, skip; setItems clears the flag whenever it builds new views.
        if (bounded)
            return;
        if (listener != null && items != null) {
            for (int i = 0; i < items.size(); i++) {
                final T child = views.get(i);
                final E data = items.get(i);
                child.setTag(new ItemHolder<>(child, data, i));
                // The handler reads the listener field at click time, so a later
                // setOnItemClickListener takes effect even though binding is skipped once done.
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //noinspection uncheck
                        listener.onItemClick((ItemHolder<T, E>) view.getTag());
                    }
                });
            }
            bounded = true;
        }
    }

    public void setItems(List<E> items) {
        // A null or empty list is ignored, leaving the previous items and views in place.
        if (items == null || items.size() == 0) {
            return;
        }
        this.items = items;
        this.views = new ArrayList<>();
        bounded = false;

        for (int i = 0; i < items.size(); i++) {
            final T view = createView(items.get(i));
            views.add(view);
        }

        bindClickListeners();

        //通知组件更新数据，如果是setItems之后再设置，这里需要判null
        if (mMarqueeView != null) {
            mMarqueeView.setMarqueeFactory(this);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> listener) {
        this.listener = listener;
        bindClickListeners();
    }

    public interface OnItemClickListener<V extends View, E> {
        void onItemClick(MarqueeFactory.ItemHolder<V, E> holder);
    }

    public List<T> getViews() {
        return views;
    }

    //绑定组件
    public void setMarqueeView(MarqueeView marqueeView) {
        mMarqueeView = marqueeView;
    }
}
