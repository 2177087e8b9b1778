/*
 * Single no-argument, no-result callback that implementers supply and callers invoke through
 * onLoadMore.
 */
package english.education.learning_level_3.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
