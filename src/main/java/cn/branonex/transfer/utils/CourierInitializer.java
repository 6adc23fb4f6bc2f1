/*
 * Plugs the app into the send library by installing a ShareAction and a ShareContent on the
 * SendManager singleton. The share callbacks do not share content; each routes its argument to an
 * in-app screen, while the content provider supplies the launcher icon as thumbnail and the app
 * name as title.
 */
package cn.branonex.transfer.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.branonex.transfer.R;
import cn.branonex.transfer.courier.CommunityCourier;
import cn.branonex.transfer.ui.CommonBrowserActivity;

import com.branonex.libries.send.courier.SendManager;
import com.branonex.libries.send.courier.ShareAction;
import com.branonex.libries.send.courier.ShareContent;

public class CourierInitializer {

    /**
     * Must run before the send library invokes its callbacks; the outer context is captured only
     * by getTitle, and the other callbacks use the context they are passed.
     */
    public static void initCourier(final Context context) {
        SendManager.getInstance().setShareAction(new ShareAction() {
            @Override
            public void shareText(Context context, String text) {
                // The text argument is passed on as the value to open in the car-type screen.
                CarTypeNavigator.openCarType(context, text);
            }

            @Override
            public void shareImage(Context context, String info) {
                // The info argument is inserted into a fixed in-app URI and opened in the common
                // browser.
                CommonBrowserActivity.openUrl(context, String.format("autopaiwz://clchexingku/car/style/%s", info));
            }

            @Override
            public void shareLink(Context context, String title, String info) {
                CommunityCourier.openForumThread(context, info, null);
            }

            @Override
            public void openShare(Context context) {
                // Opens the classified list with category 3.
                CommunityCourier.openClassifyList(context, 3);
            }
        });

        SendManager.getInstance().setInfoProvider(new ShareContent() {
            @Override
            public Bitmap createThumbnail(Context context) {
                // Decodes a new bitmap from the launcher icon on every call.
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            }

            @Override
            public String getTitle() {
                return context.getResources().getString(R.string.app_name);
            }

            @Override
            public int getType() {
                // Returns a drawable resource id, not a numeric type constant.
                return R.drawable.umeng_push_notification_default_small_icon;
            }

            @Override
            public Intent createIntent(Context context) {
                // No Intent is supplied to the send library.
                return null;
            }
        });
    }
}
