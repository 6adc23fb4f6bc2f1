/*
 * Sends stored analytics records to a remote collector on background threads. Each entry point
 * reads a batch from the session's event logger and wraps it, with device and app fields from
 * buildCommonParams, in an UploadPayload. The payload is serialized with the shared Gson instance,
 * signed, gzipped and posted with 30-second timeouts. A reply whose JSON code is 0 marks the batch
 * uploaded, and the batch's upload count is raised whether or not the server accepted it.
 * uploadAllData also restarts the session's flush timer, uploadEvents first resets the logger's
 * event count, and any exception ends the attempt with only a debug log.
 */
package cn.branonex.analytics.upload;

import android.text.TextUtils;

import cn.branonex.analytics.Analytics;
import cn.branonex.analytics.AnalyticsSession;

import cn.branonex.stat.model.EventLog;
import cn.branonex.stat.model.UploadPayload;

import com.dratetia.support.common.http.HttpRequest;
import com.dratetia.support.util.DeviceUtils2;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.common.util.SecurityUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class DataUploader {

    /**
     * Returns at once and does its work on a new thread for each call. Nothing happens unless
     * Analytics is initialized and the network is reported available.
     */
    public static void uploadAllData(final AnalyticsSession session) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (Analytics.isInitialized() && DeviceUtils2.isNetworkAvailable(session.context)) {
                        boolean success = true;

                        // The old timer is cancelled and dropped before startFlushTimer runs. The
                        // timer therefore restarts on every such attempt, even when there turn out
                        // to be no pending logs.
                        if (session.flushTimer != null) {
                            session.flushTimer.cancel();
                            session.flushTimer = null;
                        }

                        session.startFlushTimer();

                        List<EventLog> logs = session.eventLogger.getPendingLogs();

                        // A null or empty batch sends no request and changes no counts.
                        if (logs != null && !logs.isEmpty()) {

                            UploadPayload payload = new UploadPayload();
                            payload.commonParams = buildCommonParams(session);
                            payload.records = logs;
                            String json = Analytics.gson.toJson(payload);
                            // The signature covers the uncompressed JSON plus a fixed suffix and
                            // travels in the query string, while the body carries the gzipped
                            // bytes of that same JSON.
                            String sign = SecurityUtils.KeyEncoder.encode(json + "<sign-salt>");
                            Logger.debug(json);

                            // Gzip compression
                            byte[] bodyByte = json.getBytes("utf-8");
                            // The raw length is only the starting capacity, and the buffer grows
                            // if the gzip output is larger. finish and close must come before
                            // toByteArray, because they write the gzip trailer into the buffer.
                            ByteArrayOutputStream bos = new ByteArrayOutputStream(bodyByte.length);
                            GZIPOutputStream zos = new GZIPOutputStream(bos);
                            zos.write(bodyByte);
                            zos.flush();
                            zos.finish();
                            zos.close();
                            byte[] compressedBody = bos.toByteArray();

                            String urlStr = "https://collector.example/rtanalysis/dcdatacoll.do?sign=" + sign;

                            HttpRequest request = HttpRequest.post(urlStr);
                            request.readTimeout(30000);
                            request.connectTimeout(30000);
                            request.send(compressedBody);
                            // body() waits for the reply. The attempt counts as a success only if
                            // the body is non-empty and parses to JSON with code 0. A missing code
                            // reads as -1 and counts as a failure. A body that is not JSON throws
                            // into the catch, which skips both markUploaded and
                            // incrementUploadCount.
                            String responseBody = request.body();
                            if (!TextUtils.isEmpty(responseBody)) {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                int errCode = jsonObject.optInt("code", -1);
                                if (errCode != 0) {
                                    success = false;
                                }
                            } else {
                                success = false;
                            }

                            if (success) {
                                Logger.debug("alldata success");
                                session.eventLogger.markUploaded(logs);
                            } else {
                                Logger.debug("responseBody: " + responseBody);
                                Logger.debug("alldata fail");
                            }
                            bos.close();
                            // Runs for every batch that reached this point, successful or not, and
                            // after markUploaded.
                            session.eventLogger.incrementUploadCount(logs);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("alldata exception " + e.getMessage());
                }
            }
        }

        ).start();
    }

    /**
     * Follows the same send path as uploadAllData, but with getPendingEvents and without touching
     * the flush timer. resetEventCount runs before the batch is read, so the count is cleared even
     * when the batch is empty or the send later fails.
     */
    public static void uploadEvents(final AnalyticsSession session) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    if (Analytics.isInitialized() && DeviceUtils2.isNetworkAvailable(session.context)) {
                        boolean success = true;
                        session.eventLogger.resetEventCount();

                        List<EventLog> logs = session.eventLogger.getPendingEvents();

                        if (logs != null && !logs.isEmpty()) {
                            UploadPayload payload = new UploadPayload();
                            payload.commonParams = buildCommonParams(session);
                            payload.records = logs;
                            String json = Analytics.gson.toJson(payload);
                            String sign = SecurityUtils.KeyEncoder.encode(json + "<sign-salt>");
                            Logger.debug(json);

                            // Gzip compression
                            byte[] bodyByte = json.getBytes("utf-8");
                            ByteArrayOutputStream bos = new ByteArrayOutputStream(bodyByte.length);
                            GZIPOutputStream zos = new GZIPOutputStream(bos);
                            zos.write(bodyByte);
                            zos.flush();
                            zos.finish();
                            zos.close();
                            byte[] compressedBody = bos.toByteArray();

                            String urlStr = "https://collector.example/rtanalysis/dcdatacoll.do?sign=" + sign;

                            HttpRequest request = HttpRequest.post(urlStr);
                            request.readTimeout(30000);
                            request.connectTimeout(30000);
                            request.send(compressedBody);
                            String responseBody = request.body();
                            if (!TextUtils.isEmpty(responseBody)) {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                int errCode = jsonObject.optInt("code", -1);
                                if (errCode != 0) {
                                    success = false;
                                }
                            } else {
                                success = false;
                            }

                            if (success) {
                                Logger.debug("event success");
                                session.eventLogger.markUploaded(logs);
                            } else {
                                Logger.debug("event fail");
                            }
                            // Placed before bos.close here, the reverse of uploadAllData. The
                            // order has no effect, since closing a ByteArrayOutputStream does
                            // nothing.
                            session.eventLogger.incrementUploadCount(logs);
                            bos.close();
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("event exception " + e.getMessage());
                }

            }
        };

        t.start();
    }

    /**
     * Returns an empty map for a null session. Otherwise the fields put outside any check go in
     * even when null, since HashMap accepts null values. The string fields guarded by
     * TextUtils.isEmpty go in only when non-empty. For example, a session with an empty country
     * and a null language yields a map without "ct" and "la".
     */
    private static Map<String, Object> buildCommonParams(AnalyticsSession session) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (session != null) {
            params.put("oudid", session.appKey);
            params.put("os", session.platform);
            params.put("app", session.appVersion);
            params.put("model", session.osVersion);
            if (!TextUtils.isEmpty(session.deviceModel))
                params.put("dt", session.deviceModel);

            if (!TextUtils.isEmpty(session.deviceId))
                params.put("res", session.deviceId);

            params.put("ck", session.rootFlag);

            if (!TextUtils.isEmpty(session.carrier))
                params.put("mac", session.carrier);

            if (!TextUtils.isEmpty(session.channel))
                params.put("imei", session.channel);

            if (!TextUtils.isEmpty(session.country))
                params.put("ct", session.country);

            if (!TextUtils.isEmpty(session.language))
                params.put("la", session.language);
        }
        return params;
    }

}
