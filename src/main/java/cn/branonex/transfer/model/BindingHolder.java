/*
 * Mutable holder for one string, set and read directly through its public field.
 */
package cn.branonex.transfer.model;

public class BindingHolder {
    public String binding;
}
