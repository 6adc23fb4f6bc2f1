/*
 * A TextView that rebuilds each non-empty text through a fixed chain of span passes (emoji, links,
 * keyword highlight, firstScale, the @ map, link models, then the applySpans hook) before display.
 * Keyword, highlight, @ map and link model setters only store values, which take effect on the
 * next setText. The text size can follow a stored text level via TextSizeTable, and touch handling
 * depends on textClick and the style picked in setLinkUrlStyle.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewDebug;

import com.dratetia.libraries.clui.R;
import com.dratetia.libraries.clui.text.size.TextSizeTable;
import com.dratetia.libraries.clui.text.level.TextLevelStore;
import com.dratetia.libraries.clui.text.movement.UrlMovementHandler;
import com.dratetia.libraries.clui.text.emoji.EmojiParser;
import com.dratetia.libraries.clui.text.model.RichLinkModel;
import com.dratetia.libraries.clui.text.span.RoundedTextSpan;
import com.dratetia.support.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichTextView extends AppCompatTextView {

    private boolean textClick;//是否可以被点击
    private ArrayList<String> keywords;
    private int highlightColor;
    private int linkUrlStyle;
    /**
     * -1 makes getTextSize ignore the stored text level; otherwise it selects a column of
     * TextSizeTable together with that level.
     */
    private int textLevel = -1;
    private boolean emojiEnabled;
    private int emojiSize;
    private HashMap<String, String> atSpans;
    private ArrayList<RichLinkModel> linkModels;
    private float firstScale;
    /**
     * Set only by link style 2; when non-null and textClick is false, onTouchEvent hands touches
     * to it.
     */
    private MovementMethod movementMethod;

    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With textClick set, the TextView's default touch handling runs; otherwise a style 2
        // handler gets the event with the text as a SpannableString, and without one the default
        // handling runs too.
        if (textClick) {
            return super.onTouchEvent(event);
        }
        if (movementMethod != null) {
            return movementMethod.onTouchEvent(this, SpannableString.valueOf(getText()), event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Read while textLevel is still -1, so emojiSize is the view's own size, not the
        // level-adjusted one.
        emojiSize = (int) getTextSize();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ForumText);
        textLevel = typedArray.getInteger(R.styleable.ForumText_textLevel, -1);
        textClick = typedArray.getBoolean(R.styleable.ForumText_textClick, false);
        linkUrlStyle = typedArray.getInteger(R.styleable.ForumText_linkUrlStyle, 0);
        emojiEnabled = typedArray.getBoolean(R.styleable.ForumText_emoji, true);
        typedArray.recycle();

        setLinkUrlStyle(linkUrlStyle);
        // Feeds the possibly level-adjusted size from getTextSize back into setTextSize so the
        // view actually renders at it.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    /**
     * 设置URL的样式
     *
     * @param linkStyle 1 使用 LinkMovementMethod
     *                  2 使用 UrlMovementHandler
     *                  其他值不设置
     */
    public void setLinkUrlStyle(int linkStyle) {
        linkUrlStyle = linkStyle;
        // Any other value leaves both the view's movement method and the movementMethod field
        // unchanged.
        switch (linkStyle) {
            // Style 1 clears the movementMethod field, so onTouchEvent falls back to the
            // TextView's own handling.
            case 1:
                movementMethod = null;
                setMovementMethod(LinkMovementMethod.getInstance());
                break;

            case 2:
                movementMethod = UrlMovementHandler.getInstance();
                setMovementMethod(movementMethod);
                break;
        }
    }

    /**
     * 设置是否显示表情
     *
     * @param emoji
     */
    public void setEmoji(boolean emoji) {
        emojiEnabled = emoji;
    }

    /**
     * 设置TextView是否可以被点击
     *
     * @param textClick
     */
    public void setTextClick(boolean textClick) {
        this.textClick = textClick;
    }

    /**
     * 设置自定义显示表情的字号大小
     *
     * @param emojiSize default is textSize
     */
    public void setmEmojiconSize(int emojiSize) {
        this.emojiSize = emojiSize;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips every span pass.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
        } else {
            // Each pass edits this same builder in turn, so later passes see the spans earlier
            // ones added.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);

            /**
             * 表情
             */
            EmojiParser.addEmojis(getContext(), stringBuilder, emojiSize, !emojiEnabled);

            /**
             * 链接
             */
            TextUtil.processSpannableString(stringBuilder, (int) getTextSize(), linkUrlStyle);

            /**
             * 关键字高亮
             */
            TextUtil.processSpannableString(stringBuilder, keywords, highlightColor);

            /**
             * firstScale 处理
             */
            TextUtil.processSpannableString(stringBuilder, firstScale);

            /**
             * @处理
             */
            TextUtil.processSpannableString(stringBuilder, atSpans);

            /**
             * RichLinkModel 链接处理
             */
            TextUtil.processSpannableString(stringBuilder, linkModels, false);
            // The subclass hook runs last, after every built-in pass, just before the text reaches
            // TextView.
            applySpans(stringBuilder);
            text = stringBuilder;
            super.setText(text, type);
        }
    }

    /**
     * The map is copied, so later changes by the caller are not seen; null clears it.
     */
    public void setAtSpan(Map<String, String> atSpans) {
        if (atSpans == null) {
            this.atSpans = new HashMap<>();
        } else {
            this.atSpans = new HashMap<>(atSpans);
        }
    }

    /**
     * The list is copied, so later changes by the caller are not seen; null clears it.
     */
    public void setLinkModel(List<RichLinkModel> linkModels) {
        if (linkModels == null) {
            this.linkModels = new ArrayList<>();
        } else {
            this.linkModels = new ArrayList<>(linkModels);
        }
    }

    public void insertLink(String title, int textColor, int linkColor){
        this.insertLinkAt(0,title,textColor,linkColor);
    }

    /**
     * Inserts title at pos (which must lie between 0 and the text length) and sets the result
     * through super.setText, so the span passes of setText are not run again.
     */
    public void insertLinkAt(int pos, String title, int textColor, int linkColor){
        // 2dp in pixels, passed as both of RoundedTextSpan's last two arguments.
        float xdpi = DensityUtils.dp2px(2.0F);

        SpannableStringBuilder builder = new SpannableStringBuilder(getText());
        builder.insert(pos, title);

        // The span's size is 0.65 of the current text size, e.g. 40px text gives 26px.
        RoundedTextSpan linkSpan =
                new RoundedTextSpan(title, textColor, linkColor,
                        getTextSize() * 0.65F,
                        xdpi,
                        xdpi);

        // The span covers exactly the inserted title, e.g. pos 0 and a two-character title give
        // the range 0 to 2.
        builder.setSpan(linkSpan, pos, title.length() + pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置内容
        super.setText(builder, BufferType.SPANNABLE);

    }

    public void setFirstScale(float firstScale) {
        this.firstScale = firstScale;
    }

    /** Puts a label (its own background and text colour) before the current text. */
    public void setLabel(String label, int backgroundColor, int textColor) {
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(label);
        builder.setSpan(new android.text.style.BackgroundColorSpan(backgroundColor), 0, label.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new android.text.style.ForegroundColorSpan(textColor), 0, label.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(getText());
        // Goes through the overridden setText, so both the label and the existing text run through
        // every span pass again.
        setText(builder);
    }

    @Override
    public void setHighlightColor(int color) {
        // Only stores the keyword highlight color used by the next setText; super is not called,
        // so TextView's own highlight color stays unchanged.
        highlightColor = color;
    }

    public void setHighlightKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // One color is shared by all keywords, and each add call replaces it, so the last call
            // decides.
            addKeyword(keyword, 0xFF008D31);
        }
    }

    public void addKeyword(String keyword, int highlightColor) {
        if (keywords == null) {
            keywords = new ArrayList<>();
        }
        keywords.add(keyword);
        this.highlightColor = highlightColor;
    }

    public void setHighlightKeyword(List<String> keywords) {
        addKeywords(keywords, 0xFF008D31);
    }

    public void addKeywords(List<String> keywords, int highlightColor) {
        if (this.keywords == null) {
            // keywords must not be null; duplicates are kept.
            this.keywords = new ArrayList<>(keywords);
        } else {
            this.keywords.addAll(keywords);
        }
        this.highlightColor = highlightColor;
    }

    protected void applySpans(SpannableStringBuilder stringBuilder) {
    }

    public void setTextLevel(int textLevel) {
        this.textLevel = textLevel;
        // Re-applies getTextSize so a new level takes effect on the rendered size at once.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    @Override
    @ViewDebug.ExportedProperty(category = "text")
    public float getTextSize() {
        // Falls back to the plain size when no level is set on the view, no level is stored, or
        // the table has no positive size.
        if (textLevel == -1) {
            return super.getTextSize();
        }
        int level = TextLevelStore.getLevel(getContext());
        if (level == TextLevelStore.LEVEL_NONE) {
            return super.getTextSize();
        }

        float pixelSize = TextSizeTable.getTextSize(getContext(), level, textLevel);
        if (pixelSize <= 0) {
            return super.getTextSize();
        }
        // COMPLEX_UNIT_PX returns the value unchanged, so this is pixelSize itself.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, pixelSize, getResources().getDisplayMetrics());
    }
}
