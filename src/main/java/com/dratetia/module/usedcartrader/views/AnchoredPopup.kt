/*
 * Shows a PopupWindow below an anchor view, with an arrow view in its content moved to the
 * anchor's horizontal centre, and hides it four seconds later. Builder.setView must be called
 * before build, because createPopupWindow reads the lateinit mContentView; showAt needs the window
 * that build creates. The arrow is placed on the first global layout after showing, since screen
 * positions are only known then.
 */
package com.dratetia.module.usedcartrader.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * 描述：锚点弹窗
 */
class AnchoredPopup {

    private lateinit var popupWindow: PopupWindow
    private lateinit var mContentView: View
    private var width = 0
    private var height = 0

    fun showAt(arrowView: View, anchor: View, x: Int, y: Int): AnchoredPopup {
        // x and y offset the popup from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, x, y)

        // 计算箭头位置
        mContentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                centerArrow(arrowView, mContentView, anchor)

                // Removing the listener stops the requestLayout in centerArrow from re-running the
                // alignment on every later layout pass.
                mContentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // 显示4秒后自动隐藏
        Handler(Looper.getMainLooper()).postDelayed({
            // If the popup was already closed, dismiss does nothing because it checks isShowing.
            dismiss()
        }, 4000)
        return this
    }

    /**
     * 指示箭头与anchor中心对齐
     */
    private fun centerArrow(view: View, contentView: View, anchorView: View) {
        val pos = IntArray(2)
        contentView.getLocationOnScreen(pos)
        val contentX = pos[0]
        anchorView.getLocationOnScreen(pos)
        // Example: content at screen x 100, anchor at x 300 with width 80, arrow width 20 gives
        // 300 − 100 + 40 − 10 = 230.
        var leftMargin = pos[0] - contentX + anchorView.width / 2 - view.width / 2
        (view.layoutParams as LinearLayout.LayoutParams).leftMargin = leftMargin
        view.requestLayout()
    }

    private fun createPopupWindow(): PopupWindow {

        // width and height start at 0, so the first build wraps content.
        popupWindow = if (width == 0 || height == 0) {

            PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            PopupWindow(mContentView, width, height)
        }

        if (width == 0 || height == 0) {
            // measure(0, 0) uses UNSPECIFIED specs and records the content's natural size in width
            // and height.
            popupWindow.contentView.measure(0, 0)
            width = popupWindow.contentView.measuredWidth
            height = popupWindow.contentView.measuredHeight
        }

        // 透明背景
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.update()
        return popupWindow
    }

    private fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }


    class Builder {
        /**
         * Every build call on this Builder rebuilds the window of the same AnchoredPopup instance.
         */
        private val popup: AnchoredPopup = AnchoredPopup()

        fun setView(view: View): AnchoredPopup.Builder {
            this.popup.mContentView = view
            return this
        }

        fun build(): AnchoredPopup {
            popup.createPopupWindow()
            return popup
        }
    }
}
