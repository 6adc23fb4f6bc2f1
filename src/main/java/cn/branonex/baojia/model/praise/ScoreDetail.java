/*
 * One named scored item with detail text; score starts at -1.
 */
package cn.branonex.baojia.model.praise;

public class ScoreDetail {
    public String item_id;
    public String name;
    public float score = -1;
    public String detail;

}
