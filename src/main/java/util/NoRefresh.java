/*
 * Refresh policy for PullToRefreshLayout that reports both pulling gestures as disabled.
 */
package util;

import refresh.PullToRefreshLayout;

/**
 * 禁用下拉刷新和上拉加载
 */

public class NoRefresh implements PullToRefreshLayout.OnRefreshDownOrUp {


    @Override
    public boolean isPullLoadEnable() {
        return false;
    }

    @Override
    public boolean isPullDownEnable() {
        return false;
    }
}
