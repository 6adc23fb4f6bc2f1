package com.dratetia.support.cloperationview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The floating operation entrance of a screen (placed at its bottom right). It takes no space
 * until it has an entrance to show, and follows the host screen's resume and pause.
 */
public class OperationView extends FrameLayout {

    private boolean resumed;
    /** The entrance this view stands for (its id on the operation server) and who opens it. */
    private String operationId;
    private OperationProvider provider;

    public OperationView(Context context) {
        this(context, null);
    }

    public OperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Nothing to show yet.
        setVisibility(GONE);
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setProvider(OperationProvider provider) {
        this.provider = provider;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void onResume() {
        resume();
    }

    public void onPause() {
        pause();
    }
}
