package callback;

/**
 * A page that handles the back key itself: true when it did, so the activity does not close.
 */
public interface BackPressHandler {
    boolean onBackPress();
}
