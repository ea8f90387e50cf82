package listener;

/**
 * The update dialog was closed.
 */
public interface UpdateDialogListener {
    void onDismiss();
}
