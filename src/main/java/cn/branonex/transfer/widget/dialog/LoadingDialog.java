/*
 * Shows a progress dialog in a transparent style whose whole content is the widget_progressbar
 * layout.
 */
package cn.branonex.transfer.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import cn.branonex.transfer.R;

public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context) {
		super(context, R.style.transparent_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so this layout replaces the default progress layout.
		initView();
	}

	public void initView() {
		this.setContentView(R.layout.widget_progressbar);
	}
}
