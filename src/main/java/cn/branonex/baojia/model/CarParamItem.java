/*
 * Holds one name/value parameter entry with an order ID, a type and a colour ID, all kept as
 * Strings with plain getters and setters.
 */
package cn.branonex.baojia.model;

public class CarParamItem {

    private String Name;
    private String Value;
    private String OrderId;
    private String Type;
    private String ColorId;

    public String getColorId() {
        return ColorId;
    }

    public void setColorId(String colorId) {
        ColorId = colorId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * OrderId is text, so sorting by it compares strings ("10" before "9") unless the caller
     * parses it first.
     */
    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
