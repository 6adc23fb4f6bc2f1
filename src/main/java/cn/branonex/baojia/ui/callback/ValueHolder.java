/*
 * Wraps a single value passed in at construction; the value has no accessor.
 */
package cn.branonex.baojia.ui.callback;

/**
 * 持有一个值
 */
public class ValueHolder<P> {


    private P value;

    public ValueHolder(P value) {
        this.value = value;
    }

}
