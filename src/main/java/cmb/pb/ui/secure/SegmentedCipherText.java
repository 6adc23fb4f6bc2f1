/*
 * Holds text as a list of per-character ciphertexts under an AES key that is made at construction
 * and never exposed. insertSegment encrypts one string into a slot, removeSegmentBefore drops one,
 * and decryptText rebuilds the plaintext in list order. Callers must keep the indices aligned with
 * the text they mirror.
 */
package cmb.pb.ui.secure;

import cmb.pb.util.AesUtil;
import cmb.pb.util.StringUtil;

import java.security.Key;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

public class SegmentedCipherText {
    private int maxLength;
    private Key key;
    private List segments;

    public SegmentedCipherText() {
        this.segments = new ArrayList();
        // A key of this instance alone: its segments are read back only through decryptText.
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        this.key = new SecretKeySpec(raw, "AES");
        // No limit of its own: the text field's filters bound what is typed.
        this.maxLength = Integer.MAX_VALUE;
    }

    public int getSegmentCount() {
        return this.segments.size();
    }

    /**
     * Removes index - 1. An index of 0 is ignored, and an index past the end makes List.remove
     * throw IndexOutOfBoundsException.
     */
    public void removeSegmentBefore(int index) {
        if (index > 0 && this.segments != null && this.segments != null) {
            this.segments.remove(index - 1);
        }
    }

    /**
     * An empty string, or an encryption that yields nothing, stores no segment, which leaves the
     * list one shorter than the caller's text.
     */
    public void insertSegment(int pos, String plain) {
        if (this.segments != null && this.segments.size() < this.maxLength) {
            if (!StringUtil.isEmpty(plain)) {
                if (this.key != null) {
                    String cipher = AesUtil.aesEncrypt(plain, this.key);
                    if (!StringUtil.isEmpty(cipher)) {
                        this.segments.add(pos, cipher);
                    }
                }
            }
        }
    }

    /**
     * An empty list gives "". Any segment that decrypts to empty or null makes the whole result
     * null rather than a partial string.
     */
    public String decryptText() {
        if (this.key != null && this.segments != null && this.segments.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < this.segments.size(); ++i) {
                String plain = AesUtil.aesDecrypt((String) this.segments.get(i), this.key);
                if (StringUtil.isEmpty(plain)) {
                    return null;
                }

                sb.append(plain);
            }

            return sb.toString();
        } else {
            return "";
        }
    }
}
