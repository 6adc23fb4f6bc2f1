/*
 * Draws a vertical index of single letters and scrolls a PinnedSectionListView when the user
 * touches or drags over it. setSideData supplies the letters. onDraw splits the view's height
 * evenly among them and records the slot height, and onTouchEvent maps the touch's y coordinate to
 * a slot using that height. The list position for a letter comes from the bound
 * LetterPositionProvider, or from the list's adapter when none is bound. An optional TextView
 * shows the touched letter while the finger is down.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.hb.views.PinnedSectionListView;

import java.util.List;

public class StickyListSideBar extends View {
    private PinnedSectionListView listView;

    private char[] letters;
    Paint paint;
    private TextView hintView;
    /**
     * Pixel height of one letter slot; it is 20 until the first onDraw recomputes it from the
     * measured height.
     */
    private int itemHeight = 20;
    private LetterPositionProvider positionProvider = null;

    public StickyListSideBar(Context context) {
        super(context);
        init();
    }

    public StickyListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyListSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Keeps only the first character of each string, so every entry must be non-empty, and the
     * list itself must not be null.
     */
    public void setSideData(List<String> letters) {
        this.letters = new char[letters.size()];
        for (int i = 0; i < letters.size(); i++) {
            this.letters[i] = letters.get(i).charAt(0);
        }
        invalidate();
    }

    private void init() {
        letters = new char[]{};
        paint = new Paint();
        paint.setColor(0xff555555);
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.bj_g_text_size_small2));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Must be called before touches arrive once letters are set, because onTouchEvent uses
     * listView without a null check.
     */
    public void bind(PinnedSectionListView listView, LetterPositionProvider provider) {
        this.listView = listView;
        this.positionProvider = provider;
    }

    public void setTextView(TextView textView) {
        this.hintView = textView;
    }

    /**
     * Out-of-range slots are clamped, so dragging above or below the bar selects the first or last
     * letter; with an 800 px bar and 20 letters, y = 130 falls in slot 130 / 40 = 3.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // no letters yet: nothing to select
        if (letters.length == 0) {
            return true;
        }
        int letterIndex = (int) event.getY() / itemHeight;
        if (letterIndex >= letters.length) {
            letterIndex = letters.length - 1;
        } else if (letterIndex < 0) {
            letterIndex = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            this.setBackgroundResource(R.drawable.bj_shape_sidebar);
            // The first slot always jumps to the top of the list and shows no hint letter.
            if (letterIndex == 0) {
                listView.setSelection(0);
            } else {
                if (this.hintView != null) {
                    this.hintView.setVisibility(View.VISIBLE);
                    this.hintView.setText(letters[letterIndex] + "");
                }
                if (this.positionProvider == null) {
                    // When bind was given no provider, the list's adapter is expected to implement
                    // LetterPositionProvider.
                    this.positionProvider = (LetterPositionProvider) listView.getAdapter();
                }
                int position = positionProvider.getPositionForLetter(letters[letterIndex]);
                // -1 means the letter has no section, and the list stays where it is.
                if (position == -1) {
                    return true;
                }
                listView.setSelection(position);
            }
        } else {
            // Any other action, such as up or cancel, clears the pressed background and hides the
            // hint.
            this.setBackgroundColor(Color.TRANSPARENT);
            if (this.hintView != null) {
                this.hintView.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // avoid dividing by zero before any letters are set
        if (letters.length == 0) {
            super.onDraw(canvas);
            return;
        }
        // Integer division: a 500 px bar with 26 letters gets 19 px slots, and the remainder at
        // the bottom is left empty. Each letter's baseline sits at the bottom of its slot, centred
        // horizontally.
        this.itemHeight = getMeasuredHeight() / letters.length;
        float offset = getMeasuredWidth() / 2;
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(String.valueOf(letters[i]), offset, this.itemHeight * (i + 1), paint);
        }
        super.onDraw(canvas);
    }


    /**
     * Returns the list position of the section for a letter, or -1 when there is none.
     */
    public interface LetterPositionProvider {
        public int getPositionForLetter(char letter);
    }

}
