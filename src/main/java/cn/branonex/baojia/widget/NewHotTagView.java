/*
 * Holds the tag and the content separately and rebuilds the whole text from both after every
 * setter, so they can be set in any order. setHotTag and setFirstWord fill the same tag slot, so
 * the later call wins. setJumpUrl only manages the click listener.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.text.HtmlCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.branonex.baojia.utils.UrlRouter;

/**
 * One hot line: an optional coloured tag word, then the content (HTML allowed); a tap opens the
 * line's page when it has one.
 */
public class NewHotTagView extends TextView {

    /**
     * Null means there is no tag; otherwise it holds a styled span built by one of the two tag
     * setters.
     */
    private CharSequence tag;
    /**
     * Never null; it starts empty so render works before any content is set.
     */
    private CharSequence content = "";

    public NewHotTagView(Context context) {
        super(context);
    }

    public NewHotTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewHotTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A tag word in textColor on a bgColor ground (colours as "#rrggbb"). */
    public void setHotTag(String word, String textColor, String bgColor) {
        if (TextUtils.isEmpty(word)) {
            tag = null;
        } else {
            // The spaces on either side make the background reach a little beyond the letters.
            SpannableStringBuilder b = new SpannableStringBuilder(" " + word + " ");
            // Both spans cover the whole padded word, from start to end.
            b.setSpan(new ForegroundColorSpan(parse(textColor, Color.WHITE)), 0, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            b.setSpan(new BackgroundColorSpan(parse(bgColor, Color.RED)), 0, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tag = b;
        }
        render();
    }

    /** A tag word in the given colour, without a ground. */
    public void setFirstWord(String word, String color) {
        if (TextUtils.isEmpty(word)) {
            tag = null;
        } else {
            SpannableStringBuilder b = new SpannableStringBuilder(word);
            // The fallback is the text colour at the moment of the call, so an unreadable colour
            // leaves the word the same colour as the rest.
            b.setSpan(new ForegroundColorSpan(parse(color, getCurrentTextColor())), 0, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tag = b;
        }
        render();
    }

    public void setHotContentText(String html) {
        // Legacy mode turns the HTML into styled text; a null argument gives empty content.
        content = html == null ? "" : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
        render();
    }

    public void setJumpUrl(final String url) {
        // A null or empty address removes any earlier listener, so a reused view does not open an
        // old page.
        if (TextUtils.isEmpty(url)) {
            setOnClickListener(null);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(v.getContext(), url, null);
            }
        });
    }

    private void render() {
        SpannableStringBuilder b = new SpannableStringBuilder();
        if (tag != null) {
            // A space separates tag and content. For example, setHotTag("New", …) followed by
            // content "Sale" gives " New  Sale".
            b.append(tag).append(' ');
        }
        b.append(content);
        setText(b);
    }

    /**
     * Any RuntimeException from Color.parseColor, such as one raised by a null, empty or malformed
     * string, yields the fallback.
     */
    private static int parse(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
