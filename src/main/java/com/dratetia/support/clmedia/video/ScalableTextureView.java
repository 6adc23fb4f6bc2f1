/*
 * Fits content of a known pixel size into the view without stretching it, by shrinking one axis
 * through the TextureView transform matrix. Subclasses supply the content size through the
 * protected setters. Each measure pass then recomputes the scale and centres the pivot, and
 * applyTransform combines scale with the stored rotation. Rotation and pivot live in fields rather
 * than in the View properties, so they reach the screen only through this matrix.
 */
package com.dratetia.support.clmedia.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

public abstract class ScalableTextureView extends TextureView {
    private static final String TAG = "ScalableTextureView";
    private float pivotX = 0;
    private float pivotY = 0;

    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private Integer contentHeight;
    private Integer contentWidth;
    private float rotation = 0.0f;
    private final Matrix transformMatrix = new Matrix();

    public ScalableTextureView(Context context) {
        super(context);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScalableTextureView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sizes are boxed and stay null until a subclass sets them; updateTransform unboxes
        // them, so it is skipped until then.
        if (contentWidth == null || contentHeight == null) return;
        updateTransform();
    }

    /**
     * Callers outside onMeasure must set both content sizes first. Example: a 1080x1920 view with
     * 1920x1080 content gives ratios 1.78 and 0.5625, so scaleY = 1080*1080/(1920*1920) ≈ 0.316
     * and the shown height is about 607, which keeps 16:9 at full width.
     */
    public void updateTransform() {
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float screenWidth = getMeasuredWidth();
        float screenHeight = getMeasuredHeight();
        float videoWidth = contentWidth.intValue();
        float videoHeight = contentHeight.intValue();

        // Shrink one axis so the content keeps its aspect ratio inside the view
        if (videoWidth / screenWidth > videoHeight / screenHeight) {
            scaleY = ((videoHeight * screenWidth) / (videoWidth * screenHeight));
        } else {
             // Equal ratios land here with scaleX = 1. Content of 480x1280 in the same view gives
             // 480*1920/(1280*1080) ≈ 0.667, a centred column 720 pixels wide.
             scaleX =( (videoWidth * screenHeight) / (videoHeight * screenWidth));
        }

        // The pivot is reset to the centre on every update, which replaces any value set through
        // setPivotX or setPivotY.
        pivotX = screenWidth / 2;
        pivotY = screenHeight / 2;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        applyTransform();
    }

    private void applyTransform() {
        transformMatrix.reset();
        // The scale is set first and the rotation is applied after it about the same pivot, so the
        // content is fitted and then turned.
        transformMatrix.setScale(scaleX * 1, scaleY * 1, pivotX, pivotY);
        transformMatrix.postRotate(rotation, pivotX, pivotY);
        setTransform(transformMatrix);
    }

    @Override
    public void setRotation(float rotation) {
        // super is not called, so the View's own rotation stays unchanged and only the matrix
        // turns.
        this.rotation = rotation;
        applyTransform();
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void setPivotX(float pivotX) {
        // The value is only stored. It takes effect at the next applyTransform, which setRotation
        // triggers, and updateTransform replaces it with the centre.
        this.pivotX = pivotX;
    }

    @Override
    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    @Override
    public float getPivotX() {
        return pivotX;
    }

    @Override
    public float getPivotY() {
        return pivotY;
    }

    /**
     * Setting a size does not re-apply the transform; that waits for the next measure pass or an
     * explicit updateTransform call.
     */
    protected final void setContentHeight(int videoHeight) {
        contentHeight = videoHeight;
    }

    protected final Integer getContentHeight() {
        return contentHeight;
    }

    protected final void setContentWidth(int videoWidth) {
        contentWidth = videoWidth;
    }

    protected final Integer getContentWidth() {
        return contentWidth;
    }
}
