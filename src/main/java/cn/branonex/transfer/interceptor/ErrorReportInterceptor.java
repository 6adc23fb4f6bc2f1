/*
 * Reports failed HTTP calls. Request size, method and start time are recorded before the call. The
 * remote IP is taken from the connection's socket when one exists. After the call proceeds, only
 * responses whose X-Server header is "dratetia" (any case) with status 400 or above are turned
 * into an ErrorReport. That report is handed to AppExitHelper. Every response is returned
 * unchanged.
 */
package cn.branonex.transfer.interceptor;

import android.content.Context;

import cn.branonex.report.AppExitHelper;
import cn.branonex.report.model.ErrorReport;

import com.dratetia.support.utils.CityHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ErrorReportInterceptor implements Interceptor {
    private Context context;

    public ErrorReportInterceptor(Context appContext) {
        context = appContext;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // Stays -1 when there is no body. OkHttp also gives -1 when the body length is unknown.
        long requestLength = -1;
        if (hasRequestBody) {
            requestLength = requestBody.contentLength();
        }

        String method = request.method();

        // footprint
        long startNs = System.nanoTime();
        long startTime = System.currentTimeMillis();

        // Any failure while reading the address, or a null connection, leaves ipAddress null
        // rather than aborting the request.
        String ipAddress;
        try {
            InetAddress inetAddress = null;
            if (connection != null) {
                inetAddress = connection.socket().getInetAddress();
            }
            ipAddress = inetAddress == null ? null : inetAddress.getHostAddress();
        } catch (Throwable e) {
            ipAddress = null;
        }

        Response response = chain.proceed(request);

        boolean isDratetiaServer = "dratetia".equalsIgnoreCase(response.header("X-Server"));
        if (!isDratetiaServer) {
            return response;
        }

        // Elapsed time covers only the proceed call up to the response headers; the body is not
        // read. For example, 250,000,000 ns gives 250 ms.
        long footprint = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        String url = response.request().url().toString();
        int code = response.code();

        if (code >= 400) {
            // Read from the body's declared length, which is -1 when unknown. The body stream is
            // not consumed, so the caller can still read it.
            long responseLength = response.body().contentLength();

            ErrorReport errorReport = new ErrorReport();
            errorReport.network = new ErrorReport.NetworkInfo();
            errorReport.request = new ErrorReport.RequestInfo();

            errorReport.network.remoteAddress = ipAddress;
            errorReport.network.cityCode = CityHelper.getCityCode(context);

            errorReport.request.timestamp = startTime;
            errorReport.request.url = url;
            errorReport.request.method = method;
            errorReport.request.bodyLength = requestLength;
            errorReport.request.durationMs = footprint;
            errorReport.request.code = code;
            errorReport.request.responseLength = responseLength;
            // The report carries the city code looked up at failure time alongside the network and
            // request details.
            AppExitHelper.report(context, errorReport);
        }
        return response;
    }
}
