/*
 * Lists service kinds, each with a power-of-two code (1, 2, 4, 8, 16) and a display label that
 * toString returns.
 */
package cn.branonex.transfer.service.type;

public enum ServiceType {
    DaiJiao(1,"违章代缴"),
    CheWu(2,"车务代办"),
    DaiPai(4,"代拍牌"),
    YOUKA(8,"油卡充值"),
    HUAFEI(16,"话费流量");

    public int code;
    public String label;

    ServiceType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return String.valueOf(label);
    }

}
