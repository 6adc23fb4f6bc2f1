package cn.branonex.transfer.widget.dratetia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.libraries.clui.tips.PageAlertView;

/**
 * The page alert of the home lists: loading, empty and error states over the content. After an
 * error a tap on the alert asks the reload listener to load the page again.
 */
public class ReloadPageAlertView extends PageAlertView {

    public interface OnLoadListener {
        void onReload();
    }

    private OnLoadListener reloadListener;

    public ReloadPageAlertView(Context context) {
        super(context);
    }

    public ReloadPageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReloadPageAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnReloadListener(OnLoadListener listener) {
        this.reloadListener = listener;
    }

    public void setReloadListener(OnLoadListener listener) {
        setOnReloadListener(listener);
    }

    /** No content to show. */
    public void showEmpty() {
        showNoData();
    }

    @Override
    public void showError() {
        super.showError();
        bindReload();
    }

    @Override
    public void showError(String message, int imageRes) {
        super.showError(message, imageRes);
        bindReload();
    }

    /** The network failed: the default error, tap to reload. */
    public void showNetError() {
        showError();
    }

    /** Takes the alert away and shows the content under it. */
    public void reset() {
        hide();
    }

    private void bindReload() {
        if (reloadListener == null) {
            return;
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
    }
}
