/*
 * Activity styled as a dialog that shows the tip text passed in its start intent, together with a
 * download button. A tap on the root view closes it. The download button passes a fixed link and
 * label to CheckUtils.checkContext, shows a toast and closes the activity. The layout comes from
 * getLayoutId, and the views are bound in initViews.
 */
package com.dratetia.libraries.clcommunity.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clcommunity.utils.CheckUtils;

public class DownDratetiaDialog extends BaseActivity {

    private SpannableString tipText;
    private TextView introduceText;
    private TextView downloadButton;

    public static void start(Context context, String tip) {
        Intent intent = new Intent(context, DownDratetiaDialog.class);
        // The "_tip" key must match the one read in initViews.
        intent.putExtra("_tip", tip);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        String tip = getIntent().getStringExtra("_tip");
        tipText = new SpannableString(tip);
        // A tap anywhere on the root view dismisses the screen.
        findViewById(R.id.clcom_root_view).setOnClickListener(this::onRootClick);
        introduceText = (TextView) findViewById(R.id.introduce);
        downloadButton = (TextView) findViewById(R.id.download_dratetia_btn);
        introduceText.setText(tipText);
        downloadButton.setOnClickListener(this::onDownloadClick);
    }

    private void onRootClick(@NonNull View v) {
        finish();
    }

    private void onDownloadClick(@NonNull View v) {
        CheckUtils.checkContext(v.getContext(), "http://download.example/url/Qp7y6e", "示例应用");
        Toast.makeText(v.getContext(), "正在下载示例应用", Toast.LENGTH_SHORT).show();
        // The screen closes right after the download is handed off, so the toast is the only
        // feedback.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_dialog_download_dratetia_new;
    }

    /**
     * Left empty because clicks go to the method-reference listeners set in initViews.
     */
    @Override
    public void onClick(View v) {

    }
}
