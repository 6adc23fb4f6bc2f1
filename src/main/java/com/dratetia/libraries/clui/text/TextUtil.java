/*
 * Adds spans in place to a SpannableStringBuilder through five overloads of
 * processSpannableString. Each overload is a separate pass: web addresses, keyword colours, a
 * scaled first character, @names, and given link texts. None of the passes changes the characters,
 * only the spans. Every span is exclusive at both ends, so text inserted at a span's edges is not
 * covered. Link and @name spans share one colour constant, and the nested PlainUrlSpan draws links
 * in that colour without an underline.
 */
package com.dratetia.libraries.clui.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.util.Patterns;

import com.dratetia.libraries.clui.text.model.RichLinkModel;
import com.dratetia.libraries.clui.text.span.ClickableTextSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/** The span steps of RichTextView, each adding its spans to the text being built. */
final class TextUtil {

    /** The colour of links and @names. */
    private static final int LINK_COLOR = 0xFF3B8CED;

    private TextUtil() {
    }

    /** Web addresses become links; linkUrlStyle 0 leaves them as plain text. */
    static void processSpannableString(SpannableStringBuilder builder, int textSize, int linkUrlStyle) {
        if (linkUrlStyle == 0) {
            return;
        }
        // Runs Android's web-address pattern directly over the builder's characters.
        Matcher matcher = Patterns.WEB_URL.matcher(builder);
        while (matcher.find()) {
            String url = matcher.group();
            // A URLSpan already overlapping the match, such as one from the link-model pass run
            // earlier, is kept, and the match gets no second span.
            if (builder.getSpans(matcher.start(), matcher.end(), URLSpan.class).length > 0) {
                continue;
            }
            builder.setSpan(new PlainUrlSpan(url), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Every occurrence of each keyword in the highlight colour. */
    static void processSpannableString(SpannableStringBuilder builder, List<String> keywords, int highlightColor) {
        if (keywords == null) {
            return;
        }
        String text = builder.toString();
        for (String keyword : keywords) {
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            // The search resumes after each match, so occurrences don't overlap: keyword "aa" in
            // "aaaa" is coloured at 0 and 2 only.
            int index = text.indexOf(keyword);
            while (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(highlightColor), index, index + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(keyword, index + keyword.length());
            }
        }
    }

    /** The first character scaled by firstScale; 0 leaves it. */
    static void processSpannableString(SpannableStringBuilder builder, float firstScale) {
        // A scale of zero or below, or an empty text, adds nothing.
        if (firstScale <= 0 || builder.length() == 0) {
            return;
        }
        // The span covers a whole code point, two chars for a surrogate pair, so the pair is never
        // split.
        int end = Character.charCount(Character.codePointAt(builder, 0));
        builder.setSpan(new RelativeSizeSpan(firstScale), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** "@name" for each name of the map becomes a clickable span carrying the name's value. */
    static void processSpannableString(SpannableStringBuilder builder, Map<String, String> atSpans) {
        if (atSpans == null || atSpans.isEmpty()) {
            return;
        }
        String text = builder.toString();
        for (Map.Entry<String, String> entry : atSpans.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            // The search matches prefixes: key "abc" gives "@abc", which is also found inside
            // "@abcd" and spans its first four characters.
            String at = "@" + entry.getKey();
            int index = text.indexOf(at);
            while (index >= 0) {
                // A new span per match, because setting the same span object again would move it
                // rather than add a second one.
                ClickableTextSpan span = new ClickableTextSpan(LINK_COLOR);
                span.setLabel(entry.getKey());
                // The key goes to the span's label and the map's value to its text.
                span.setText(entry.getValue());
                builder.setSpan(span, index, index + at.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(at, index + at.length());
            }
        }
    }

    /** The text of each link model becomes a link to its address; underline draws the line. */
    static void processSpannableString(SpannableStringBuilder builder, ArrayList<RichLinkModel> linkModels, boolean underline) {
        if (linkModels == null) {
            return;
        }
        String text = builder.toString();
        for (RichLinkModel model : linkModels) {
            if (model == null || TextUtils.isEmpty(model.getText()) || TextUtils.isEmpty(model.getLink())) {
                continue;
            }
            // Only the first occurrence of each model's text becomes a link, unlike the keyword
            // and @name passes, which mark every occurrence.
            int index = text.indexOf(model.getText());
            if (index < 0) {
                continue;
            }
            // With underline, the stock URLSpan drawing is used; without it, PlainUrlSpan keeps
            // the colour and drops the line.
            URLSpan span = underline ? new URLSpan(model.getLink()) : new PlainUrlSpan(model.getLink());
            builder.setSpan(span, index, index + model.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** A link in the link colour without underline. */
    private static class PlainUrlSpan extends URLSpan {
        PlainUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default drawing: the colour is fixed to the link colour whatever the
            // paint's link colour is, and the underline is turned off.
            ds.setColor(LINK_COLOR);
            ds.setUnderlineText(false);
        }
    }
}
