/*
 * Presents the share layout as a full-width panel at the bottom of the screen. Layout and window
 * are set in the constructor, so the dialog is ready once built. No click handling is wired here,
 * and show and dismiss add nothing to Dialog.
 */
package cn.branonex.transfer.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.branonex.transfer.R;

/* 分享对话框 */
public class ShareDialog extends Dialog {

	public ShareDialog(Context context) {
		super(context, R.style.dialogUpdateTheme);
		initView();
	}

	private void initView() {
		setContentView(R.layout.widget_dialog_share);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}



	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

}
