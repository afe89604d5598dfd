// Stand-in for the SwipeListView library, which no registry here serves: a plain ListView whose
// row taps reach the listener's onClickFrontView. There is no swiping, so rows never open.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {
    private BaseSwipeListViewListener listener;
    private int offsetLeft;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Stored but never read here, where rows do not swipe; the library passes it to its swipe
     * handling.
     */
    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void closeOpenedItems() {
        // Rows never open here, so there is nothing to close.
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        if (listener != null) {
            listener.onClickFrontView(position);
            return true;
        }
        return handled;
    }
}
