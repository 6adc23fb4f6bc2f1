/*
 * A vertical index bar draws a column of characters, and touching it scrolls a RecyclerView to the
 * first item for the touched character. Each touch maps its y coordinate to a character, shows
 * that character in an optional TextView and asks the adapter, through SideBarIndex, for the
 * position to scroll to. selectedIndex is shared state: touches set it, onDraw highlights it, and
 * lifting or cancelling the touch resets it to -1. onDraw also recomputes itemHeight, which later
 * touches use to turn y into an index. setRecyclerView must be called first; until then every
 * touch is rejected.
 */
package com.dratetia.module.usedcartrader.views.condition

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

    private val textColorNormal: Int by lazy {
        Color.parseColor("#4F91F3")
    }

    private val textColorSelected: Int by lazy {
        Color.parseColor("#FFFFFF")
    }

    private lateinit var l: CharArray

    private var recyclerView: RecyclerView? = null

    private var indexAdapter: SideBarIndex? = null

    private lateinit var paint: Paint

    private lateinit var bgPaint: Paint

    private var dialogText: TextView? = null

    /**
     * Row height in pixels; it stays at 25 until the first onDraw sets it from the measured
     * height.
     */
    private var itemHeight: Int = 25

    /**
     * A value of -1 means nothing is highlighted and no circle is drawn.
     */
    private var selectedIndex = -1

    private val padding = 10

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // The bar has 27 entries, one non-Latin character followed by A to Z, and each gets one
        // row.
        l = charArrayOf(
            '热', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
            'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z'
        )
        paint = Paint()
        paint.color = textColorNormal
        paint.textSize = DensityUtils.dp2px(12f).toFloat()
        paint.isAntiAlias = true
        paint.isFakeBoldText = true
        paint.textAlign = Paint.Align.CENTER
        bgPaint = Paint()
        bgPaint.color = Color.parseColor("#4383FF")
        bgPaint.isAntiAlias = true
    }

    fun setRecyclerView(list: RecyclerView) {
        recyclerView = list
        // This is null if the list has no adapter yet or the adapter does not implement
        // SideBarIndex; onTouchEvent looks it up again later.
        indexAdapter = list.adapter as? SideBarIndex
    }

    fun setTextView(mDialogText: TextView) {
        dialogText = mDialogText
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        recyclerView ?: return false

        // With itemHeight 25, a touch at y=130 gives 5, which is 'E'. The clamp below keeps drags
        // past either end on the first or last entry.
        selectedIndex = (event.y.toInt()) / itemHeight
        if (selectedIndex >= l.size) {
            selectedIndex = l.size - 1
        } else if (selectedIndex < 0) {
            selectedIndex = 0
        }
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            dialogText?.apply {
                visibility = VISIBLE
                text = l[selectedIndex].toString()
            }
            if (l[selectedIndex] == '#') {
                recyclerView?.scrollToPosition(0)
                invalidate()
                return true
            }
            if (indexAdapter == null) {
                indexAdapter = recyclerView?.adapter as? SideBarIndex
            }
            val position = indexAdapter?.getPositionForSection(l[selectedIndex]) ?: -1
            // A -1 position means the letter has no items. The list stays where it is, but the
            // touch is still consumed and the highlight moves.
            if (position == -1) {
                invalidate()
                return true
            }
            recyclerView?.scrollToPosition(position)
            invalidate()
        } else {
            // Any action other than down or move, such as up or cancel, hides the popup text and
            // clears the highlight.
            dialogText?.visibility = INVISIBLE
            selectedIndex = -1
            invalidate()
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // For example, a measured height of 560 gives (560 - 10 - 10) / 27 = 20 pixels per row,
        // using integer division.
        itemHeight = ((measuredHeight - padding - padding) / l.size)
        val posX = (measuredWidth / 2).toFloat()
        if (selectedIndex != -1) {
            // The circle is centred half a text size above the selected row's baseline, and its
            // radius is a quarter of the view's width.
            val py = (itemHeight * (selectedIndex + 1)).toFloat() - (paint.textSize / 2)
            canvas.drawCircle(posX, py, posX / 2, bgPaint)
        }
        for (i in l.indices) {
            if (i == selectedIndex) {
                paint.color = textColorSelected
            } else {
                paint.color = textColorNormal
            }
            val content = l[i].toString()
            val py = itemHeight * (i + 1.0f)
            canvas.drawText(content, posX, py, paint)
        }
        super.onDraw(canvas)
    }

    /** Maps an index character to the adapter position of its first item, or -1 if none. */
    interface SideBarIndex {
        fun getPositionForSection(ch: Char): Int
    }
}
