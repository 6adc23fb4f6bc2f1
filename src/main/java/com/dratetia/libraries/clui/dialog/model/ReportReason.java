package com.dratetia.libraries.clui.dialog.model;

import android.view.View;

/**
 * One choice of a GridDialog: its id, its text, an optional icon and text colour (0 for none) and whether
 * it shows. The dialog keeps the view it made for the choice on it.
 */
public class ReportReason {

    private int id;
    private String text;
    private int iconRes;
    private int textColorRes;
    private boolean visible = true;
    private View view;

    public ReportReason(String text) {
        this.text = text;
    }

    public ReportReason(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public ReportReason(String text, int iconRes) {
        this.text = text;
        this.iconRes = iconRes;
    }

    public ReportReason(String text, int iconRes, int textColorRes) {
        this.text = text;
        this.iconRes = iconRes;
        this.textColorRes = textColorRes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
