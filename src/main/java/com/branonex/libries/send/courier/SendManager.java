/*
 * Process-wide singleton holding a SendCallback, a ShareContent and a ShareAction through plain
 * setters and getters, plus one lazily created SendApiClient. Each getter returns null until its
 * matching setter is called.
 */
package com.branonex.libries.send.courier;

import android.content.Context;

import com.branonex.libries.send.db.SendApiClient;

public class SendManager {

    private static SendManager instance;
    private SendCallback sendCallback;
    private ShareContent infoProvider;
    private ShareAction shareAction;
    private static SendApiClient sendClient;

    private SendManager() {}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SendManager getInstance() {
        if (instance == null) {
            instance = new SendManager();
        }
        return instance;
    }

    public void setShareAction(ShareAction shareAction) {
        this.shareAction = shareAction;
    }

    public void setInfoProvider(ShareContent infoProvider) {
        this.infoProvider = infoProvider;
    }

    public void setSendCallback(SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    public ShareContent getInfoProvider() {
        return infoProvider;
    }

    public SendCallback getSendCallback() {
        return sendCallback;
    }

    public ShareAction getShareAction() {
        return shareAction;
    }

    /**
     * Built once from the application context so the static client does not keep the passed
     * Activity; later calls ignore their context argument.
     */
    public static SendApiClient getSendClient(Context context) {
        if (sendClient == null) {
            sendClient = new SendApiClient(context.getApplicationContext());
        }
        return sendClient;
    }
}
