/*
 * Base for photo-capable screens. onCreate runs beforeCreate, the photo superclass setup, the
 * layout from getLayoutId, the toolbar back arrow and the optional local broadcast registration,
 * then the subclass init and initData, in that order. Subclasses opt into broadcasts by filling
 * the filter in shouldRegisterReceiver and returning true. The keyboard is hidden in onPause, and
 * the tips dialog and the receiver are released in onDestroy.
 */
package cn.branonex.transfer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.branonex.transfer.R;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.widget.toolbar.ClToolbar;

import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.common.util.DeviceUtils;
import com.dratetia.support.photomaster.CLPMPhotoActivity;

public abstract class PhotoActivity extends CLPMPhotoActivity implements View.OnClickListener {
	protected final Handler handler = new Handler();
	protected ClToolbar toolbar;
	protected CustomApplication app;
	protected LocalBroadcastManager localBroadcastManager;
	private IntentFilter filter = new IntentFilter();
	protected TipsDialog tipsManager;
	/**
	 * Simple name of the most recently created subclass instance; it is static, so all instances
	 * share it.
	 */
	public static String tag;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The finish action arrives only if a subclass added it to the filter; every other
			// action goes to onBroadcastReceived.
			if (TextUtils.equals(intent.getAction(), "receiver_finish_activity")) {
				finish();
			}else{
				onBroadcastReceived(intent);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		tag = getClass().getSimpleName();
		// Runs before super.onCreate, for work that must come before the base setup.
		beforeCreate();
		super.onCreate(savedInstanceState);
		Logger.d(getClass().getSimpleName());
		int layoutId = getLayoutId();
		// A layout id of 0 skips setContentView and leaves the content to the subclass.
		if (layoutId != 0) {
			setContentView(layoutId);
		}
		app = (CustomApplication) getApplication();
		tipsManager = new TipsDialog(this);
		// Screens without a navigationBar view get no back-arrow handling.
		toolbar = (ClToolbar) findViewById(R.id.navigationBar);
		if (toolbar != null) {
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		if (shouldRegisterReceiver(filter)) {
			localBroadcastManager.registerReceiver(receiver, filter);
		}
		init();
		initData(savedInstanceState);
	}

	protected void beforeCreate() {};

	@Override
	public void onBackPressed() {
		// On OPPO devices at API 22 or lower, back finishes the activity directly instead of using
		// the default handling.
		if (DeviceUtils.isBrand("OPPO") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			finish();
			return;
		}
		super.onBackPressed();
	}

	public void showKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	protected void hideKeyboard() {
		View view = getFocusedView();
		if(view != null) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	protected View getFocusedView() {
		return getCurrentFocus();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setTitle(CharSequence title) {
		if (toolbar != null) {
			toolbar.setTitle(title);
		}
	}

	protected abstract int getLayoutId();

	protected abstract void init();

	protected void initData(Bundle savedInstanceState) {

	}

	protected void onBroadcastReceived(Intent intent) {}

	protected boolean shouldRegisterReceiver(IntentFilter filter) {
		return false;
	}

	@Override
	protected void onPause() {
		// Hides the keyboard for the currently focused view, if there is one, before leaving the
		// foreground.
		hideKeyboard();
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {

		// Any exception from cancelling the dialog is ignored, so the receiver is still
		// unregistered and super.onDestroy still runs.
		try{
			if (tipsManager != null) {
				tipsManager.cancel();
			}
		}catch (Exception e) {

		}
		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
