/*
 * Hosts a custom on-screen keyboard in a window as wide as the display, used for text entry
 * instead of the system input method. onCreate must first set the layout, then read the launching
 * intent's extras, then call setupViews, which configures the input field, builds every key layout
 * and shows the one matching the requested type. Key presses, focus and touch on the field go to
 * the listener objects created in the fields. Input leaves either as the "text4set" activity
 * result in finishWithText or, in handler mode, through the static messageHandler. The static
 * handler and size listener are shared by every instance, so callers set them before starting the
 * activity.
 */
package cmb.pb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cmb.pb.cmbsafe.CmbService;
import cmb.pb.cmbsafe.KeyboardRegistry;
import cmb.pb.ui.secure.SegmentedCipherText;
import cmb.pb.util.ResourceUtil;
import cmb.pb.util.StringUtil;

import java.lang.reflect.Method;
import java.util.List;

public class PBKeyboardActivity extends Activity {
    public static int requestCode = 9555;
    /**
     * Static and shared by every instance; receives the measured content height in
     * onWindowFocusChanged.
     */
    private static KeyboardCallback sizeListener = null; // set内容高度
    private static PBKeyboardActivity instance = null; // static Context is dangerous!!
    private Context appContext;
    private KeyboardType keyboardType = KeyboardType.INVALID_KEYBOARD_TYPE;
    boolean passwordMode = false;
    int maxLength = 0;
    private String hint = null;
    private String label = null;
    private String oldText = null;
    boolean useHandler = false;
    /**
     * Static target for handler mode: gets message 1 with the starting text from setupViews and
     * message 2 with the last touch coordinates from onDestroy.
     */
    static Handler messageHandler;
    public static void setMessageHandler(Handler handler) {
        messageHandler = handler;
    }
    /**
     * Wired to the complete button only for the layouts that show it; see setupViews.
     */
    View.OnClickListener completeClickListener = new ActivityClickListener(this);
    View.OnClickListener clickListener = new FinishTextClickListener(this);
    Activity activity;
    KeyboardView keyboardView;
    private Keyboard numberKeyboard;
    Keyboard numberSymbolKeyboard, qwertyKeyboard;
    private Keyboard numberWithXKeyboard, numberWithDotKeyboard;
    Keyboard numberWithChangeKeyboard;
    Keyboard symbolKeyboard, newNumberOnlyKeyboard, newNormalKeyboard, newSymbolKeyboard;
    // 输入框
    EditText inputField;
    /**
     * Last screen coordinates of a touch that reached the activity, reported to messageHandler
     * when the activity is destroyed.
     */
    private float rawX = 0, rawY = 0;
    /**
     * Cached after the first non-zero measurement so later focus changes reuse it.
     */
    private int contentHeight = 0;
    public boolean dismissed = false;
    public boolean shiftOn = false;
    TextView completeView = null;
    /**
     * Tracks which layout is on screen; after the switch in setupViews it always holds a valid
     * type, even when keyboardType was invalid.
     */
    KeyboardType activeKeyboardType = KeyboardType.INVALID_KEYBOARD_TYPE;
    private float offsetY = 0;
    private final String tag = "PBKeyboardActivity";

    private View.OnFocusChangeListener focusListener = new KeyboardFocusListener(this);
    private View.OnTouchListener touchListener = new KeyboardTouchListener(this);
    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyActionListener(
            this);

    /**
     * Flips shiftOn and rewrites the letter keys of kb in place, so the change shows only on that
     * Keyboard instance. Going to upper case subtracts 32 from the key code ('a' 97 becomes 'A'
     * 65); going back adds 32. The shift key's icon is swapped to match, and a missing drawable is
     * ignored so the keys still change.
     */
    void toggleShift(Keyboard kb) {
        List<Keyboard.Key> keys = kb.getKeys();
        // shiftOn true means the letters are upper case now and must be lowered.
        if (shiftOn) {
            shiftOn = false;

            for (Keyboard.Key key : keys)
                if (null != key.label && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }

            for (Keyboard.Key key : keys) {
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT)
                    try {
                        int iconId = ResourceUtil.getResourceId(this, "drawable",
                                "cmbkb_shift_normal");
                        key.icon = getResources().getDrawable(iconId);
                    } catch (Exception ex) {
                    }
            }
        } else {
            shiftOn = true;

            for (Keyboard.Key key : keys) {
                if (null != key.label && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }

                if (key.codes[0] == Keyboard.KEYCODE_SHIFT)
                    try {
                        int iconId = ResourceUtil.getResourceId(this, "drawable",
                                "cmbkb_shift_actived");
                        key.icon = getResources().getDrawable(iconId);
                    } catch (Exception ex) {
                    }
            }
        }
    }

    /**
     * Hides the system input method for the window holding v; a view not attached to a window has
     * no token and is skipped.
     */
    void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder ibinder = v.getWindowToken();
            if (null != ibinder)
                imm.hideSoftInputFromWindow(ibinder, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setSizeListener(KeyboardCallback sizeChanged) {
        sizeListener = sizeChanged;
    }

    static SegmentedCipherText callback;

    /**
     * Returns 0, so offsetY is zero and rawY in onTouchEvent equals the raw screen coordinate.
     */
    public static int getOffset() {
        int offset = 0;

        return offset;
    }

    /**
     * True when the lower-cased text occurs inside the alphabet string, for example "C" becomes
     * "c", found at index 2.
     */
    private boolean isLetter(String text) {
        String wordStr = "abcdefghijklmnopqrstuvwxyz";

        if (wordStr.indexOf(text.toLowerCase()) > -1)
            return true;

        return false;
    }

    /**
     * Must run before setupViews, which reads every field set here. A missing extra falls back to
     * its default: the new normal layout, no password, no length limit, and handler mode off.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        // 键盘类型.
        int code = intent.getIntExtra("KeyboardType",
                KeyboardType.NEW_NORMAL_KEYBOARD_TYPE.getCode());

        keyboardType = KeyboardType.fromCode(code);

        // 密码
        passwordMode = intent.getBooleanExtra("IsPassword", false);

        // 最大输入长度
        // 0 means no length limit is applied below.
        maxLength = intent.getIntExtra("Length", 0);

        // 输入提示
        hint = intent.getStringExtra("Hint");

        // 标签文字
        label = intent.getStringExtra("Label");

        // 旧文字
        oldText = intent.getStringExtra("OldText");

        // 使用Handler传递输入
        useHandler = intent.getBooleanExtra("UseHandler", false);
    }

    /**
     * Depends on the content view and on readIntentExtras having run. Also sets the static
     * instance, so that reference outlives the activity until another one replaces it.
     */
    private void setupViews() {
        // 获取偏移大小
        offsetY = getOffset();

        // too dangerous statement
        instance = this;
        activity = this;
        appContext = this;

        inputField = (EditText) findViewById(ResourceUtil.getResourceId(appContext, "id",
                "edit_cmbinput"));

        Log.v(tag, "android.os.Build.VERSION.SDK_INT:" + android.os.Build.VERSION.SDK_INT);
        // On SDK 10 and below, TYPE_NULL stops the system keyboard opening; newer versions hide it
        // through the window mode and the reflective calls below.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            inputField.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Both method names are tried because the platform method that turns off the soft
            // input on focus is found under one name or the other; a missing method throws and is
            // ignored.
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(inputField, false);
            } catch (Exception e) {
            }

            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(inputField, false);
            } catch (Exception e) {
            }
        }

        // 输入显示密码点、
        if (passwordMode)
            inputField.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else { // 没有提示文字
            // Replaces any input type set above, including TYPE_NULL on old SDKs. The empty hint
            // is overwritten by the hint block that follows.
            inputField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            inputField.setHint("");
        }
        // 最大输入字符数
        if (maxLength > 0) {
            // Replaces all existing filters with a single length limit; with maxLength 0 the field
            // keeps its default filters.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            inputField.setFilters(filters);
        }
        // 提示
        if (hint != null && hint.length() > 0) {
            inputField.setHint(hint);
        } else {
            // With no hint extra, the packaged default string is used; if that resource is missing
            // the field keeps the hint it already has.
            int hintId = 0;
            try {
                hintId = ResourceUtil.getResourceId(appContext, "string", "cmbkb_please_input");
                String defaultHint = getResources().getString(hintId);
                inputField.setHint(defaultHint);
            } catch (Exception e) {
            }
        }

        // 标签
        if (label != null && label.length() > 0) {

            TextView labelView = (TextView) findViewById(ResourceUtil.getResourceId(appContext,
                    "id", "cmbkb_tvLabel_id"));

            if (labelView != null)
                labelView.setText(label);
        }

        // 已输入数据
        if (oldText != null) {
            inputField.setText(oldText);
            // display the cursor at the end of the text
            Editable etext = inputField.getText();
            // Moves the cursor after the last character, so "1234" leaves it at position 4.
            if (etext instanceof Spannable)
                Selection.setSelection((Spannable) etext, etext.length());
        }

        inputField.setOnFocusChangeListener(focusListener);
        inputField.setOnTouchListener(touchListener);

        // In handler mode the label and field are hidden and the starting text is sent to the
        // handler at once as message 1, with "" when there is no old text.
        if (useHandler) {
            TextView labelView = (TextView) findViewById(ResourceUtil.getResourceId(appContext,
                    "id", "cmbkb_tvLabel"));
            if (labelView != null)
                labelView.setVisibility(android.view.View.GONE);

            if (inputField != null)
                inputField.setVisibility(android.view.View.GONE);

            String firstKey = "";
            if (null != oldText)
                firstKey = oldText;

            // Copied to a local so the null check and the send use the same handler.
            final Handler handler = messageHandler;
            if (null != handler) {
                Message msg = new Message();
                msg.what = 1;// with data
                Bundle bundle = new Bundle();
                bundle.putString("KeyString", firstKey);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }

        View safeSign = findViewById(ResourceUtil.getResourceId(appContext, "id", "cmbkb_safeSign"));

        if (null != safeSign) {
            // The safe sign shows for every layout except the three number variants with dot, X or
            // change.
            if (keyboardType == KeyboardType.NUMBER_WITH_DOT_KEYBOARD_TYPE
                    || keyboardType == KeyboardType.NUMBER_WITH_X_KEYBOARD_TYPE
                    || keyboardType == KeyboardType.NUMBER_WITH_CHANGE_KEYBOARD_TYPE)
                safeSign.setVisibility(View.GONE);
            else
                safeSign.setVisibility(View.VISIBLE);
        }

        // 设置完成按钮显示
        completeView = (TextView) findViewById(ResourceUtil.getResourceId(appContext, "id",
                "cmbkb_tvComplete"));

        if (completeView != null) {
            // The complete button appears for these six layouts; for the rest its listener is
            // removed and it is hidden.
            if (keyboardType == KeyboardType.NUMBER_WITH_DOT_KEYBOARD_TYPE
                    || keyboardType == KeyboardType.NUMBER_WITH_X_KEYBOARD_TYPE
                    || keyboardType == KeyboardType.NUMBER_WITH_CHANGE_KEYBOARD_TYPE
                    || keyboardType == KeyboardType.NEW_NORMAL_KEYBOARD_TYPE
                    || keyboardType == KeyboardType.NEW_SYMBOL_KEYBOARD_TYPE
                    || keyboardType == KeyboardType.NEW_NUMBER_ONLY_KEYBOARD_TYPE) {
                completeView.setVisibility(View.VISIBLE);
                completeView.setOnClickListener(completeClickListener);
            } else {
                completeView.setOnClickListener(null);
                completeView.setVisibility(View.GONE);
            }
        }

        int numberResId = ResourceUtil.getResourceId(appContext, "xml", "cmbkb_number");
        int numberSymbolsResId = ResourceUtil.getResourceId(appContext, "xml",
                "cmbkb_number_symbols");
        int numberDotResId = ResourceUtil.getResourceId(appContext, "xml", "cmbkb_number_with_dot");
        int numberXResId = ResourceUtil.getResourceId(appContext, "xml", "cmbkb_number_with_x");
        int numberChngResId = ResourceUtil.getResourceId(appContext, "xml",
                "cmbkb_number_with_change");
        int symbolsResId = ResourceUtil.getResourceId(appContext, "xml", "cmbkb_symbols");
        int qwertyResId = ResourceUtil.getResourceId(appContext, "xml", "cmbkb_qwerty");

        // 创建键盘
        numberKeyboard = new Keyboard(appContext, numberResId);
        numberSymbolKeyboard = new Keyboard(appContext, numberSymbolsResId);
        numberWithDotKeyboard = new Keyboard(appContext, numberDotResId);
        numberWithXKeyboard = new Keyboard(appContext, numberXResId);
        numberWithChangeKeyboard = new Keyboard(appContext, numberChngResId);
        symbolKeyboard = new Keyboard(appContext, symbolsResId);
        qwertyKeyboard = new Keyboard(appContext, qwertyResId);
        // The new layouts take the keys of the number, qwerty and symbol files.
        newNumberOnlyKeyboard = new Keyboard(appContext, numberResId);
        newNormalKeyboard = new Keyboard(appContext, qwertyResId);
        newSymbolKeyboard = new Keyboard(appContext, symbolsResId);
        // Only these five number-style layouts are passed to KeyboardRegistry.
        KeyboardRegistry.register(numberKeyboard);
        KeyboardRegistry.register(numberSymbolKeyboard);
        KeyboardRegistry.register(numberWithDotKeyboard);
        KeyboardRegistry.register(numberWithXKeyboard);
        KeyboardRegistry.register(numberWithChangeKeyboard);

        // 获取键盘view
        int resKeyboardId = ResourceUtil.getResourceId(appContext, "id", "cmbkeyboard_view");
        keyboardView = (KeyboardView) activity.findViewById(resKeyboardId);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyActionListener);

        switch (keyboardType) {
            case NORMAL_KEYBOARD_TYPE:
                keyboardView.setKeyboard(qwertyKeyboard);
                activeKeyboardType = keyboardType;
                break;
            case NUMBER_ONLY_KEYBOARD_TYPE:
                keyboardView.setKeyboard(numberKeyboard);
                activeKeyboardType = keyboardType;
                break;
            case NUMBER_WITH_DOT_KEYBOARD_TYPE:
                keyboardView.setKeyboard(numberWithDotKeyboard);
                activeKeyboardType = keyboardType;
                break;
            case NUMBER_WITH_X_KEYBOARD_TYPE:
                keyboardView.setKeyboard(numberWithXKeyboard);
                activeKeyboardType = keyboardType;
                break;
            case NUMBER_WITH_CHANGE_KEYBOARD_TYPE:
                keyboardView.setKeyboard(numberWithChangeKeyboard);
                activeKeyboardType = keyboardType;
                break;
            case NUMBER_SYMBOL_KEYBOARD_TYPE:
                keyboardView.setKeyboard(numberSymbolKeyboard);
                activeKeyboardType = keyboardType;
                break;
            case SYMBOL_KEYBOARD_TYPE:
                keyboardView.setKeyboard(symbolKeyboard);
                activeKeyboardType = keyboardType;
                break;
            case NEW_NUMBER_ONLY_KEYBOARD_TYPE:
                keyboardView.setKeyboard(newNumberOnlyKeyboard);
                activeKeyboardType = keyboardType;
                break;
            case NEW_NORMAL_KEYBOARD_TYPE:
                keyboardView.setKeyboard(newNormalKeyboard);
                activeKeyboardType = keyboardType;
                break;
            case NEW_SYMBOL_KEYBOARD_TYPE:
                keyboardView.setKeyboard(newSymbolKeyboard);
                activeKeyboardType = keyboardType;
                break;
            // Any type not listed, including INVALID_KEYBOARD_TYPE, falls back to the new
            // number-only layout.
            default:
                keyboardView.setKeyboard(newNumberOnlyKeyboard);
                activeKeyboardType = KeyboardType.NEW_NUMBER_ONLY_KEYBOARD_TYPE;
                break;
        }
    }// end function setupViews

    /**
     * A result is set only for non-empty text; otherwise the caller gets the activity's default
     * result. The keyboard view is hidden before finish so it disappears at once.
     */
    final void finishWithText() {
        hideKeyboardView();

        Editable editable = inputField.getText();
        String character = null;
        if (editable != null && editable.length() > 0)
            character = editable.toString();

        boolean empty = StringUtil.isEmpty(character);
        if (!empty) {
            Intent data = new Intent();
            data.putExtra("text4set", character);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE.
     */
    public void hideKeyboardView() {
        if (keyboardView.getVisibility() == android.view.View.VISIBLE)
            keyboardView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first because setupViews looks up its views by resource id.
        setContentView(ResourceUtil.getResourceId(this, "layout", "cmbkeyboard"));

        readIntentExtras();

        setupViews();

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Full display width, fully opaque, and no dimming of what lies behind the window.
        lp.width = (int) (1.0 * display.getWidth()); // 设置宽度
        lp.alpha = 1.0f; // 设置本身透明度
        lp.dimAmount = 0.00f; // 设置黑暗度
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY); // 设置窗口类型
        getWindow().setAttributes(lp);
        ResourceUtil.initialize(this);
    }// end function onCreate

    @Override
    protected void onDestroy() {
        // Sends the last touch position as message 2, then clears the static handler so a later
        // instance does not reuse it without a new setMessageHandler call.
        if (messageHandler != null) {
            Message msg = new Message();

            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putFloat("rawX", rawX);
            bundle.putFloat("rawY", rawY);
            msg.setData(bundle);

            messageHandler.sendMessage(msg);
            messageHandler = null;
        }
        super.onDestroy();
        // Stops CmbService when the activity goes away, using the activity's context.
        activity.stopService(new Intent(activity, CmbService.class));

    }// end function onDestroy

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY() - offsetY;
        finish();
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs each time the window gains focus while a size listener is set. A height measured as
        // 0 is not cached, so it is measured again next time.
        if (hasFocus && sizeListener != null) {
            if (contentHeight == 0) {
                int resId = ResourceUtil.getResourceId(appContext, "id", "cmbkb_contentLayout");
                LinearLayout contentLayout = (LinearLayout) findViewById(resId);
                contentHeight = contentLayout.getMeasuredHeight();
            }
            sizeListener.onCodeSelected(contentHeight);
        }
    }
}
