/*
 * Draws a vertical index strip of '#' and A to Z and turns touches on it into jumps in an attached
 * RecyclerView. onDraw splits the measured height into equal slots and stores the slot height,
 * which onTouchEvent divides the touch y by to pick a letter. The chosen letter is shown in an
 * optional TextView and marked with a filled circle. Its first row comes from the adapter through
 * SideBarIndex, while '#' always jumps to the top. Lifting or cancelling the touch hides the text
 * and clears the highlight.
 */
package cn.branonex.baojia.ui.subsidy.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dratetia.support.common.util.DensityUtils

class RecyclerViewSideBar : View {
    /**
     * Slot height in pixels. The default is used only for touches that arrive before the first
     * onDraw replaces it.
     */
    private var itemHeight = 20;
    private lateinit var indexChars: CharArray
    /**
     * -1 means no letter is highlighted; otherwise this is an index into indexChars.
     */
    private var selectedIndex = -1;
    private var recyclerView: RecyclerView? = null;
    private lateinit var paint: Paint
    private lateinit var bgPaint: Paint
    private var dialogText: TextView? = null;
    private var sideBarIndex: SideBarIndex? = null;
    private val verticalPadding = 10;

    private val textColorNormal: Int by lazy { Color.parseColor("#666876") };
    private val textColorSelected: Int by lazy { Color.parseColor("#FFFFFF") };

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {

        // The array order sets both the drawing order and the touch mapping; slot 0 must stay '#'
        // for the jump-to-top case below.
        indexChars = charArrayOf('#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z')
        paint = Paint().apply {
            color = textColorNormal;
            textSize = DensityUtils.sp2px(10f).toFloat();
            isAntiAlias = true;
            textAlign = Paint.Align.CENTER;
        };

        bgPaint = Paint().apply {
            color = Color.parseColor("#4383FF");
            isAntiAlias = true;
        }
    }

    /**
     * Until this is called, onTouchEvent returns false and the strip ignores touches.
     */
    fun setRecyclerView(list: RecyclerView) {
        recyclerView = list;
        sideBarIndex = list.adapter as? SideBarIndex;

    }

    fun setTextView(mDialogText: TextView) {
        this.dialogText = mDialogText;
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event);
        if (recyclerView == null)
            return false;
        // Example: with itemHeight 20, y = 65 gives 65 / 20 = 3, the letter 'C'. Values past the
        // last slot clamp to 'Z', and values above the top clamp to '#'.
        selectedIndex = event.y.toInt() / itemHeight;
        when {
            selectedIndex >= indexChars.size -> {
                selectedIndex = indexChars.size - 1;
            }
            selectedIndex < 0 -> {
                selectedIndex = 0;
            }
        }
        // Down and move both trigger a jump, so dragging along the strip scrolls the list letter
        // by letter. Any other action value is treated as the end of the gesture.
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            dialogText?.let {
                it.visibility = View.VISIBLE;
                it.text = indexChars[selectedIndex].toString()
            };
            if ('#' == indexChars[selectedIndex]) {
                recyclerView?.scrollToPosition(0);
                invalidate();
                return true;
            }
            if (sideBarIndex == null)
                // Looked up lazily because the adapter may be set after setRecyclerView; null
                // while the adapter is unset or does not implement SideBarIndex.
                sideBarIndex = recyclerView?.adapter as? SideBarIndex;
            val pos = sideBarIndex?.getPositionForSection(indexChars[selectedIndex]) ?: -1;
            // -1 means the section has no rows; the list stays where it is, the highlight moves.
            if (pos == -1) {
                invalidate();
                return true;
            }
            recyclerView?.scrollToPosition(pos);
            invalidate();
            return true;
        } else {
            dialogText?.visibility = View.INVISIBLE;
            selectedIndex = -1;
            invalidate();
        }

        return true;
    }

    override fun onDraw(canvas: Canvas) {
        // Uses integer division: a 560 px view gives (560 - 20) / 27 = 20, and the leftover pixels
        // at the bottom stay unused.
        itemHeight = (measuredHeight - verticalPadding - verticalPadding) / indexChars.size;

        val xPos = (measuredWidth / 2).toFloat();
        if (selectedIndex != -1) {
            //画圆形背景
            val cy = ((selectedIndex + 1) * itemHeight).toFloat() - paint.textSize / 2;
            val radius = xPos / 2;
            canvas.drawCircle(xPos, cy, radius, bgPaint);
        }
        for (i in indexChars.indices) {
            if (i == selectedIndex) {
                paint.color = textColorSelected;
            } else {
                paint.color = textColorNormal;
            }
            // The baseline sits at the bottom of each slot, matching the y / itemHeight mapping
            // used for touches.
            val yPos = itemHeight * (i + 1f);
            canvas.drawText(indexChars[i].toString(), xPos, yPos, paint);
        }
        super.onDraw(canvas)
    }


    interface SideBarIndex {
        fun getPositionForSection(section: Char): Int;
    }
}
