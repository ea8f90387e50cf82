package listener;

/**
 * A click on a list item: its position and the item.
 */
public interface ItemClickListener<T> {
    void onItemClick(int position, T item);
}
