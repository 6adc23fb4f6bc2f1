package com.dratetia.libraries.clui.text.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

/**
 * Finds the emoji in a text and sets them in the emoji size. With useSystemDefault the text is
 * left as it is, so emoji show at the text's own size.
 */
public final class EmojiParser {

    private EmojiParser() {
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize, boolean useSystemDefault) {
        addEmojis(context, text, emojiSize, 0, text == null ? 0 : text.length(), useSystemDefault);
    }

    /** Only the part of the text from start over length chars is scanned (e.g. what was just typed). */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int start, int length,
                                 boolean useSystemDefault) {
        if (useSystemDefault || text == null || emojiSize <= 0) {
            return;
        }
        int i = Math.max(0, start);
        length = Math.min(text.length(), i + length);
        while (i < length) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                int end = i + count;
                // a run of emoji, with their joiners and modifiers, gets one span
                while (end < length) {
                    int next = Character.codePointAt(text, end);
                    if (!isEmoji(next) && !isEmojiModifier(next)) {
                        break;
                    }
                    end += Character.charCount(next);
                }
                text.setSpan(new AbsoluteSizeSpan(emojiSize), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = end;
            } else {
                i += count;
            }
        }
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF);
    }

    private static boolean isEmojiModifier(int codePoint) {
        return (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF) || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
