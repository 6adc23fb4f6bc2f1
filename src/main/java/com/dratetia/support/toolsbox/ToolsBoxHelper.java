package com.dratetia.support.toolsbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.List;

/**
 * The tools of one category for a screen: the list, refreshed from the server when the category
 * has a channel (call off the main thread), and opening a tapped tool.
 */
public class ToolsBoxHelper {

    public static final Companion instance = new Companion();

    private final ToolsBoxRepository repository;
    private final ToolsBoxCategory category;

    public ToolsBoxHelper(Context context, ToolsBoxCategory category) {
        this.category = category;
        this.repository = new ToolsBoxRepository(context.getApplicationContext(), category);
    }

    /** The category's tools: refreshed from the server, or the stored ones without a channel. */
    public List<ToolsBoxModel> getTools() {
        if (ToolsBoxCategory.NON_CHANNEL.equals(category.channel())) {
            return repository.getLocalTools();
        }
        return repository.refresh();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Opens what the tool's command names (in-app through the app's courier client, else any
         * app for the address) and marks the tool as seen.
         */
        public void handle(Context context, ToolsBoxModel model) {
            if (context == null || model == null) {
                return;
            }
            ToolsBoxRepository.saveTool(context, model);
            String cmd = model.getCmd();
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
            if (client != null) {
                client.openUrl(context, cmd, model.getTitle());
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cmd));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }
}
