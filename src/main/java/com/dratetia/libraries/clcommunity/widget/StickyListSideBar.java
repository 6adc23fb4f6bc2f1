/*
 * Draws a vertical strip of index characters and scrolls a PinnedSectionListView to the section
 * under the user's finger. setSideData supplies the characters, and onDraw divides the view's
 * height evenly among them. It stores that row height in itemHeight, which onTouchEvent then uses
 * to turn a touch's y position into an index. The index is turned into a list position through an
 * IndexProvider, which falls back to the list's adapter when none was given.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.hb.views.PinnedSectionListView;

import java.util.List;

public class StickyListSideBar extends View {

    private char[] sideChars;
    private PinnedSectionListView listView;
    private TextView hintView;
    private IndexProvider indexProvider = null;
    /**
     * Row height in pixels, used for hit testing; it stays 20 until the first onDraw with data
     * replaces it with the measured height divided by the number of characters.
     */
    private int itemHeight = 20;

    Paint paint;

    public StickyListSideBar(Context context) {
        super(context);
        initPaint();
    }

    public StickyListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StickyListSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Keeps only the first character of each name, so an empty string in the list makes charAt(0)
     * throw; the invalidate call triggers onDraw, which also updates itemHeight.
     */
    public void setSideData(List<String> listNames) {
        sideChars = new char[listNames.size()];
        for (int i = 0; i < listNames.size(); i++) {
            sideChars[i] = listNames.get(i).charAt(0);
        }
        invalidate();
    }

    private void initPaint() {
        sideChars = new char[]{};
        paint = new Paint();
        paint.setColor(0xFF555555);
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.clcom_g_text_size_small2));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(PinnedSectionListView listView, IndexProvider indexProvider) {
        this.listView = listView;
        this.indexProvider = indexProvider;
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The method returns true on every path, so the strip consumes all touch events even when
        // it has no data.
        super.onTouchEvent(event);
        // 没有索引数据时不处理触摸
        if (sideChars.length == 0) {
            return true;
        }
        // The y position is divided by the row height and clamped to a valid index: with height
        // 520 and 26 characters, itemHeight is 20, so y = 65 selects index 3 and y = 900 selects
        // 25.
        int hover = (int) event.getY() / itemHeight;
        if (hover >= sideChars.length) {
            hover = sideChars.length - 1;
        } else if (hover < 0) {
            hover = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundResource(R.drawable.shape_sidebar_bg);

            // The first entry always jumps to list position 0 directly, without asking the
            // provider or showing the hint.
            if (hover == 0) {
                listView.setSelection(0);
                return true;
            }

            if (hintView != null) {
                hintView.setVisibility(VISIBLE);
                hintView.setText(sideChars[hover] + "");
            }
            if (indexProvider == null) {
                // With no provider set, the list's adapter is cast to IndexProvider, so it must
                // implement that interface.
                indexProvider = (IndexProvider) listView.getAdapter();
            }
            int pos = indexProvider.getPositionForSection(sideChars[hover]);

            // A position of -1 means the character has no section, so the list is left where it
            // is.
            if (pos == -1) {
                return true;
            } else {
                listView.setSelection(pos);
            }

        } else {
            // Any action other than down or move, such as up or cancel, clears the highlight and
            // hides the hint.
            setBackgroundColor(Color.TRANSPARENT);
            if (hintView != null)
                hintView.setVisibility(INVISIBLE);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 没有索引数据时只绘制背景
        if (sideChars.length == 0) {
            super.onDraw(canvas);
            return;
        }
        // Splits the measured height evenly; each character's baseline is drawn at the bottom of
        // its row, at itemHeight * (i + 1).
        itemHeight = getMeasuredHeight() / sideChars.length;

        // The width is halved with integer division before it becomes a float, so an odd width
        // drops the half pixel; with centered text alignment this is the horizontal center of the
        // strip.
        float posX = getMeasuredWidth() / 2;
        for (int i = 0; i < sideChars.length; i++) {
            String s = String.valueOf(sideChars[i]);
            canvas.drawText(s, posX, itemHeight * (i + 1), paint);
        }

        super.onDraw(canvas);
    }

    public static interface IndexProvider {
        public int getPositionForSection(char c);
    }

}
