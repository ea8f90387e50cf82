/*
 * Callbacks a pager reports to: page selection, scroll progress and state, readiness, reset and
 * data changes.
 */
package app.pager;

public interface PageChangeListener {
    void onPageSelected(int position);
    void onPageScrolled(int position,float positionOffset,int positionOffsetPixels);
    void onPageScrollStateChanged(int state);
    void onPageReady();
    void onPageReset();
    void notifyDataSetChanged();
}
