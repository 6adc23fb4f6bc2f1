package cn.branonex.transfer.app;

import android.app.Application;
import android.content.Context;

import cn.branonex.network.logging.LogInterceptor;
import cn.branonex.transfer.api.interceptor.AuthInterceptor;
import cn.branonex.transfer.api.interceptor.NetworkLogInterceptor;
import cn.branonex.transfer.courier.AppCourierServer;
import cn.branonex.baojia.courier.BaojiaCourierServer;

import com.dratetia.libraries.clcommunity.CommunityState;
import com.dratetia.libraries.clinfo.AppContext;
import com.dratetia.libraries.login.LoginActivity;
import com.dratetia.libraries.clwelfare.courier.WelfareCourierServer;
import com.dratetia.module.feedback.courier.FeedbackCourierServer;
import com.dratetia.module.usedcartrader.courier.UsedCarTraderCourierServer;
import com.dratetia.support.clchelun.util.UriHandler;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.ClusedcartraderCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.network.ApiFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application. It keeps the server environment (0 production, 1 pre-release, anything else
 * test), hands it to the support network layer and the info module at start, and gives static
 * access to itself.
 */
public class CustomApplication extends Application {

    // 0 正式环境，1 预发布环境，其余为测试环境
    public static int environment = 0;

    private static CustomApplication instance;

    /** Names the user gave other users (备注), by uid. */
    private static final Map<String, String> mappedValues = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiFactory.setEnvironment(environment);
        // Every request of the app carries the signed-in user's token and the common parameters.
        ApiFactory.addInterceptor(new AuthInterceptor());
        // Each exchange is kept in the log ring under its index; failed answers of the app's servers go to the request stats.
        ApiFactory.addInterceptor(new LogInterceptor());
        ApiFactory.addInterceptor(new NetworkLogInterceptor(this));
        // The info module reads the application and the environment from its AppContext.
        AppContext.application = this;
        AppContext.environment = environment;
        // The community library reads the application from CommunityState (its ad marks, prefs and databases).
        CommunityState.CommunityStateAccessor.setContext(this);
        // LoginRouter.launchLogin, launchPassiveLogin and the 我的 tab open the sign-in screen through these routes.
        CourierManager.getInstance().register("login:main", LoginActivity.class);
        CourierManager.getInstance().register("login:passive", LoginActivity.class);
        // The news module's entry screen: the community's links to articles and atlases go to "dratetia:info".
        CourierManager.getInstance().register("dratetia:info", "com.dratetia.support.clchelun.ui.ClDratetiaInfoActivity");
        // The community's entry screen: links to forum threads (CommunityCourier) go to "dratetia:community".
        CourierManager.getInstance().register("dratetia:community", "com.dratetia.support.clchelun.ui.ClDratetiaCommunityActivity");
        // The clchelun module's addresses (news articles and lists) that the app's UriRouter dispatches.
        CourierManager.getInstance().registerScheme("clchelun", UriHandler::handleUri);
        // The welfare module's addresses (its page and the time-limited buy), through its courier server.
        CourierManager.getInstance().registerScheme("clwelfare", new WelfareCourierServer());
        CourierManager.getInstance().registerClient(AppCourierClient.class, new AppCourierServer());
        // The 我的 tab's 意见反馈 and the blocked-account dialogs open the feedback form through this client.
        CourierManager.getInstance().registerClient(ClfeedbackCourierClient.class, new FeedbackCourierServer());
        // The 新车 tab takes its car-type list, and the car info screens their routes, from the baojia module.
        CourierManager.getInstance().registerClient(ClbaojiaCourierClient.class, new BaojiaCourierServer());
        // The 二手车 tab places the used-car module's list (and its collections) through this client.
        CourierManager.getInstance().registerClient(ClusedcartraderCourierClient.class, new UsedCarTraderCourierServer());
        // The modules' servers take the app's version and the host's settings (environment, city).
        CourierManager.getInstance().onApplication(ChannelHelper.getVersionName(this));
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    /** The name mapped to uid, or null when there is none. */
    public static String getMappedValue(String uid) {
        return uid == null ? null : mappedValues.get(uid);
    }
}
