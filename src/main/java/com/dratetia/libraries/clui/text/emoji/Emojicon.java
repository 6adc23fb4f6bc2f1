/*
 * Wraps one emoji as a String made from a code point, a single char or a ready string. Equality
 * and hashing follow that string, so emojis with the same text match in sets and maps.
 */
package com.dratetia.libraries.clui.text.emoji;

/**
 * One emoji of the pickers' lists, kept as the text it stands for.
 */
public class Emojicon {

    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        // toChars gives two chars for code points above 0xFFFF, so these emoji stay whole.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }

    public static Emojicon fromChars(String chars) {
        return new Emojicon(chars);
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
