package com.dratetia.support.courier;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.courier.server.CourierServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lets modules reach each other without compile-time links: screens are opened by target name and
 * module services are looked up by their client interface.
 * <p>
 * A target resolves to the activity registered for it with {@link #register(String, String)}, or
 * else to the activity of the app's manifest whose simple class name is the target. A client
 * interface resolves to the implementation its module registered; without one, callers get null.
 */
public final class CourierManager {

    private static final CourierManager INSTANCE = new CourierManager();

    private final Map<String, String> routes = new ConcurrentHashMap<>();
    private final Map<Class<?>, com.dratetia.support.courier.base.CourierClient> clients = new ConcurrentHashMap<>();
    private volatile Map<String, String> manifestActivities;
    private final Map<String, SchemeHandler> schemeHandlers = new ConcurrentHashMap<>();

    /** A module's handling of its scheme addresses, as its server's handleScheme. */
    public interface SchemeHandler {
        boolean handleScheme(Context context, Uri uri);
    }

    private CourierManager() {
    }

    public static CourierManager getInstance() {
        return INSTANCE;
    }

    /** The app's main screen has started: readies the courier and tells the modules' servers (onAppStart). */
    public void start() {
        manifestActivities = null;
        for (CourierServer server : servers()) {
            server.onAppStart();
        }
    }

    /** The application is created: hands the modules' servers the app's version (onApplication). */
    public void onApplication(String version) {
        for (CourierServer server : servers()) {
            server.onApplication(version);
        }
    }

    /** The registered clients and scheme handlers that are modules' servers. */
    private List<CourierServer> servers() {
        List<CourierServer> servers = new ArrayList<>();
        for (Object o : clients.values()) {
            if (o instanceof CourierServer) {
                servers.add((CourierServer) o);
            }
        }
        for (Object o : schemeHandlers.values()) {
            if (o instanceof CourierServer) {
                servers.add((CourierServer) o);
            }
        }
        return servers;
    }

    /** The host app's facts, e.g. its application context. */
    public CourierClient getAppConstant() {
        return APP_CONSTANT;
    }

    private static final CourierClient APP_CONSTANT = new CourierClient() {
        @Override
        public Context getAppContext() {
            try {
                return (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
    };

    /** The host app's product name (its label) and package name. */
    public AppInfo getAppInfo() {
        Context context = APP_CONSTANT.getAppContext();
        if (context == null) {
            return new AppInfo(null, "");
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return new AppInfo(label == null ? null : label.toString(), context.getPackageName());
    }

    /** The host app's context and facts. */
    public Config getConfig() {
        return CONFIG;
    }

    private static final Config CONFIG = new Config();

    public static final class Config {
        public Context getContext() {
            return APP_CONSTANT.getAppContext();
        }

        public AppInfo getAppInfo() {
            return INSTANCE.getAppInfo();
        }
    }

    /** The host app's facts, e.g. its name. */
    public AppInfo getClient() {
        return getAppInfo();
    }

    public static final class AppInfo {
        private final String productName;
        private final String packageName;

        AppInfo(String productName, String packageName) {
            this.productName = productName;
            this.packageName = packageName;
        }

        public String getProductName() {
            return productName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppName() {
            return productName;
        }
    }

    public void register(String target, Class<? extends Activity> activity) {
        register(target, activity.getName());
    }

    /** A module's screen under a short target name, by the activity's class name. */
    public void register(String target, String activityClassName) {
        routes.put(target, activityClassName);
    }

    public <T extends com.dratetia.support.courier.base.CourierClient> void registerClient(Class<T> clientClass, T client) {
        clients.put(clientClass, client);
    }

    /** The scheme addresses of a module whose server is not registered as a client. */
    public void registerScheme(String module, SchemeHandler handler) {
        schemeHandlers.put(module, handler);
    }

    /** Hands uri to each module's server (registered clients that are servers, then the scheme handlers); true once one opens it. */
    public boolean dispatchScheme(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        for (com.dratetia.support.courier.base.CourierClient client : clients.values()) {
            if (client instanceof CourierServer
                    && ((CourierServer) client).handleScheme(context, uri)) {
                return true;
            }
        }
        for (SchemeHandler handler : schemeHandlers.values()) {
            if (handler.handleScheme(context, uri)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T> T getClient(Class<T> clientClass) {
        return (T) clients.get(clientClass);
    }

    public <T> T create(Class<T> clientClass) {
        return getClient(clientClass);
    }

    /** Opens the target's screen; false when nothing answers to the target. */
    public boolean navigate(Context context, CourierRequest request) {
        if (context == null || request == null || TextUtils.isEmpty(request.getTarget())) {
            return false;
        }
        String className = routes.get(request.getTarget());
        if (className == null) {
            className = manifestActivities(context).get(request.getTarget());
        }
        if (className == null) {
            Logger.log("courier: no screen for " + request.getTarget());
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        if (request.getExtras() != null) {
            intent.putExtras(request.getExtras());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public boolean start(Context context, CourierRequest request) {
        return navigate(context, request);
    }

    public boolean startActivity(Context context, CourierRequest request) {
        return navigate(context, request);
    }

    private Map<String, String> manifestActivities(Context context) {
        Map<String, String> index = manifestActivities;
        if (index == null) {
            index = new ConcurrentHashMap<>();
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        String name = activity.name;
                        String target = name.substring(name.lastIndexOf('.') + 1);
                        // Where modules share a simple name, the app's own screen answers to it.
                        if (!index.containsKey(target) || name.startsWith(context.getPackageName() + ".")) {
                            index.put(target, name);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(e);
            }
            manifestActivities = index;
        }
        return index;
    }
}
