/*
 * Runs in the background, sending the signed-in user's waiting drafts one at a time. Each call to
 * sendNext loads the waiting list, sends its oldest entry through ForumSendService, and on
 * completion either calls itself again or stops. running marks that a chain is already active, so
 * a repeated start does not begin a second one.
 */
package com.branonex.libries.send.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.branonex.libries.send.courier.SendCallback;
import com.branonex.libries.send.courier.SendManager;
import com.branonex.libries.send.db.SendApiClient;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.FailModel;
import com.branonex.libries.send.model.callback.SuccessModel;
import com.branonex.libries.topic.util.forum.LastForumHelper;
import com.dratetia.libraries.clcommunity.topic.SendSuccessEvent;
import com.dratetia.libraries.clui.tips.TipsUtils;

import cn.branonex.user.storage.AccountStore;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Sends, one after the other, the signed-in user's drafts that wait to be sent (state 1). A sent
 * draft is removed with its photos and its forum remembered; a failed one goes back to the drafts
 * (state 32). The end of each send is broadcast ("action_send_topic_end" or
 * "receiver_single_upload_fail") and given to the host's SendCallback; the service stops when none
 * is left.
 */
public class ServiceSubmitTopic extends Service {

    /**
     * Set when a send chain starts and cleared whenever the service stops itself. Later start
     * commands are ignored while it is true.
     */
    private boolean running;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            sendNext();
        }
        // If the process is killed, the service is not recreated. Waiting drafts stay in state 1
        // until the next start.
        return START_NOT_STICKY;
    }

    private void sendNext() {
        final SendApiClient client = SendManager.getSendClient(this);
        // The list is oldest first, so index 0 is the draft that has waited longest.
        List<ForumDraftModel> waiting = client.getWaitingDrafts(AccountStore.getUserId(this));
        if (waiting.isEmpty()) {
            running = false;
            stopSelf();
            return;
        }
        final ForumDraftModel draft = waiting.get(0);
        // Written out in full because the imported SendCallback is the host's courier callback, a
        // different type.
        new ForumSendService(this).sendTopic(draft, new com.branonex.libries.send.service.callback.SendCallback<SuccessModel>() {
            @Override
            public void onStart(ForumDraftModel model) {
            }

            @Override
            public void onFailure(FailModel model) {
                // State 32 returns the draft to the saved drafts, and it also tells onComplete to
                // stop. Any later waiting drafts stay unsent until the service is started again.
                draft.setState(32);
                client.updateDraft(draft);
                TipsUtils.show(ServiceSubmitTopic.this, model.getMsg());
                LocalBroadcastManager.getInstance(ServiceSubmitTopic.this).sendBroadcast(new Intent("receiver_single_upload_fail"));
                SendCallback hostCallback = SendManager.getInstance().getSendCallback();
                if (hostCallback != null) {
                    hostCallback.onFailure(model);
                }
            }

            @Override
            public void onSuccess(SuccessModel model) {
                // Photos are cleared by forum id, so every photo stored under that forum is
                // removed with the sent draft.
                client.deleteDraft(draft);
                client.clearImages(draft.getFid());
                LastForumHelper.saveLastForum(ServiceSubmitTopic.this, draft.getFid(), draft.getForumName());
                LocalBroadcastManager.getInstance(ServiceSubmitTopic.this).sendBroadcast(new Intent("action_send_topic_end"));
                EventBus.getDefault().post(new SendSuccessEvent());
                SendCallback hostCallback = SendManager.getInstance().getSendCallback();
                if (hostCallback != null) {
                    hostCallback.onSuccess(model);
                }
            }

            @Override
            public void onComplete() {
                // The draft's state shows which branch ran: 32 after a failure stops the service,
                // and otherwise the next waiting draft is sent.
                if (draft.getState() == 32) {
                    running = false;
                    stopSelf();
                } else {
                    sendNext();
                }
            }
        });
    }
}
