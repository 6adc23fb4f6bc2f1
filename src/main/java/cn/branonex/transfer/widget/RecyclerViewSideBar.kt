/*
 * A vertical index strip for a RecyclerView: 27 keys ('热' then A–Z) drawn in equal rows, with the
 * touched key marked by a filled circle. A touch maps its y coordinate to a key, shows it in an
 * optional popup TextView and scrolls the list to the position that the adapter's SideBarIndex
 * gives. Touches do nothing until setRecyclerView is called, and hit-testing uses the row height
 * from the last onDraw.
 */
package cn.branonex.transfer.widget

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

/**
 * 侧边字典索引
 */
class RecyclerViewSideBar : View {

    private lateinit var indexChars: CharArray
    private lateinit var bgPaint: Paint
    private lateinit var textPaint: Paint
    private val textColorNormal: Int by lazy { Color.parseColor("#4F91F3") }
    private val textColorSelected: Int by lazy { Color.parseColor("#FFFFFF") }
    private val padding = 10


    /**
     * Default row height in px, used until the first onDraw computes it from the measured height.
     */
    private var itemHeight = 25
    private var selectedIndex = -1
    private var recyclerView: RecyclerView? = null
    private var indexAdapter: SideBarIndex? = null
    private var dialogText: TextView? = null

    /**
     * Implemented by the list's adapter; returning -1 means no item for that key.
     */
    interface SideBarIndex {
        fun positionOf(c: Char): Int  // 查找字典对应的索引位置
    }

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
        indexChars = charArrayOf('热', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
                'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
                'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z')
        textPaint = Paint().apply {
            color = textColorNormal
            textSize = DensityUtils.dp2px(12.0f).toFloat()
            isAntiAlias = true
            isFakeBoldText = true
            textAlign = Paint.Align.CENTER
        }

        bgPaint = Paint().apply {
            color = Color.parseColor("#4383FF")
            isAntiAlias = true
        }
    }

    fun setRecyclerView(list: RecyclerView) {
        recyclerView = list
        // Null if the adapter is missing or is not a SideBarIndex; onTouchEvent tries the cast
        // again.
        indexAdapter = list.adapter as? SideBarIndex
    }

    fun setTextView(mDialogText: TextView) {
        dialogText = mDialogText
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)

        // Without a list, the touch is not consumed.
        if (recyclerView == null) return false

        // Example: with itemHeight 20, y=45 gives 2, the 'B' key; values past either end are
        // clamped below.
        selectedIndex = event.y.toInt() / itemHeight

        when {
            selectedIndex >= indexChars.size -> selectedIndex = indexChars.size - 1
            selectedIndex < 0 -> selectedIndex = 0
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                dialogText?.run {
                    visibility = View.VISIBLE
                    text = indexChars[selectedIndex].toString()
                }

                if ('#' == indexChars[selectedIndex]) {  // '#'固定为0位置
                    recyclerView?.scrollToPosition(0)
                    invalidate()
                    return true
                }

                // The adapter may be attached after setRecyclerView, so it is looked up again
                // here.
                if (indexAdapter == null)
                    indexAdapter = recyclerView?.adapter as? SideBarIndex

                val position = indexAdapter?.positionOf(indexChars[selectedIndex]) ?: -1
                // -1 means the adapter has no entry for this letter, so the list stays put but the
                // touch is still consumed and the highlight moves.
                invalidate()
                if (position == -1) return true

                recyclerView?.scrollToPosition(position)  // 对应的index的索引位置
            }
            else -> {
                // UP, CANCEL and any other action end the gesture, hiding the popup and clearing
                // the highlight.
                dialogText?.visibility = View.INVISIBLE  // 隐藏悬浮标记
                selectedIndex = -1
                invalidate()
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // 1. 画焦点圆圈背景
        itemHeight = (measuredHeight - padding - padding) / indexChars.size
        val itemWidth = measuredWidth / 2
        val xPos = itemWidth.toFloat()

        // The circle is centered on the strip with a radius of a quarter of the width, raised half
        // a text size above that row's baseline.
        if (selectedIndex != -1) canvas.drawCircle(xPos,
                (selectedIndex + 1) * itemHeight - textPaint.textSize / 2,
                xPos / 2, bgPaint)

        // 2. 画右侧索引关键字文字
        for (i in indexChars.indices) {
            textPaint.color = if (i == selectedIndex) textColorSelected else textColorNormal
            val ch = indexChars[i].toString()
            // Each key's baseline sits at the bottom of row i, and Align.CENTER centers it
            // horizontally on xPos.
            canvas.drawText(ch, xPos, (i + 1.0f) * itemHeight, textPaint)
        }

        super.onDraw(canvas)
    }
}
