/*
 * Refresh policy for PullToRefreshLayout that enables pull-up loading and disables pull-down
 * refreshing.
 */
package util;

import refresh.PullToRefreshLayout;

/**
 * 自定义上拉加载
 */

public class NoDownRefresh implements PullToRefreshLayout.OnRefreshDownOrUp {
    @Override
    public boolean isPullLoadEnable() {
        return true;
    }

    @Override
    public boolean isPullDownEnable() {
        return false;
    }
}
