/*
 * Joins the refresh and load-more callbacks into one listener type.
 */
package refresh;

public interface RefreshListenerBase extends OnRefreshListener, OnLoadMoreListener {
}
