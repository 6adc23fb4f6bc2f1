// Stand-in of the outside SDK "Alibaba member login" (com.ali.auth.third.login): no member ever signs
// in here, so there is no session; it still tells the trade web view which addresses are the
// member login and logout pages (hosts login.taobao.com / login.m.taobao.com, logout paths).
package com.ali.auth.third.login;

import android.net.Uri;

public class LoginService {

    public boolean isLogin() {
        return false;
    }

    public boolean isLoginUrl(String url) {
        String host = hostOf(url);
        return host != null && (host.equals("login.taobao.com") || host.equals("login.m.taobao.com"))
                && !isLogoutUrl(url);
    }

    public boolean isLogoutUrl(String url) {
        String host = hostOf(url);
        String path = url == null ? null : Uri.parse(url).getPath();
        return host != null && host.startsWith("login") && host.endsWith("taobao.com")
                && path != null && path.contains("logout");
    }

    private static String hostOf(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }
}
