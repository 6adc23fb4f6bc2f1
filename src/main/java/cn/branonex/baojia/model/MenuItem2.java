/*
 * Menu entry with texts, a jump target and a text seq.
 */
package cn.branonex.baojia.model;

public class MenuItem2 {
    public String name;
    public String title;
    public String sub_title;
    public String jump;
    public String tid;

    /**
     * Parses seq on each call; "2" gives 2, while null or "a" throws inside parseInt and yields 5.
     */
    public int getSeq() {
        try {
            return Integer.parseInt(seq);
        } catch (Exception ex) {
            return 5;
        }
    }

    public String seq;
}
