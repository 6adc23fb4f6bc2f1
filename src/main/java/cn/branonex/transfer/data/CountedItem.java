/*
 * Read-only pairing of a name with an int count, both set once in the constructor.
 */
package cn.branonex.transfer.data;

public class CountedItem {

    private String name;
    private int count;

    public CountedItem(String name, int count){
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
