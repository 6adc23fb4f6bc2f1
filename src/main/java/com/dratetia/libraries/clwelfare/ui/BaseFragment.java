/*
 * Builds a reusable fragment shell with a toolbar, a content frame that the subclass fills through
 * createContentView, and a loading overlay. onCreateView inflates the shell once and caches it in
 * rootView, so later view recreations return the same tree. onDestroyView detaches that tree from
 * its parent so it can be reused. Subclasses drive the overlay through setLoading, showError and
 * showEmpty, which toggle rootLayout's visibility. The toolbar helpers need onCreateView to have
 * run, because toolbar is null until then.
 */
package com.dratetia.libraries.clwelfare.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;

public abstract class BaseFragment extends Fragment {

    private View rootView;

    protected LoadingView loadingView;

    private ClToolbar toolbar;

    private RelativeLayout rootLayout;

    private FrameLayout contentLayout;

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when rootView is null keeps the subclass content and its state across
        // view recreation, and the cached views are returned as they are.
        if (rootView == null) {
            rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.clwelfare_fragment_base, container, false);
            toolbar = (ClToolbar) rootView.findViewById(R.id.clwelfare_navigationbar);
            contentLayout = (FrameLayout) rootView.findViewById(R.id.fraLayoutContent);
            loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
            rootLayout = (RelativeLayout) rootView.findViewById(R.id.rlRoot);

            // The subclass gets contentLayout as its parent so its layout params can resolve
            // against the frame.
            contentView = createContentView(inflater, contentLayout, savedInstanceState);
            //添加content
            if (contentView != null && contentView.getParent() == null) {
                contentLayout.addView(contentView);
            }
        }
        return rootView;
    }

    //显示或隐藏标题栏
    protected void setToolbarVisiable(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //添加显示内容
    protected abstract View createContentView(LayoutInflater inflater, FrameLayout container, Bundle savedInstanceState);

    //获取标题栏
    protected ClToolbar getToolbar() {
        return toolbar;
    }

    //设置标题栏
    protected void setTitle(String title) {
        toolbar.setTitle(title);
    }

    /**
     * 工具栏返回监听
     */
    protected void setToolarNavigationOnClickListener(final Activity activity) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * 设置加载状态
     *
     * @param loading true 显示加载进度条，false 隐藏进度条及所有样式
     */
    public void setLoading(boolean loading) {
        // With true, the root is painted white and the spinner shown. With false, the spinner is
        // hidden and the whole root layout is hidden too, so showError or showEmpty must be called
        // afterwards to show anything again.
        if (loading) {
            //加载中，全白色背景
            rootLayout.setBackgroundColor(Color.WHITE);
            loadingView.showLoading();
        } else {
            loadingView.hideLoading();
        }
        rootLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the code and message through to loadingView's empty state, then re-shows rootLayout,
     * which setLoading(false) may have hidden.
     */
    public void showError(int retCode, String errMsg) {
        loadingView.showEmpty(retCode, errMsg);
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows loadingView's tip state with no text and re-shows rootLayout.
     */
    public void showEmpty() {
        loadingView.showTip("");
        rootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the cached rootView from its old parent is needed because onCreateView returns
        // the same instance next time, and a view still attached elsewhere cannot be added to a
        // new container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
