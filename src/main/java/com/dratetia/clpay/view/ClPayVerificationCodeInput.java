/*
 * Turns a numeric field into a six-digit code entry: a length filter stops input at six
 * characters, and a watcher reports the code each time the text reaches that length.
 */
package com.dratetia.clpay.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The code field of the verification dialog: digits only; once all digits are typed the listener
 * gets the code.
 */
public class ClPayVerificationCodeInput extends AppCompatEditText {

    public interface OnCompleteListener {
        void onComplete(String content);
    }

    private static final int CODE_LENGTH = 6;
    private OnCompleteListener onCompleteListener;

    public ClPayVerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on each change that leaves six characters, including a setText of six
                // digits or retyping after a deletion, so the listener may get the same code
                // twice.
                if (s.length() == CODE_LENGTH && onCompleteListener != null) {
                    onCompleteListener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    /**
     * Empties the field; at length zero the watcher reports nothing.
     */
    public void clear() {
        setText("");
    }
}
