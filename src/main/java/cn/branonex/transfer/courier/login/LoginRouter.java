/*
 * Opens the login screens through the Courier router: each method builds a Request2 with path
 * "login", picks the screen by module name and passes any arguments as Bundle extras.
 */
package cn.branonex.transfer.courier.login;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.Request2;

public class LoginRouter {

    public static void launchLogin(Context context) {
        Courier.getInstance().navigate(context, new Request2.Builder()
                .setPath("login")
                .setModule("main")
                .build());
    }

    /**
     * The caller's tag travels as the "come_from" extra to the passive module.
     */
    public static void launchPassiveLogin(Context context, String comeFrom) {

        Bundle bundle = new Bundle();
        bundle.putString("come_from", comeFrom);

        Courier.getInstance()
                .navigate(context,
                        new Request2.Builder()
                                .setPath("login")
                                .setModule("passive")
                                .setExtras(bundle)
                                .build());

    }

    public static void launchBindPhone(Context context, String phone) {

        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        // Besides the phone, a fixed "type" of 2 is sent to the bindPhone module.
        bundle.putInt("type", 2);

        Courier.getInstance()
                .navigate(context,
                        new Request2.Builder()
                                .setPath("login")
                                .setModule("bindPhone")
                                .setExtras(bundle)
                                .build());

    }
}
