/*
 * Shows a text prompt whose window is 80% of the display width and cannot be closed by touching
 * outside it, and reports either a skip or the trimmed text to an AddInformationListener. The
 * constructor inflates the layout, sizes the window, binds the views and schedules the soft
 * keyboard to open; the caller then sets the listener and shows the dialog. Skip and the close
 * icon dismiss the dialog themselves, while apply leaves it open so the listener decides when to
 * call dismissIfShowing.
 */
package cn.branonex.baojia.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;

public class AddInformationDialog extends Dialog implements View.OnClickListener {
    EditText inputView;
    TextView skipView;
    TextView applyView;
    ImageView closeView;
    private AddInformationListener listener;
    Context context;

    public interface AddInformationListener {
        void onSkip(View view);

        void onApply(View view, String text);
    }

    public AddInformationDialog(Context context) {
        super(context, R.style.Baojia_dialogTipsTheme);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.bj_dialog_add_information_view, null);
        setContentView(content);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // The context must be an Activity, otherwise this cast throws ClassCastException; for
        // example, a 1080-pixel-wide display gives a window width of (int)(1080 * 0.8) = 864.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        int width = (int) (d.getWidth() * 0.8);
        layoutParams.width = width;
        dialogWindow.setAttributes(layoutParams);
        bindViews(content);
    }

    private void bindViews(View view) {
        inputView = (EditText) view.findViewById(R.id.et_input);
        skipView = (TextView) view.findViewById(R.id.tv_skip);
        applyView = (TextView) view.findViewById(R.id.tv_apply);
        closeView = (ImageView) view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(inputView);
                dismissIfShowing();
            }
        });

        skipView.setOnClickListener(this);
        applyView.setOnClickListener(this);
        // new Handler() binds to the constructing thread's Looper, so the dialog must be built on
        // a thread that has one; the 300 ms delay counts from construction, not from show().
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(inputView);

            }
        }, 300);
    }

    @Override
    public void onClick(View view) {
        // Skip dismisses first and then notifies the listener; apply passes the trimmed text,
        // which may be empty, and keeps the dialog open.
        if (view == skipView) {
            hideKeyboard(inputView);
            dismissIfShowing();
            if (listener != null) {
                listener.onSkip(view);
            }
        } else if (view == applyView) {
            hideKeyboard(inputView);
            String input = inputView.getText().toString().trim();
            if (listener != null) {
                listener.onApply(view, input);
            }
        }
    }

    public void setListener(AddInformationListener listener) {
        this.listener = listener;
    }

    public void dismissIfShowing() {
        if (this != null && isShowing()) {
            dismiss();
        }
    }

    // 指定EditText控件直接隐藏软件盘
    public static void hideKeyboard(View v) {
        InputMethodManager imm = ((InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hides the keyboard only when the input method is active, using the view's application
        // window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public static void showKeyboard(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }
}
