/*
 * Handles messages from PBKeyboardActivity and reports the text to the page through
 * CMBKeyboardFunc. Message 0 appends one key code and message 1 replaces the whole text. Message 2
 * ends input: the WebView gets its full size back, a final result with isFinished YES is sent, the
 * size listener is removed and the closing touch is replayed on the activity. For password input
 * the reported text is RSA-encrypted, while the reported length stays the plaintext length.
 */
package cmb.pb.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cmb.pb.ui.PBKeyboardActivity;

class KeyInputHandler extends Handler {
    final CMBKeyboardFunc keyboard;

    public KeyInputHandler(CMBKeyboardFunc hardkeyboard) {
        keyboard = hardkeyboard;
    }

    @Override
    public void handleMessage(Message msg) {
        String resultXml = "";
        switch (msg.what) {
            case 0: {
                Bundle bundle = msg.getData();
                int code = bundle.getInt("KeyCode");
                // The endless loop runs once and acts as a block that break can leave. The first
                // key after HandleUrlCall only clears ignoreNextKey and sends nothing.
                for (; ; ) {
                    if (keyboard.ignoreNextKey) {
                        keyboard.ignoreNextKey = false;
                        break;
                    }
                    keyboard.changed = "YES";
                    // The code is cast straight to a char, so code 65 appends "A".
                    keyboard.inputText += (Character.toString((char) code));
                    if (keyboard.isPassword) {
                        String encryptText = "";
                        // A non-empty clientNo supplies the five characters of the RSA input; null
                        // or empty falls back to encryptWithFixedSalt. "".equals(null) is false,
                        // so a null value reaches the second test.
                        if (!"".equals(keyboard.clientNo)
                                && keyboard.clientNo != null)
                            encryptText = RsaUtil.encryptText(
                                    keyboard.inputText, keyboard.clientNo);
                        else
                            encryptText = RsaUtil
                                    .encryptWithFixedSalt(keyboard.inputText);
                        // isFinished stays empty while typing goes on.
                        resultXml = keyboard.buildResultXml(encryptText,
                                keyboard.inputText.length(), "");
                    } else
                        resultXml = keyboard.buildResultXml(keyboard.inputText,
                                keyboard.inputText.length(), "");
                    keyboard.sendResult(true, keyboard.callbackId, resultXml);
                    break;
                }
                break;
            }
            case 1: {
                Bundle bundle = msg.getData();
                String text = bundle.getString("KeyString");
                for (; ; ) {
                    if (keyboard.ignoreNextKey) {
                        keyboard.ignoreNextKey = false;
                        break;
                    }
                    keyboard.changed = "YES";
                    // Here the text is replaced rather than appended.
                    keyboard.inputText = text;
                    if (keyboard.isPassword) {
                        String encryptText = "";
                        if (!"".equals(keyboard.clientNo)
                                && keyboard.clientNo != null)
                            encryptText = RsaUtil.encryptText(
                                    keyboard.inputText, keyboard.clientNo);
                        else
                            encryptText = RsaUtil
                                    .encryptWithFixedSalt(keyboard.inputText);
                        resultXml = keyboard.buildResultXml(encryptText,
                                keyboard.inputText.length(), "");
                    } else
                        resultXml = keyboard.buildResultXml(keyboard.inputText,
                                keyboard.inputText.length(), "");
                    keyboard.sendResult(true, keyboard.callbackId, resultXml);
                    break;
                }
                break;
            }
            case 2: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Undoes the shrink applied by LayoutChangeListener.
                keyboard.webView.setLayoutParams(lp);
                // With no change, " " is sent, because buildResultXml returns "" for empty text.
                if ("".equals(keyboard.changed))
                    resultXml = keyboard.buildResultXml(" ",
                            keyboard.inputText.length(), "YES");
                else if (!keyboard.isPassword)
                    resultXml = keyboard.buildResultXml(keyboard.inputText,
                            keyboard.inputText.length(), "YES");
                else {
                    String encryptText = "";
                    if (!"".equals(keyboard.clientNo)
                            && keyboard.clientNo != null)
                        encryptText = RsaUtil.encryptText(keyboard.inputText,
                                keyboard.clientNo);
                    else
                        encryptText = RsaUtil
                                .encryptWithFixedSalt(keyboard.inputText);
                    resultXml = keyboard.buildResultXml(encryptText,
                            keyboard.inputText.length(), "YES");
                }

                keyboard.sendResult(true, keyboard.callbackId, resultXml);

                // Clearing the listener stops later size reports from resizing the WebView.
                keyboard.layoutListener = null;
                PBKeyboardActivity.setSizeListener(keyboard.layoutListener);

                // Replay the touch that closed the keyboard onto the activity
                Bundle bundle = msg.getData();
                float tmpX = bundle.getFloat("rawX");
                // Only the y coordinate is shifted by the keyboard activity's offset; x is used as
                // is.
                float tmpY = bundle.getFloat("rawY")
                        + PBKeyboardActivity.getOffset();

                // A DOWN and then an UP at the same point, both with meta state 0, form a tap on
                // the activity.
                keyboard.activity.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, tmpX, tmpY, 0));
                keyboard.activity.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, tmpX, tmpY, 0));
                Log.v(keyboard.TAG, "msg_destroy");
                break;
            }

            default:
                break;
        }
    }
}
