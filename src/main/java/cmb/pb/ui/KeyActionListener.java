package cmb.pb.ui;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;

/**
 * The keys of PBKeyboardActivity's keyboard: a character key types at the cursor, delete removes
 * the character before it, shift recases the letters, mode change goes from the number keyboard
 * with change key to the number-symbol one (the complete button then leads back), done finishes
 * with the text and cancel closes the keyboard. In handler mode each typed key is reported as a
 * what=0 message ("KeyCode") and each deletion as a what=1 message with the whole text
 * ("KeyString").
 */
class KeyActionListener implements KeyboardView.OnKeyboardActionListener {
    final PBKeyboardActivity activity;

    KeyActionListener(PBKeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch (primaryCode) {
            case Keyboard.KEYCODE_SHIFT:
                activity.toggleShift(activity.keyboardView.getKeyboard());
                activity.keyboardView.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_DELETE:
                deleteBeforeCursor();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                changeMode();
                break;
            case Keyboard.KEYCODE_DONE:
                activity.finishWithText();
                break;
            case Keyboard.KEYCODE_CANCEL:
                activity.finish();
                break;
            default:
                if (primaryCode > 0) {
                    typeKey(primaryCode);
                }
                break;
        }
    }

    private void typeKey(int code) {
        Editable text = activity.inputField.getText();
        int before = text.length();
        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        if (start < 0 || end < 0) {
            // no cursor yet: at the end of the text
            start = end = text.length();
        }
        text.replace(Math.min(start, end), Math.max(start, end), Character.toString((char) code));
        // A key the length limit turned away is not reported.
        if (text.length() > before || start != end) {
            report(0, code, null);
        }
    }

    private void deleteBeforeCursor() {
        Editable text = activity.inputField.getText();
        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        if (start < 0 || end < 0) {
            // no cursor yet: at the end of the text
            start = end = text.length();
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            text.delete(start - 1, start);
        } else {
            return;
        }
        report(1, 0, text.toString());
    }

    private void changeMode() {
        if (activity.activeKeyboardType == KeyboardType.NUMBER_WITH_CHANGE_KEYBOARD_TYPE) {
            activity.keyboardView.setKeyboard(activity.numberSymbolKeyboard);
            activity.activeKeyboardType = KeyboardType.NUMBER_SYMBOL_KEYBOARD_TYPE;
            if (activity.completeView != null) {
                activity.completeView.setOnClickListener(activity.clickListener);
            }
        } else if (activity.activeKeyboardType == KeyboardType.NUMBER_SYMBOL_KEYBOARD_TYPE) {
            activity.clickListener.onClick(activity.completeView);
        } else if (activity.activeKeyboardType == KeyboardType.NORMAL_KEYBOARD_TYPE) {
            activity.keyboardView.setKeyboard(activity.symbolKeyboard);
            activity.activeKeyboardType = KeyboardType.SYMBOL_KEYBOARD_TYPE;
        } else if (activity.activeKeyboardType == KeyboardType.SYMBOL_KEYBOARD_TYPE) {
            activity.keyboardView.setKeyboard(activity.qwertyKeyboard);
            activity.activeKeyboardType = KeyboardType.NORMAL_KEYBOARD_TYPE;
        }
    }

    private void report(int what, int code, String text) {
        if (!activity.useHandler) {
            return;
        }
        Handler handler = PBKeyboardActivity.messageHandler;
        if (handler == null) {
            return;
        }
        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        if (what == 0) {
            bundle.putInt("KeyCode", code);
        } else {
            bundle.putString("KeyString", text);
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            typeKey(text.charAt(i));
        }
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
