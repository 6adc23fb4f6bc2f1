/*
 * Video feed item with a report key and a shown flag; show ORs bit 0 into cState, so repeated
 * calls keep hasShow true.
 */
package cn.branonex.transfer.model.main.operate;

import com.dratetia.libraries.clinfo.category.VideoFeedItem;

public class OperateClInfoModel extends VideoFeedItem {
    private String report_key;
    private int cState;

    public String getReport_key() {
        return report_key;
    }

    public void setReport_key(String report_key) {
        this.report_key = report_key;
    }

    public boolean hasShow() {
        return (cState & 1) == 1;
    }

    public void show() {
        this.cState = this.cState | 1;
    }
}
