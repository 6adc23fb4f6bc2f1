/*
 * Draws a vertical strip of 28 index characters and scrolls a RecyclerView to the section under
 * the finger. Each draw splits the measured height into equal slots, and the touch y divided by
 * that slot height picks a character. The adapter must implement SectionIndexer2 to turn a letter
 * into an adapter position. While the strip is pressed it shows a background, and an optional
 * TextView echoes the current letter.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.support.util.DimensionUtils;

public class RecyclerViewSlideBar extends View {

    private char[] letters;
    private TextView letterView;

    private RecyclerView recyclerView;
    private SectionIndexer2 indexer = null;

    private int letterHeight = 20;
    Paint paint;

    public RecyclerViewSlideBar(Context context) {
        super(context);
        initPaint(context);
    }

    public RecyclerViewSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public RecyclerViewSlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {
        letters = new char[]{'$', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
                'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
                'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};

        paint = new Paint();
        paint.setColor(0xff555555);
        paint.setTextSize(DimensionUtils.dpToPixels(11));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Casts the adapter, so it must implement SectionIndexer2. A null adapter leaves indexer
        // null, and it is fetched again on the first touch.
        indexer = (SectionIndexer2) recyclerView.getAdapter();
    }

    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        boolean done = false;
        if (recyclerView != null) {
            // Example: a height of 560 gives slots of 20, so y 45 picks index 2, 'B'. A y above or
            // below the strip is clamped to the first or last character.
            int i = (int) event.getY() / letterHeight;
            if (i >= letters.length) {
                i = letters.length - 1;
            } else if (i < 0) {
                i = 0;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                setBackgroundResource(R.drawable.bj_shape_sidebar);
                if (letterView != null) {
                    letterView.setVisibility(View.VISIBLE);
                    letterView.setText(String.valueOf(letters[i]));
                }
                // '$' jumps to the top. A position of -1 means no item exists for the letter, and
                // the list stays put.
                if('$' == letters[i]){
                    recyclerView.scrollToPosition(0);
                    done = true;
                }else{
                    if(indexer == null)
                        indexer = (SectionIndexer2) recyclerView.getAdapter();
                    int index = indexer.getPositionForLetter(letters[i]);
                    if (index == -1) {
                        done = true;
                    }else{
                        recyclerView.scrollToPosition(index);
                        done = true;
                    }
                }
            } else {
                // Any other action, such as up or cancel, clears the highlight and hides the
                // letter view.
                setBackgroundResource(android.R.color.transparent);
                if (letterView != null) {
                    letterView.setVisibility(View.INVISIBLE);
                }
                done = true;
            }
        }
        // Without a RecyclerView nothing is consumed, so later events of the gesture do not
        // arrive.
        return done;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // letterHeight stays 20 until this first draw. Each baseline sits at the bottom of its
        // slot.
        letterHeight = getMeasuredHeight() / letters.length;
        float x = getMeasuredWidth()/2;
        for (int i = 0; i < letters.length; i++) {
            float y = letterHeight * (i + 1);
            canvas.drawText(String.valueOf(letters[i]), x, y, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Implemented by the adapter: returns the position to scroll to for a letter, or -1 when there
     * is none.
     */
    public interface SectionIndexer2 {
        int getPositionForLetter(char letter);
    }
}
