package cn.branonex.transfer.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.branonex.transfer.model.main.service.ServiceEntry;

/**
 * Builds the online customer-service page address from the query of the link the server gave and
 * the user's data (phone, session, order), so the agent sees who is asking. Returns "" when the
 * link had no query.
 */
public class UdeskUrlBuilder {

    static final String IM_PAGE = "https://udesk.example/im_client/";

    public static String buildUdeskUrl(Context context, ServiceEntry entry, String query) {
        if (TextUtils.isEmpty(query)) {
            return "";
        }
        Uri.Builder builder = Uri.parse(IM_PAGE + "?" + query).buildUpon();
        if (entry != null) {
            if (!TextUtils.isEmpty(entry.getMobile())) {
                builder.appendQueryParameter("c_phone", entry.getMobile());
            }
            if (!TextUtils.isEmpty(entry.getSid())) {
                builder.appendQueryParameter("c_sid", entry.getSid());
            }
            if (!TextUtils.isEmpty(entry.getOrderNumber())) {
                builder.appendQueryParameter("c_order", entry.getOrderNumber());
            }
        }
        return builder.build().toString();
    }
}
