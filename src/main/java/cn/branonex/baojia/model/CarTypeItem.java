package cn.branonex.baojia.model;

/** One car with a price cut: its series name, picture and the page it opens. */
public class CarTypeItem {
    public String serialName;
    public String carImage;
    public String link;
}
