/*
 * Bundles a force-refresh flag with a limit that stays -1 unless the two-argument constructor
 * supplies one; only limit has a getter.
 */
package cn.branonex.baojia.bean;

public class LoadOptions {
    private boolean forceRefresh;
    private int limit = -1;

    public LoadOptions(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public LoadOptions(boolean forceRefresh, int limit) {
        this.forceRefresh = forceRefresh;
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }
}
