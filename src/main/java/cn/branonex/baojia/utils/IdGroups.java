/*
 * Holds seven fixed groups of string ids, named A to G with one to three ids each, as shared
 * public constants.
 */
package cn.branonex.baojia.utils;

public class IdGroups {
    public static final String[] idGroupA = {"1212","1266"};
    public static final String[] idGroupB = {"1278","1279"};
    public static final String[] idGroupC = {"1214","1274","1428"};
    public static final String[] idGroupD = {"4024"};
    public static final String[] idGroupE = {"1039","1268"};
    public static final String[] idGroupF = {"1282","1283"};
    public static final String[] idGroupG = {"579","1276"};
}
