/*
 * Holds a single int count that is set at construction and has no accessor.
 */
package cn.branonex.transfer.data;

public class CountHolder {

    private int count;

    public CountHolder (int count){
        this.count = count;
    }
}
