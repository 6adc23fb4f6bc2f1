/*
 * Describes one HTTP request for analytics as two nested objects: the request itself under http
 * and the network environment under client_info. Gson serializes them through @Expose and
 * @SerializedName. Their keys match columns of the requetStat table in RequestStatDb.
 */
package cn.branonex.stat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NetworkRecord {
    @Expose
    @SerializedName("http")
    public RequestDetail httpInfo;

    @Expose
    @SerializedName("client_info")
    public ClientInfo clientInfo;

    public long recordTime;

    public static class RequestDetail{
        @Expose
        @SerializedName("os")
        public int osType = 2;

        @Expose
        @SerializedName("request_time")
        public long requestTime;

        @Expose
        @SerializedName("method")
        public String method;

        @Expose
        @SerializedName("post_length")
        public long postLength;

        @Expose
        @SerializedName("time")
        public long elapsedTime;

        @Expose
        @SerializedName("url")
        public String url;

        @Expose
        @SerializedName("code")
        public int statusCode;

        @Expose
        @SerializedName("body_length")
        public long bodyLength;

        @Expose
        @SerializedName("json_parse")
        private int jsonParse = 1;
    }

    public static class ClientInfo{
        @Expose
        @SerializedName("network_type")
        public String networkType;

        @Expose
        @SerializedName("network_sub_type")
        public String networkSubType;

        @Expose
        @SerializedName("network_city_code")
        public String cityCode;

        @Expose
        @SerializedName("network_dns_ip")
        public String dnsIp;

        @Expose
        @SerializedName("network_name")
        public String networkName;
    }
}
