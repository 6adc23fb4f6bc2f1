// Stand-in of the outside library "PhotoView" (com.github.chrisbanes.photoview) for this build:
// called when the picture is tapped, with the tap's place relative to the picture (0..1).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
