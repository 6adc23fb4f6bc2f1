/*
 * Wraps a batch of EventLog records under key d and shared parameters under key c for Gson
 * serialization.
 */
package cn.branonex.stat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class UploadPayload {
    @Expose
    @SerializedName("d")
    public List<EventLog> records;

    @Expose
    @SerializedName("c")
    public Map<String, Object> commonParams;
}
