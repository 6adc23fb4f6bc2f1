package cn.branonex.common.filter;

public final class R {
    public static final class raw {
        public static final int hudson = 2131623936;
        public static final int inkwell = 2131623937;
        public static final int lomo = 2131623938;
        public static final int sierra = 2131623939;

        private raw() {
        }
    }
}
