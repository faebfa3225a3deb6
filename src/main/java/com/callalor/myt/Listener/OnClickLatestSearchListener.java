/*
 * Callback that receives the query text of a tapped recent-search row.
 */
package com.callalor.myt.Listener;

public interface OnClickLatestSearchListener {
    void onClickLatestSearch(String searchQuery);
}
