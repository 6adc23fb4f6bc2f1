/*
 * Tests the secure keyboard's path from key press to page. Before each test a fresh RSA key pair
 * is made and its public key is set as RsaUtil's static key. Key messages go through
 * KeyInputHandler into CMBKeyboardFunc, and the result is read back as the last javascript: URL
 * the web view loaded, with the cipher text decrypted by the private key. The tests also cover the
 * AES segment cipher, the rules for keyboard page-call URLs and SecureEditText's encrypted text.
 * tearDown clears the static key so later tests don't inherit it.
 */
package cmb.pb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;

import cmb.pb.ui.secure.SecureEditText;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardEncryptionTest {
    private KeyPair keys;
    private CMBKeyboardFunc func;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With a 1024-bit key, PKCS#1 decryption takes one 128-byte block, which is 256 hex
        // characters of cipher text.
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        RsaUtil.publicKey = keys.getPublic();
        Activity activity = Robolectric.setupActivity(Activity.class);
        func = new CMBKeyboardFunc(activity);
        func.webView = new WebView(activity);
    }

    @After
    public void tearDown() {
        RsaUtil.publicKey = null;
    }

    /**
     * Reads two hex digits per byte, so "0aff" gives {10, -1}; because of the integer halving, an
     * odd trailing digit would be ignored.
     */
    private String rsaDecrypt(String hex) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return new String(cipher.doFinal(bytes));
    }

    /**
     * Builds the message the handler reads, with what set to 0 and the char as the KeyCode int
     * ('4' becomes 52); the message is handled at once, not posted to a looper.
     */
    private void key(KeyInputHandler handler, char c) {
        Message msg = new Message();
        msg.what = 0;
        Bundle data = new Bundle();
        data.putInt("KeyCode", c);
        msg.setData(data);
        handler.handleMessage(msg);
    }

    /**
     * Null until the handler has made the web view load a call.
     */
    private String lastCall() {
        return shadowOf(func.webView).getLastLoadedUrl();
    }

    @Test
    public void passwordKeysReachThePageEncrypted() throws Exception {
        func.isPassword = true;
        func.clientNo = "6225880012345";
        func.callbackId = "cb7";
        // Cleared so that the first key counts; the next test shows that a fresh func drops its
        // first key.
        func.ignoreNextKey = false;
        KeyInputHandler handler = new KeyInputHandler(func);
        key(handler, '4');
        key(handler, '2');

        String call = lastCall();
        // The callback id comes first, then an XML-like body whose text element holds the cipher.
        assertTrue(call, call.startsWith("javascript:CMBLS.cmbKeyboard.successCallback('cb7','<text>"));
        assertTrue(call, call.contains("<length>2</length><isChanged>YES</isChanged>"));
        // The +6 skips the six characters of "<text>".
        String cipher = call.substring(call.indexOf("<text>") + 6, call.indexOf("</text>"));
        // Decryption must give the expected prefix followed by the typed keys 4 and 2, in order.
        assertEquals("AAA12345" + "42", rsaDecrypt(cipher));
    }

    @Test
    public void plainKeysAndTheIgnoredFirstKey() {
        func.callbackId = "cb1";
        KeyInputHandler handler = new KeyInputHandler(func);
        key(handler, '9');
        // The first key produced no page call at all.
        assertNull(lastCall());
        key(handler, '8');
        assertTrue(lastCall(), lastCall().contains("<text>8</text>"));
    }

    @Test
    public void withoutPublicKeyNothingIsEncrypted() {
        RsaUtil.publicKey = null;
        // Without a public key, encryptText returns null rather than the plain text.
        assertNull(RsaUtil.encryptText("1234", "6225880012345"));
    }

    @Test
    public void segmentCipherRoundTrip() {
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        SecretKeySpec key = new SecretKeySpec(raw, "AES");
        String one = AesUtil.aesEncrypt("7", key);
        // The same text and key give different output each time, yet both outputs decrypt with the
        // key.
        assertNotEquals(one, AesUtil.aesEncrypt("7", key));
        assertEquals("7", AesUtil.aesDecrypt(one, key));

        // Changing one key byte makes decryption return null instead of throwing; input that is
        // not Base64 is treated the same way.
        raw[0]++;
        assertNull(AesUtil.aesDecrypt(one, new SecretKeySpec(raw, "AES")));
        assertNull(AesUtil.aesDecrypt("not base64!", key));
    }

    @Test
    public void pageCallRulesOfTheKeyboardUrl() {
        // lastClickTime is static, so it is zeroed to give each call a known starting value.
        CMBKeyboardFunc.lastClickTime = 0;
        // An ordinary page address is not taken as a keyboard call.
        assertFalse(func.HandleUrlCall(func.webView, "http://pay.example/page"));
        // A keyboard call naming an unknown keyboard is still handled, but it is answered with
        // failCallback and state code 99.
        assertTrue(func.HandleUrlCall(func.webView,
                "cmbls://cmbKeyboard?cb9&keyboard=abc&pointy=10&scrollTop=0"));
        String call = lastCall();
        assertTrue(call, call.startsWith("javascript:CMBLS.cmbKeyboard.failCallback('cb9',"));
        assertTrue(call, call.contains("<stateCode>99</stateCode>"));
    }

    /**
     * Opens a number keyboard through a page call with the extra params, then reports the
     * IsPassword extra of the activity it starts for result.
     */
    private boolean screenToldPassword(String params) {
        CMBKeyboardFunc.lastClickTime = 0;
        func.HandleUrlCall(func.webView, "cmbls://cmbKeyboard?cb4&keyboard=number&pointy=10&scrollTop=0"
                + params);
        func.callKeyBoardActivity();
        return shadowOf(func.activity).getNextStartedActivityForResult().intent
                .getBooleanExtra("IsPassword", false);
    }

    @Test
    public void passwordCallsOpenAPasswordKeyboard() throws InterruptedException {
        assertTrue(screenToldPassword("&password=true"));
        assertFalse(screenToldPassword(""));
        // The call without password=true sets isPassword back to false after the earlier call set
        // it to true.
        assertFalse(func.isPassword);
        // each call posts its start message after 400 ms: drop them here, not in a later test
        Thread.sleep(500);
        func.uiHandler.removeMessages(0);
    }

    @Test
    public void aSecureFieldEncryptsWhatWasTyped() throws Exception {
        // The field starts with the text "12", taken from the attribute set.
        AttributeSet layout = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "12").build();
        SecureEditText field = new SecureEditText(func.activity, layout);
        field.setSessionID("6225880012345");
        field.append("35");
        // "12" plus "35" is "1235"; replacing index 3 with "4" gives "1234", and the final append
        // gives "12345", which is why the length is 5.
        field.getText().replace(3, 4, "4");
        field.append("5");

        assertEquals(5, field.getInputLength());
        // The encrypted text covers the whole current content, edits included, after the same
        // prefix the keyboard uses.
        assertEquals("AAA12345" + "12345", rsaDecrypt(field.getEnctyptText()));
    }
}
