// Stand-in of the outside library "Flexbox" (com.google.android.flexbox) for this build: the wrap
// modes FlexboxLayout knows.
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int NOWRAP = 0;
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
