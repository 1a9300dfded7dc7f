/*
 * Refresh policy for PullToRefreshLayout that allows pull-down refreshing and reports pull-up
 * loading as off.
 */
package util;

import refresh.PullToRefreshLayout;

/**
 * 只允许下拉刷新，禁用上拉加载
 */

public class NoPullRefresh implements PullToRefreshLayout.OnRefreshDownOrUp {

    @Override
    public boolean isPullLoadEnable() {
        return false;
    }

    @Override
    public boolean isPullDownEnable() {
        return true;
    }
}
