/*
 * Hosts a new-car price screen whose view is built once per view lifecycle: onCreateView inflates
 * the layout and calls initViews, which finds the toolbar, content frame and operation view, fits
 * the toolbar to the status bar, sets up the title and a compare menu item, builds the operation
 * dialog and places a car type list child fragment in the content frame. The resume and pause
 * callbacks forward to the operation view and the dialog. onDestroyView releases the dialog and
 * clears the cached view, so the next onCreateView inflates again. onDestroy unregisters this
 * fragment from the default EventBus.
 */
package cn.branonex.transfer.ui.second_hand;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.branonex.transfer.R;
import cn.branonex.transfer.extra.AppOperationProvider;
import cn.branonex.transfer.ui.BaseFragment;
import cn.branonex.transfer.utils.BrowserLauncher;
import cn.branonex.transfer.widget.toolbar.ClToolbar;

import com.dratetia.support.cloperationview.OperationDialog;
import com.dratetia.support.cloperationview.OperationProvider;
import com.dratetia.support.cloperationview.OperationView;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.common.util.StatusBarUtils;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class FragmentNewCar extends BaseFragment {

    private MenuItem compareMenuItem;

    /**
     * Created once with the fragment. initToolbar adds no compare item when this is null.
     * loadCarTypeFragment requests its own client instead of reading this field.
     */
    private final ClbaojiaCourierClient courierClient = CourierManager.getInstance().create(ClbaojiaCourierClient.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check throws for a null inflater, and it is reached only when the inflater is null.
        if (inflater == null) {
            Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        }
        // The view is inflated once per view lifecycle and returned on later calls, so initViews
        // runs once per created view. With no container and no cached view, nothing is inflated.
        if (mView == null && container != null) {
            // Inflated with a null root, so nothing is attached here and no layout params come
            // from the container; the fragment framework attaches the returned view.
            View view = inflater.inflate(R.layout.fragment_new_car, null);
            Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layout.fragment_new_car, null)");
            mView = view;
            initViews();
        }
        View rootView = mView;
        // Reached with mView still null only when no view was cached and the call had no container,
        // and then this throws.
        if (rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mView");
        }

        return rootView;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        View view = mView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mView");
        }

        // Each lookup below is checked for null and then cast, so a missing id fails with an
        // exception and a view of another type fails with a ClassCastException.
        View toolbarView = view.findViewById(R.id.navigationBar);
        Intrinsics.checkExpressionValueIsNotNull(toolbarView, "mView.findViewById(R.id.navigationBar)");
        navigationBar = (ClToolbar) toolbarView;
        View rootView = mView;
        if (rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mView");
        }

        View contentView = rootView.findViewById(R.id.fl_content);
        Intrinsics.checkExpressionValueIsNotNull(contentView, "mView.findViewById(R.id.fl_content)");
        contentLayout = (FrameLayout) contentView;
        rootView = mView;
        if (rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mView");
        }

        View exerciseView = rootView.findViewById(R.id.exerciseView);
        Intrinsics.checkExpressionValueIsNotNull(exerciseView, "mView.findViewById(R.id.exerciseView)");
        operatorView = (OperationView) exerciseView;
        Activity activity = this.getActivity();
        ClToolbar toolbar = navigationBar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigationBar");
        }

        // The app toolbar is passed as the library toolbar type that StatusBarUtils takes.
        StatusBarUtils.adjustToolbar(activity, (com.dratetia.libraries.clui.toolbar.ClToolbar) toolbar);
        // Must run after navigationBar is assigned above, because initToolbar reads it without a
        // null check.
        this.initToolbar();
        Context dialogContext = (Context) this.getActivity();
        Context context = this.requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
        String title = context.getResources().getString(R.string.dialog_new_car);
        OperationProvider provider = (OperationProvider) (new AppOperationProvider());
        // The dialog uses the activity as its context, a title from string resources and an
        // AppOperationProvider. It lives until onDestroyView releases it.
        operationDialog = new OperationDialog(dialogContext, title, provider);
        this.loadCarTypeFragment();
    }

    private ClToolbar navigationBar;

    private FrameLayout contentLayout;

    private OperationView operatorView;

    private View mView;

    private OperationDialog operationDialog;

    // The car type list fragment class is supplied by the courier client
    private void loadCarTypeFragment() {
        // Nothing is added when the frame already holds a fragment, such as one kept by the child
        // fragment manager, so rebuilding the view does not stack a second list.
        if (this.getChildFragmentManager().findFragmentById(R.id.fl_content) == null) {
            FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull(ft, "this.childFragmentManager.beginTransaction()");
            // When the client or its class is null, no replace is queued and the commit below has
            // nothing to apply.
            ClbaojiaCourierClient client = CourierManager.getInstance().create(ClbaojiaCourierClient.class);
            Class fragmentClass;
            if (client != null) {
                fragmentClass = client.getFragmentCarTypeListClass();
                if (fragmentClass != null) {
                    Fragment fragment = Fragment.instantiate((Context) this.getActivity(), fragmentClass.getName());
                    Intrinsics.checkExpressionValueIsNotNull(fragment, "Fragment.instantiate(activity, fragmentClass.name)");
                    if (ft != null) {
                        ft.replace(R.id.fl_content, fragment);
                    }
                }
            }

            if (ft != null) {
                // Unlike commit, this does not throw if state was already saved. The change can
                // then be lost when the state is restored.
                ft.commitAllowingStateLoss();
            }
        }

    }

    private void initToolbar() {
        navigationBar.setMiddleTitle("新车报价");
        if (this.courierClient == null) {
            return;
        }
        // The click listener below reacts only to item id 1.
        compareMenuItem = navigationBar.addBadgeItem(navigationBar.getMenu(), (Context) this.getActivity(), 0, 1, 1,
                "对比");
        if (this.compareMenuItem != null) {
            this.compareMenuItem.setOnMenuItemClickListener((MenuItem.OnMenuItemClickListener) (new MenuItem
                    .OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem item) {
                    Intrinsics.checkExpressionValueIsNotNull(item, "item");
                    if (item.getItemId() == 1) {
                        BrowserLauncher.open((Context) FragmentNewCar.this.getActivity(), "autopaiwz://baojia/carcompare/list/");
                    }

                    // Returning false leaves the click unconsumed, so normal menu item handling
                    // continues after the browser is opened.
                    return false;
                }
            }));
        }
        // The value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the item always shows in the bar
        // instead of the overflow menu.
        MenuItemCompat.setShowAsAction(compareMenuItem, 2);
        // The badge shows the count the courier client reports when the toolbar is built. Nothing
        // here refreshes it afterwards.
        int pkCarCount = this.courierClient.getPKCarCount((Context) this.getActivity());
        navigationBar.setBadgeCount(compareMenuItem, pkCarCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read without a null check, so this relies on initViews having assigned operatorView.
        operatorView.resume();
        // The dialog is null after onDestroyView has released it.
        if (operationDialog != null) {
            operationDialog.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        operatorView.pause();
        if (operationDialog != null) {
            operationDialog.pause();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (operationDialog != null) {
            operationDialog.release();
            // Nulled so that later pause or resume calls skip the released dialog.
            operationDialog = null;
        }
        // Clearing the cached view makes the next onCreateView inflate again and run initViews
        // again.
        mView = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs in onDestroy, after the view has been torn down.
        EventBus.getDefault().unregister(this);
    }
}
