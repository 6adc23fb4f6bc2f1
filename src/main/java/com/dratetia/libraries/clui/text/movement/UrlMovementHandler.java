package com.dratetia.libraries.clui.text.movement;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dratetia.libraries.clui.text.span.TouchHandler;

/**
 * Movement method that hands a touch to the span under it: a TouchHandler span gets every event
 * of the touch, a ClickableSpan is clicked on release. A touch on plain text is not claimed, so it
 * reaches the view's own click handling.
 */
public class UrlMovementHandler extends LinkMovementMethod {

    private static UrlMovementHandler instance;
    private TouchHandler touchedSpan;

    public static UrlMovementHandler getInstance() {
        if (instance == null) {
            instance = new UrlMovementHandler();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchedSpan = null;
        }
        int offset = offsetAt(widget, event);
        if (touchedSpan != null) {
            boolean handled = touchedSpan.onTouch(event, widget);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchedSpan = null;
            }
            return handled || action != MotionEvent.ACTION_DOWN;
        }
        if (offset < 0) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            TouchHandler[] handlers = buffer.getSpans(offset, offset, TouchHandler.class);
            if (handlers.length > 0) {
                touchedSpan = handlers[0];
                touchedSpan.onTouch(event, widget);
                return true;
            }
        }
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
            Selection.removeSelection(buffer);
        } else if (action == MotionEvent.ACTION_DOWN) {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }

    /** The text offset under the touch, or -1 when it is beside the text of its line. */
    private static int offsetAt(TextView widget, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return -1;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return -1;
        }
        return layout.getOffsetForHorizontal(line, x);
    }
}
