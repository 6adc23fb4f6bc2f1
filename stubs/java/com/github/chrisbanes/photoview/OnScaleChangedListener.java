// Stand-in of the outside library "PhotoView" (com.github.chrisbanes.photoview) for this build:
// called when the zoom changes, with the factor of this change and its focus point.
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
