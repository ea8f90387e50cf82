package listener;

/**
 * The save and delete actions a page offers for the item it shows.
 */
public interface FragmentActionListener {
    void onSaveClick();

    void onDeleteClick();
}
