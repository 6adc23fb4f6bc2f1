/*
 * Bridges a WebView page to the native PBKeyboardActivity. HandleUrlCall parses a "cmbKeyboard"
 * URL into shared fields, after which a background thread and ActivityStartHandler start
 * CmbService with the action name of callKeyBoardActivity. Keys come back through KeyInputHandler,
 * which fills inputText and changed and reports them through buildResultXml and sendResult as
 * JavaScript calls on the page. The package's helper classes read and write the package-private
 * fields directly, so those fields are the state the whole flow shares.
 */
package cmb.pb.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cmb.pb.ui.KeyboardCallback;
import cmb.pb.ui.KeyboardType;
import cmb.pb.ui.PBKeyboardActivity;

import java.net.URLDecoder;
import java.util.Hashtable;

public class CMBKeyboardFunc {
    static String TAG = "CMBKeyboardFunc";

    private int keyboardType = 0;
    boolean isPassword = false;
    Activity activity = null;
    WebView webView = null;
    String callbackId = "";
    private int cachedHeight = 0;
    int scrollOffset = 0;
    /**
     * Bound to the looper of the constructing thread; LayoutChangeListener posts scrollRunnable to
     * it.
     */
    final Handler handler = new Handler();
    KeyInputHandler keyHandler = null;
    KeyboardCallback layoutListener = null;
    int keyboardHeight = 0;
    /**
     * Set to true on each accepted call, so KeyInputHandler drops the first key message that
     * arrives afterwards.
     */
    boolean ignoreNextKey = true;

    private String hint = "";
    private int maxLength = 0;
    private String oldText = "";

    /**
     * Static, so the one-second repeat check spans every instance.
     */
    public static long lastClickTime;

    String changed = "";
    String inputText = "";
    String clientNo = "";
    Activity contextActivity = null;
    int viewHeight = 0;

    /**
     * Created without a Looper argument, so the instance has to be built on a thread that has a
     * looper.
     */
    Handler uiHandler = new ActivityStartHandler(this);
    Runnable scrollRunnable = new ScrollRunnable(this);

    public CMBKeyboardFunc(Activity mainActivity) {
        activity = mainActivity;
        contextActivity = activity;
    }

    /**
     * Rounds to the nearest pixel: 100 dp at density 2.0 gives 200.5, which the cast turns into
     * 200.
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns "" for null or empty text, and the text is inserted unescaped. Example: text "12",
     * length 2, isFinished "" and changed "YES" give
     * <text>12</text><isFinished></isFinished><length>2</length><isChanged>YES</isChanged>.
     */
    String buildResultXml(final String text, int length, String isFinished) {
        if (text == null || "".equals(text))
            return "";
        StringBuilder builder = new StringBuilder();
        builder.append("<text>");
        builder.append(text);
        builder.append("</text>");
        builder.append("<isFinished>");
        builder.append(isFinished);
        builder.append("</isFinished>");
        builder.append("<length>");
        builder.append(Integer.toString(length));
        builder.append("</length>");
        builder.append("<isChanged>");
        builder.append(changed);
        builder.append("</isChanged>");
        return builder.toString();
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first; if they came later, the backslashes added by the other
        // replacements would be doubled. Example: a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Both the id and the XML pass through escapeJs, so a quote inside them cannot end the string
     * literal early. With no WebView nothing is sent, and any failure is only logged.
     */
    void sendResult(boolean isSuccess, String callBackId, String resultXml) {
        try {
            if (isSuccess) {
                String execStr = "javascript:CMBLS.cmbKeyboard.successCallback('"
                        + escapeJs(callBackId) + "','" + escapeJs(resultXml) + "')";
                if (webView == null)
                    return;
                webView.loadUrl(execStr);
            } else {
                String execStr = "javascript:CMBLS.cmbKeyboard.failCallback('"
                        + escapeJs(callBackId) + "','" + escapeJs(resultXml) + "')";
                if (webView == null)
                    return;
                webView.loadUrl(execStr);
            }

        } catch (Exception e) {
            Log.v(TAG, "sendResult Exception:" + e.getMessage());
        }
    }

    // True when called again within one second of the previous call
    private boolean isRapidRepeat() {
        long curTime = System.currentTimeMillis();
        long timeD = curTime - lastClickTime;
        lastClickTime = curTime;
        // A negative difference, as when the clock moves back, is not a repeat. The time is stored
        // even on a rejected call, so calls under a second apart keep being dropped.
        return (timeD <= 1000 && timeD >= 0);
    }

    public boolean HandleUrlCall(WebView webview, String url) {
        int len = 0;
        if (url == null)
            return false;
        if (!UrlCallParser.isCallUrl(url))
            return false;
        webView = webview;
        String groupName = UrlCallParser.getGroupName(url);
        if (!groupName.equalsIgnoreCase("cmbKeyboard"))
            return false;

        // A dropped repeat still returns true, so the URL counts as handled.
        if (isRapidRepeat()) {
            return true;
        }

        ignoreNextKey = true;

        Hashtable<String, String> table = UrlCallParser.parseParams(url);

        callbackId = table.get("");
        String passwordStr = table.get("password");
        isPassword = passwordStr != null && passwordStr.equalsIgnoreCase("true");
        String keyboard_type = table.get("keyboard");
        String _pointy = table.get("pointy");
        String _scrolltop = table.get("scrollTop");
        // A missing or non-numeric pointy or scrollTop throws NumberFormatException out of this
        // method.
        int pointy = Integer.parseInt(_pointy);
        int scrollTop = Integer.parseInt(_scrolltop);
        // Holds the input's page position in pixels, pointy plus scrollTop; LayoutChangeListener
        // compares it with the WebView height.
        keyboardHeight = dpToPx(activity.getApplicationContext(), pointy
                + scrollTop);
        clientNo = table.get("clientno");

        KeyboardType ktype;
        if (keyboard_type != null
                && "number".equalsIgnoreCase(keyboard_type))
            ktype = KeyboardType.NUMBER_ONLY_KEYBOARD_TYPE;
        else if (keyboard_type != null
                && "number_dot".equalsIgnoreCase(keyboard_type))
            ktype = KeyboardType.NUMBER_WITH_DOT_KEYBOARD_TYPE;
        else if (keyboard_type != null
                && "number_x".equalsIgnoreCase(keyboard_type))
            ktype = KeyboardType.NUMBER_WITH_X_KEYBOARD_TYPE;
        else if (keyboard_type != null
                && "number_change".equalsIgnoreCase(keyboard_type))
            ktype = KeyboardType.NUMBER_WITH_CHANGE_KEYBOARD_TYPE;
        else if (keyboard_type != null
                && "normal".equalsIgnoreCase(keyboard_type))
            ktype = KeyboardType.NORMAL_KEYBOARD_TYPE;
        else {
            // A missing or unsupported type gets failCallback with state code 99 and a message
            // naming the type, and the keyboard is not opened.
            final String resultXml = "<data><stateCode>99</stateCode><description>"
                    + "不支持的键盘类型。"
                    + "("
                    + keyboard_type
                    + ")</description></data>";
            sendResult(false, callbackId, resultXml);
            return true;
        }

        keyboardType = ktype.getCode();

        String hint = table.get("hint");
        // Only the hint is URL-decoded; the text is passed on as received.
        String strHint = TextUtils.isEmpty(hint) ? "" : URLDecoder.decode(hint);

        String length = table.get("length");
        // A missing or malformed length leaves len at 0.
        try {
            len = Integer.parseInt(length);
        } catch (Exception e) {
        }
        String text = table.get("text");
        String strText = TextUtils.isEmpty(text) ? "" : text;

        this.hint = strHint;
        this.maxLength = len;
        this.oldText = strText;

        // The keyboard opens later through the delayed thread, while this call returns at once.
        Thread mainThread = new Thread(new DelayedMessageRunnable(this));
        mainThread.start();
        return true;
    }

    /**
     * The extras carry what HandleUrlCall stored, and the result returns to the activity's
     * onActivityResult with request code 9502.
     */
    public void callKeyBoardActivity() {
        Intent intent = new Intent();
        intent.putExtra("IsPassword", isPassword);
        intent.putExtra("Hint", this.hint);
        intent.putExtra("KeyboardType", this.keyboardType);
        intent.putExtra("Length", this.maxLength);
        intent.putExtra("OldText", this.oldText);
        intent.putExtra("UseHandler", true);
        intent.setClass(activity, PBKeyboardActivity.class);
        activity.startActivityForResult(intent, 9502);
    }
}
