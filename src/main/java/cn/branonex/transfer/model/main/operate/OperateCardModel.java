/*
 * Link model with a report key and a shown marker stored as bit 0 of cState; show sets the bit and
 * hasShow reads it back.
 */
package cn.branonex.transfer.model.main.operate;

public class OperateCardModel extends OperateLinkModel {
    private String report_key; //点位key
    private int cState; //内部逻辑使用，增加位运算，用户标示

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
