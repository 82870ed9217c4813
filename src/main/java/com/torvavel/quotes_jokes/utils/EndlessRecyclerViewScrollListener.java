/*
 * Fires a page load when the final adapter position becomes visible. It keeps a running page
 * counter that starts the first load at 1.
 */
package com.torvavel.quotes_jokes.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when the last visible item is the last of the list, and again only after
 * the item count has grown. A GridLayoutManager is a LinearLayoutManager too.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private int loadedAtCount = 0;
    private int page = 0;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // Example: 10 quotes plus the loading row make 11 items. When position 10 is visible,
        // loadedAtCount becomes 11 and onLoadMore(1, 11) runs. Later scrolls do nothing until the
        // count exceeds 11.
        if (totalItemCount > loadedAtCount && layoutManager.findLastVisibleItemPosition() == totalItemCount - 1) {
            loadedAtCount = totalItemCount;
            onLoadMore(++page, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
