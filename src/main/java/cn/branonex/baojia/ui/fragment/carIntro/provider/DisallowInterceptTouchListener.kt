/*
 * Stops the touched view's parent from intercepting the gesture, yet returns false so the view
 * itself still handles the event.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.MotionEvent
import android.view.View

internal object DisallowInterceptTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        v.parent.requestDisallowInterceptTouchEvent(true)
        return false
    }
}
