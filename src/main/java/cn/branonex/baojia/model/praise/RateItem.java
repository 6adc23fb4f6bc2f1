/*
 * One rated aspect with good and bad vote counts; isGood classifies the balance and getAllCount
 * formats the total for display.
 */
package cn.branonex.baojia.model.praise;

public class RateItem {
    public static final int GOOD_POINT = 1;
    public static final int NO_POINT = 0;
    public static final int BAD_POINT = -1;
    public static final int SAME_POINT = 2;
    public String name;
    public int good_num;
    public int bad_num;
    public String rate;

    public RateItem() {

    }

    /**
     * Returns GOOD_POINT or BAD_POINT when one count is larger. On a tie it returns NO_POINT if
     * both counts are 0, otherwise SAME_POINT, as for 3 and 3.
     */
    public int isGood() {
        if (good_num > bad_num) {
            return GOOD_POINT;
        } else if (good_num < bad_num) {
            return BAD_POINT;
        } else {
            if (good_num == 0) {
                return NO_POINT;
            } else {
                return SAME_POINT;
            }
        }
    }

    public String getAllCount() {
        int all = good_num + bad_num;
        // Totals above 99 show as "99+", so 60 good and 45 bad give "99+".
        return all > 99 ? "99+" : String.valueOf(all);
    }

}
