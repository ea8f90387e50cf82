/*
 * Reports that a refresh ended, whether it succeeded, and whether more data remains.
 */
package refresh;

public interface RefreshCompleteListener {
    void onRefreshComplete(boolean success, boolean hasMore);
}
