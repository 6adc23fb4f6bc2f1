/*
 * Hooks the app into the SendCourier singleton by installing a navigator and a provider. The
 * navigator turns the library's open requests for a vote car, a car style, a topic and a classify
 * page into calls to the app's own screens. The provider supplies the app name and notification
 * icons, and returns no launch intent. The context passed to registerCallbacks is captured only by
 * getAppName; every other callback uses the context it is handed.
 */
package cn.branonex.transfer.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.branonex.transfer.R;
import cn.branonex.transfer.courier.CommunityRouter;
import cn.branonex.transfer.ui.CommonBrowserActivity;

import com.branonex.libries.send.courier.SendCourier;
import com.branonex.libries.send.courier.SendNavigator;
import com.branonex.libries.send.courier.SendProvider;

public class StatsInitializer {

    /**
     * The outer context stays referenced by the provider for as long as SendCourier holds it,
     * because getAppName reads resources through it.
     */
    public static void registerCallbacks(final Context context) {
        // 注册跳转
        SendCourier.getInstance().setNavigator(new SendNavigator() {
            @Override
            public void openVoteCar(Context context, String carId) {
               VoteCarNavigator.openVoteSelectCar(context, carId);
            }

            @Override
            public void openCarStyle(Context context, String carId) {
                CommonBrowserActivity.startBrowser(context, String.format("appscheme://carlibrary.example/car/style/%s", carId));
            }

            @Override
            public void openTopic(Context context, String topicId, String type) {
                // The type argument is ignored here, and every topic is opened as a forum thread
                // with null as the third argument.
                CommunityRouter.openForumThread(context, topicId, null);
            }

            @Override
            public void openClassify(Context context) {
                CommunityRouter.openClassify(context, 3);
            }
        });

        SendCourier.getInstance().setProvider(new SendProvider() {
            @Override
            public Intent getLaunchIntent(Context context) {
                // 跳转页
                return null;
            }

            @Override
            public String getAppName() {
                // Uses the context captured by registerCallbacks, not a per-call one, because this
                // method takes no context parameter.
                return context.getResources().getString(R.string.app_name);
            }

            @Override
            public int getSmallIconRes() {
                return R.drawable.umeng_push_notification_default_small_icon;
            }

            @Override
            public Bitmap getLargeIcon(Context context) {
                // Decodes the launcher icon anew on every call; nothing is cached.
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            }
        });
    }

}
