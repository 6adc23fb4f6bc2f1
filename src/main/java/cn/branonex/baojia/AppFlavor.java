/*
 * Names the host apps; each constant's string equals its name and is what toString returns, which
 * AppConfig compares against.
 */
package cn.branonex.baojia;

/**
 * app 标识
 */
public enum AppFlavor {
    DrivingTest("DrivingTest"),
    QueryViolations("QueryViolations"),
    Transfer("Transfer"),
    DratetiaWelfare("DratetiaWelfare"),
    Dratetia("Dratetia");

    String value;

    AppFlavor(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }


}
