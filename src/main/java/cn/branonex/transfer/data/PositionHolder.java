/*
 * Holds a single int position in a public, mutable field that the constructor sets.
 */
package cn.branonex.transfer.data;

public class PositionHolder {

    public int position;

    public PositionHolder(int position){
        this.position = position;
    }
}
