package listener;

/**
 * A click on a paster (sticker) of a list, by position.
 */
public interface OnPasterClickListener {
    void onPasterClick(int position);
}
