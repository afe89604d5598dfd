// Stand-in for the SwipeListView library's listener base class, which no registry here serves:
// the two callbacks the app overrides, with empty bodies.
package com.fortysevendeg.swipelistview;

public abstract class BaseSwipeListViewListener {
    public void onClickFrontView(int position) {
    }

    public void onStartOpen(int position, int action, boolean right) {
    }
}
