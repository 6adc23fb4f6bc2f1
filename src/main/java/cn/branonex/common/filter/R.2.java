/*
 * Holds four distinct int constants in a nested raw class, read by name as static fields.
 */
package cn.branonex.common.filter;

public final class R {
    public static final class raw {
        public static final int hudson=0x7f0d0000;
        public static final int inkwell=0x7f0d0001;
        public static final int lomo=0x7f0d0002;
        public static final int sierra=0x7f0d0003;
    }
}
