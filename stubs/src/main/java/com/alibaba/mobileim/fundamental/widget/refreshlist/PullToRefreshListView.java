// Stand-in for the Alibaba OpenIM SDK's PullToRefreshListView: PullToRefreshBase around a
// ListView, inflated from layouts. After a pull-down refresh that added rows on top, it keeps
// the previously first row in place when setNeedAutoSetSelection(true) was asked for.
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private int countBeforeRefresh;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first != null && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        if (list.getLastVisiblePosition() < list.getCount() - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onRefreshStarted(boolean fromTop) {
        countBeforeRefresh = getRefreshableView().getCount();
    }

    @Override
    protected void onRefreshFinished(boolean fromTop, boolean keepPosition) {
        if (fromTop && keepPosition) {
            int added = getRefreshableView().getCount() - countBeforeRefresh;
            if (added > 0) {
                getRefreshableView().setSelection(added);
            }
        }
    }
}
