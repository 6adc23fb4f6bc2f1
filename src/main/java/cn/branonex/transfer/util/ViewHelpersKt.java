/*
 * Shorthand for view visibility, toasts and image loading.
 */
package cn.branonex.transfer.util;

import android.view.View;
import android.widget.ImageView;

import cn.branonex.transfer.app.CustomApplication;

import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.support.image.ImageConfig;
import com.dratetia.support.image.ImageLoader;

public final class ViewHelpersKt {
    public static final <T extends View> void show(T view) {
        view.setVisibility(View.VISIBLE);
    }

    public static final <T extends View> void hide(T view) {
        // GONE also frees the view's layout space, unlike invisible.
        view.setVisibility(View.GONE);
    }

    public static final <T extends View> void invisible(T view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static final void showToast(String msg) {
        // Uses the application context, so callers need no activity.
        ToastUtils.show(CustomApplication.getAppContext(), msg);
    }

    public static final <T extends ImageView> void loadImage(T imageView, String url) {
        // The image request is configured with the URL and the target view, and passed to
        // ImageLoader with the view's own context.
        ImageLoader.display(imageView.getContext(), new ImageConfig.Builder().url(url).into(imageView).build());
    }
}
