/*
 * Holds one entry for PersonalDialog: text, icon and text color resources, a visibility flag, and
 * the view built for it.
 */
package cn.branonex.transfer.widget.dialog;

import android.widget.TextView;

public class DialogItem {
    private int iconRes;
    private int textColorRes;
    private String text;
    /**
     * Set by PersonalDialog each time it builds this entry's view, replacing any earlier one.
     */
    private TextView view;
    private boolean visible = true;
    public int getIconRes() {
        return iconRes;
    }
    public String getText() {
        return text;
    }
    public void setText(String main) {
        this.text = main;
    }
    public int getTextColorRes() {
        return textColorRes;
    }
    public TextView getView() {
        return view;
    }
    public void setView(TextView view) {
        this.view = view;
    }
    public boolean isVisible() {
        return visible;
    }
}
