/*
 * An EditText that runs EmojiParser over each stretch of newly inserted or replaced text, drawing
 * emojis at a size that defaults to the text size.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.text.emoji.EmojiParser;

public class RichEditText extends AppCompatEditText {

    private boolean useSystemDefault = false;
    private int emojiSize;

    public RichEditText(Context context) {
        super(context);
        initEmoji(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmoji(context);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEmoji(context);
    }

    private void initEmoji(Context context) {
        // Re-setting the current text makes onTextChanged fire again now that emojiSize holds the
        // text size, so text present at construction is emojified at that size.
        emojiSize = (int)getTextSize();
        CharSequence text = getText();
        setText(text);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only the changed range, from start for lengthAfter characters, is parsed; pure deletions
        // skip parsing.
        if (lengthAfter > 0){
            emojify(start,lengthAfter);
        }
    }

    private void emojify(int start, int lengthAfter) {
        Editable text = getText();
        if (!TextUtils.isEmpty(text)) {
            EmojiParser.addEmojis(getContext(), text, emojiSize,
                    start, lengthAfter, useSystemDefault);
        }

    }

    /**
     * @return text original.
     */
    public CharSequence getOriginalText(){
        return getText();
    }

    /**
     * Set the size of the emojicon in pixels.
     *
     * @param pixels
     */
    public void setEmojiconSize(int pixels) {
        emojiSize = pixels;
        emojify(0, -1);
    }

    /**
     * The flag is read only when text changes later; spans already in the text stay as they were.
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
