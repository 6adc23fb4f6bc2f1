/*
 * Draws a vertical strip of '#' and A–Z beside a RecyclerView and lets a finger pick one of them
 * to scroll the list. A touch's y coordinate is divided into a row index, and that index is shared
 * with onDraw: the selected row gets a filled circle and white text. The letter is shown in an
 * optional TextView and turned into a list position through the adapter's SideBarIndex. onDraw
 * recomputes itemHeight from the measured height, so touches map correctly only after a draw.
 * Lifting the finger, or any action other than down or move, clears the selection and hides the
 * popup.
 */
package com.dratetia.module.usedcartrader.views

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
     * Taken off the measured height twice, once for the top and once for the bottom, before the
     * height is split into rows; drawing does not shift by it.
     */
    private val padding = 10
    private lateinit var indexChars: CharArray
    private var recyclerView: RecyclerView? = null
    /**
     * The value 20 is used only until the first onDraw replaces it, so touches before any draw map
     * with 20 px rows.
     */
    private var itemHeight = 20 //字高度
    private lateinit var paint: Paint

    /**
     * Stays null when the adapter does not implement SideBarIndex; onTouchEvent tries the lookup
     * again on each touch while it is null.
     */
    private var indexAdapter: SideBarIndex? = null
    private var dialogText: TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Every constructor calls this; the order of indexChars fixes the row index that both touch
     * and drawing use.
     */
    private fun init(context: Context) {
        indexChars = charArrayOf(
                '#',
                'A', 'B', 'C', 'D', 'E', 'F',
                'G', 'H', 'I', 'J', 'K', 'L',
                'M', 'N', 'O', 'P', 'Q',
                'R', 'S', 'T', 'U', 'V',
                'W', 'X', 'Y', 'Z')

        paint = Paint()
        paint.color = textColorNormal
        paint.textSize = DensityUtils.dpToPx(10f).toFloat()
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER

        bgPaint = Paint()
        bgPaint.color = Color.parseColor("#4383FF")
        bgPaint.isAntiAlias = true
    }

    fun setRecyclerView(list: RecyclerView) {
        this.recyclerView = list
        // as? gives null if no adapter is set yet, so calling this before setting the adapter
        // still works through the retry in onTouchEvent.
        this.indexAdapter = list.adapter as? SideBarIndex
    }

    fun setTextView(mDialogText: TextView) {
        this.dialogText = mDialogText
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        if (null == recyclerView) {
            return false
        }
        // Worked example: itemHeight 20 and y 65 give 3, which is 'C'.
        selectedIndex = event.y.toInt() / itemHeight //根据y轴坐标确定点击的导航字符的数组下标

        // Clamping keeps the index in range while the finger drags above or below the strip, so it
        // selects the first or last character.
        if (selectedIndex >= indexChars.size) {
            selectedIndex = indexChars.size - 1
        } else if (selectedIndex < 0) {
            selectedIndex = 0
        }

        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            dialogText?.let {
                it.visibility = View.VISIBLE
                it.text = indexChars[selectedIndex].toString()
            }

            // '#' always jumps to the first item without asking the adapter.
            if ('#' == indexChars[selectedIndex]) {
                recyclerView?.scrollToPosition(0)
                invalidate()
                return true
            }
            if (null == indexAdapter) {
                indexAdapter = recyclerView?.adapter as? SideBarIndex
            }
            // -1 here covers both a missing adapter and a letter with no item.
            val position: Int = indexAdapter?.getPosition(indexChars[selectedIndex]) ?: -1

            // No item for this letter, so the list stays where it is; the highlight still moves.
            if (position == -1) {
                invalidate()
                return true
            }
            recyclerView?.scrollToPosition(position)
        } else {
            // Runs for up, cancel and every other action: the popup hides and the highlight
            // clears.
            dialogText?.visibility = View.INVISIBLE
            selectedIndex = -1 //重置选中的导航字符的数组下标
        }
        invalidate()
        return true
    }

    /**
     * -1 means no selection; onTouchEvent sets it and onDraw reads it.
     */
    private var selectedIndex = -1

    private val textColorNormal by lazy {
        Color.parseColor("#666876")
    }
    private val textColorSelected by lazy {
        Color.parseColor("#FFFFFF")
    }

    private lateinit var bgPaint: Paint

    override fun onDraw(canvas: Canvas) {
        // Worked example: height 560 gives (560 − 20) / 27 = 20. Integer division drops the
        // remainder, so a few pixels at the bottom stay unused.
        itemHeight = (measuredHeight - padding - padding) / indexChars.size
        val x = (measuredWidth / 2).toFloat()
        if (selectedIndex != -1) {
            // Centre sits half a text size above the row's baseline. The radius x/2 is a quarter
            // of the view width.
            val circleY = itemHeight * (selectedIndex + 1) - paint.textSize / 2
            canvas.drawCircle(x, circleY, x / 2, bgPaint)
        }

        for (i in indexChars.indices) {
            //被选中的文字反白
            if (i == selectedIndex) {
                paint.color = textColorSelected
            } else {
                paint.color = textColorNormal
            }
            val xPos = x                   //X轴的坐标位置
            // Baselines sit at the bottom of each row, counted from y 0, so row 0's baseline is
            // itemHeight.
            val yPos = itemHeight * (i + 1).toFloat() //Y轴的坐标位置
            canvas.drawText(indexChars[i].toString(), xPos, yPos, paint)
        }
        super.onDraw(canvas)
    }

    /**
     * getPosition returns the list position for the letter, or -1 when there is none. '#' is never
     * passed to it.
     */
    interface SideBarIndex {
        fun getPosition(c: Char): Int
    }
}
