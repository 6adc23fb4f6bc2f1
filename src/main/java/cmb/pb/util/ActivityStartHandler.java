/*
 * Runs on the looper of the thread that built CMBKeyboardFunc once DelayedMessageRunnable sends
 * message 0, and the message content is ignored. It installs fresh size and key handlers on
 * PBKeyboardActivity, points SafeServiceBridge at the keyboard with the action name
 * "callKeyBoardActivity" and starts CmbService.
 */
package cmb.pb.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cmb.pb.cmbsafe.SafeServiceBridge;
import cmb.pb.ui.PBKeyboardActivity;

import cmb.pb.cmbsafe.CmbService;

class ActivityStartHandler extends Handler {
    final CMBKeyboardFunc keyboard;

    ActivityStartHandler(CMBKeyboardFunc func) {
        keyboard = func;
    }

    @Override
    public void handleMessage(Message msg) {
        keyboard.layoutListener = new LayoutChangeListener(this);
        PBKeyboardActivity.setSizeListener(keyboard.layoutListener);
        keyboard.keyHandler = new KeyInputHandler(keyboard);
        PBKeyboardActivity.setMessageHandler(keyboard.keyHandler);
        SafeServiceBridge.enabled = true;
        SafeServiceBridge.setKeyboardFunc(keyboard);
        SafeServiceBridge.setAction("callKeyBoardActivity");
        keyboard.contextActivity
                .startService(new Intent(keyboard.contextActivity, CmbService.class));
        super.handleMessage(msg);
    }
}
