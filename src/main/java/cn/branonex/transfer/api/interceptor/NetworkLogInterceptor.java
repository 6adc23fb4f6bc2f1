/*
 * Reports failed HTTP calls to analytics. Before proceeding it notes the request's method, body
 * length, start time and the connected peer's IP. For responses whose X-Server header equals
 * dratetia, ignoring case, it measures the elapsed time. When the status is 400 or above, it sends
 * a NetworkRecord with these values, the URL and the stored city code. The response is returned
 * unchanged on every path.
 */
package cn.branonex.transfer.api.interceptor;

import android.content.Context;

import cn.branonex.analytics.Analytics;
import cn.branonex.stat.model.NetworkRecord;

import com.dratetia.support.location.LocationPrefs;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class NetworkLogInterceptor implements Interceptor {
    private Context context;

    public NetworkLogInterceptor(Context context) {
        this.context = context;
    }

    @Override public Response intercept(Chain chain)
            throws IOException {

        Request request = chain.request();
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        // This is non-null only when the class is installed as a network interceptor. As an
        // application interceptor it is null, and dnsIp stays null.
        Connection connection = chain.connection();

        // -1 marks a request with no body. contentLength can also return -1 when the length is
        // unknown.
        long requestLength = -1L;
        if (hasRequestBody) {
            requestLength = requestBody.contentLength();

        }

        String requestMethod = request.method();
        String dnsIp = null;
        long startNs = System.nanoTime();
        long requestTime = System.currentTimeMillis();
        // Any failure while reading the socket address is swallowed and leaves dnsIp null, so the
        // request still proceeds.
        try {
            InetAddress inetAddress = connection != null ? connection.socket()
                                                                     .getInetAddress() : null;
            if (inetAddress != null) dnsIp = inetAddress.getHostAddress();
        } catch (Throwable ignore) {}

        Response response = chain.proceed(request);

        String server = response.header("X-Server");
        boolean legalServer = "dratetia".equalsIgnoreCase(server);
        if (!legalServer) {
            return response;
        }

        // Measured only for accepted servers, this spans chain.proceed until the response headers
        // arrive. For example, 250,000,000 ns becomes 250 ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        // Taken from the response's own request, which after redirects can differ from the URL
        // first requested.
        String url = response.request()
                             .url()
                             .toString();
        int statusCode = response.code();

        if (statusCode >= 400) {

            // This is read from the response without consuming the body. It is -1 when the server
            // gives no length.
            long bodyLength = response.body()
                                      .contentLength();

            NetworkRecord networkRecord = new NetworkRecord();

            networkRecord.clientInfo = new NetworkRecord.ClientInfo();
            networkRecord.httpInfo = new NetworkRecord.RequestDetail();

            networkRecord.clientInfo.dnsIp = dnsIp;
            networkRecord.clientInfo.cityCode = LocationPrefs.getCityCode(context);

            networkRecord.httpInfo.requestTime = requestTime;
            networkRecord.httpInfo.url = url;
            networkRecord.httpInfo.method = requestMethod;
            networkRecord.httpInfo.postLength = requestLength;
            networkRecord.httpInfo.elapsedTime = tookMs;
            networkRecord.httpInfo.statusCode = statusCode;
            networkRecord.httpInfo.bodyLength = bodyLength;

            Analytics.onRequest(context, networkRecord);
        }

        return response;
    }
}
