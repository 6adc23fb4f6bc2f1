/*
 * Animates a TextView between its collapsed height and the height of all its lines, one line per
 * Handler message, and switches a toggle label when each direction finishes. One static handler
 * holds the views, the heights and the expanded flag. startExpand reuses that handler for the same
 * pair of views, so the flag carries over between calls, and reset drops it along with any queued
 * steps.
 */
package cn.branonex.baojia.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * Description：文字展开效果
 */
public class ExpandTextViewUtils {
    private static ExpandHandler handler;

    public static void reset(){
        if(null!=handler){
            handler.removeCallbacksAndMessages(null);
            if(null!=handler.textView){
                handler.textView = null;
            }
            if(null!=handler.toggleView){
                handler.toggleView = null;
            }
            handler = null;
        }
    }

    /**
     * A handler is created on the calling thread's Looper, so this must run on a thread that has
     * one, normally the main thread.
     */
    public static void startExpand(TextView textView,TextView toggleView){
        if(null==handler
                ||
                handler.textView!=textView
                ||
                handler.toggleView!=toggleView){
            handler = new ExpandHandler(textView,toggleView);
        }
        handler.sendEmptyMessage(1);
    }


    public static class ExpandHandler extends Handler{
        private int currentHeight;
        private int collapsedHeight;
        private int lineHeight;
        private int expandedHeight;
        private boolean expanded;
        private TextView textView;
        private TextView toggleView;

        ExpandHandler(TextView textView,TextView toggleView){
            this.textView = textView;
            this.toggleView = toggleView;
            // Heights are captured when the handler is built, so the view should be measured and
            // collapsed at that moment; the full height is line height times line count.
            collapsedHeight = textView.getMeasuredHeight();
            lineHeight = textView.getLineHeight();
            expandedHeight = lineHeight*textView.getLineCount();
        }

        @Override
        public void handleMessage(Message msg){
            currentHeight = textView.getMeasuredHeight();
            if(!expanded){
                // While more than one line remains, the view grows by a line and schedules another
                // step. With lineHeight 40 and 10 lines the target is 400, and a height of 360 is
                // not below 360, so it snaps to 400 and flips the flag. A height already at or
                // above the target changes nothing and schedules nothing.
                if(currentHeight<expandedHeight-lineHeight){
                    textView.setHeight(currentHeight+lineHeight);
                    sendEmptyMessage(1);
                }else if(currentHeight<expandedHeight){
                    textView.setHeight(expandedHeight);
                    expanded = !expanded;
                    toggleView.setText("收起");
                }
            }else{
                // Shrinks one line at a time until within a line of the collapsed height, then
                // snaps to it and flips back.
                if(currentHeight>collapsedHeight+lineHeight){
                    textView.setHeight(currentHeight-lineHeight);
                    sendEmptyMessage(1);
                }else{
                    textView.setHeight(collapsedHeight);
                    expanded = !expanded;
                    toggleView.setText("展开");
                }
            }
        }
    }
}
