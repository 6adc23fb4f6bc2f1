package cn.branonex.baojia.model;

import java.util.List;

/** Price cuts the new-car home announces. */
public class DepreciateInfo {

    /**
     * type 0 shows nothing, 2 the cut cars among the user's followed ones, other values the new
     * cuts; total counts all cut cars, list holds the first of them.
     */
    public static class DepreciateSummary {
        public int type;
        public int total;
        public List<CarTypeItem> list;
    }
}
