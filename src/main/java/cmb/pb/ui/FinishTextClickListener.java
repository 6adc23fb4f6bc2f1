/*
 * Click listener that, when the activity has a complete view, relabels it from a string resource.
 * It then points that view's clicks at the activity's complete listener and switches the keyboard
 * to the number-with-change layout, recording that type as active.
 */
package cmb.pb.ui;

import android.view.View;

import cmb.pb.util.ResourceUtil;

/**
* onClick 监听类，点击后将完成按钮文字设为“完成”并切换到数字加切换键盘
*
*/
class FinishTextClickListener implements android.view.View.OnClickListener {
    final PBKeyboardActivity activity;

    FinishTextClickListener(PBKeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.completeView != null) {
            // A failed label lookup is swallowed, so the listener rewiring and keyboard switch
            // below still run.
            try {
                int startID = ResourceUtil.getId(activity.activity, "string", "cmbkb_finish_id");
                String finish = activity.getResources().getString(startID);
                activity.completeView.setText(finish);
            } catch (Exception e) {
            }
            activity.completeView.setOnClickListener(activity.completeClickListener);
            activity.keyboardView.setKeyboard(activity.numberWithChangeKeyboard);
            activity.activeKeyboardType = KeyboardType.NUMBER_WITH_CHANGE_KEYBOARD_TYPE;
        }
    }
}
