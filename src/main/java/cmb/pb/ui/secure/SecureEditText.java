/*
 * Keeps each typed character as its own AES-encrypted segment and hands out the joined text only
 * after RSA encryption. onTextChanged keeps a SegmentedCipherText in step with every edit.
 * getEnctyptText decrypts the segments and passes the plaintext, with the session id, to
 * RsaUtil.encryptText, so setSessionID has to be called first for that id to take part.
 */
package cmb.pb.ui.secure;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.PopupWindow;

import cmb.pb.util.RsaUtil;

public class SecureEditText extends EditText {

    private static String TAG = "CmbEditText";

    private static PopupWindow popupWindow;
    private Drawable clearIcon;

    private SegmentedCipherText segments;

    private boolean encryptEnabled;
    private String sessionId;

    private Activity activity;

    /**
     * Joins the decrypted segments. It gives "" when encryption is off or no segments exist, and
     * null when any segment fails to decrypt.
     */
    private String getCipherText() {
        if (!this.encryptEnabled || this.segments == null) {
            return "";
        } else {
            return this.segments.decryptText();
        }
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom; only the right slot is swapped,
     * and the other three are put back unchanged.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? this.clearIcon : null;
        Drawable[] arrayOfDrawable = this.getCompoundDrawables();
        this.setCompoundDrawables(arrayOfDrawable[0], arrayOfDrawable[1], right, arrayOfDrawable[3]);
    }

    /**
     * The session id serves as the clientNo of RsaUtil.encryptText, so only its last five
     * characters go into the encrypted string; a null plaintext comes back as null.
     */
    public String getEnctyptText() {
        return RsaUtil.encryptText(getCipherText(), this.sessionId);
    }

    public int getInputLength() {
        return segments.getSegmentCount();
    }

    public SecureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.segments = new SegmentedCipherText();
        this.encryptEnabled = true;
        // A text the layout gave the field came before its segments.
        onTextChanged(getText(), 0, 0, length());
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // One cipher segment a character: the replaced ones go, the typed ones take their place.
        // The segments are null while the EditText constructor sets its first text.
        if (this.segments != null) {
            // Each call removes index start because later segments shift down. Replacing "bc" in
            // "abcd" gives start 1 and before 2, so index 1 is removed twice.
            for (int i = 0; i < before; ++i) {
                this.segments.removeSegmentBefore(start + 1);
            }
            for (int i = start; i < start + count; ++i) {
                this.segments.insertSegment(i, text.subSequence(i, i + 1).toString());
            }
        }
        setClearIconVisible(text.length() > 0);
    }

    /**
     * Whatever type is asked for, TYPE_NULL is set, so the input-method framework sees no editable
     * text type on this field.
     */
    @Override
    public void setInputType(int type) {
        super.setInputType(InputType.TYPE_NULL);
    }

    public void setRecvTouchEventActivity(Activity ac) {
        this.activity = ac;
    }

    public void setSessionID(String sid) {
        this.sessionId = sid;
    }
}
