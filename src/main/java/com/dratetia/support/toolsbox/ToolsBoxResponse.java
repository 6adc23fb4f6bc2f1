/*
 * Gson-mapped body of a tools-box request, holding code, msg and a data list of ToolsBoxModel; any
 * field missing from the JSON stays null. equals and hashCode use exactly these three fields, so
 * equal responses hash alike.
 */
package com.dratetia.support.toolsbox;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ToolsBoxResponse {
    @SerializedName("code")
    private Integer code;

    @SerializedName("data")
    private List<ToolsBoxModel> data;

    @SerializedName("msg")
    private String msg;

    public final List<ToolsBoxModel> getData() {
        return this.data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ToolsBoxResponse) {
                ToolsBoxResponse other = (ToolsBoxResponse) obj;
                if (Intrinsics.areEqual(this.code, other.code) && Intrinsics.areEqual((Object) this.msg, (Object) other.msg) && Intrinsics.areEqual(this.data, other.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int dataHash = 0;
        // Combines as (hash(code)*31 + hash(msg))*31 + hash(data), with null counted as 0. For
        // example, code 1 with msg and data null gives (31+0)*31 = 961.
        int codeHash = (this.code != null ? this.code.hashCode() : 0) * 31;
        String str = this.msg;
        int msgHash = ((str != null ? str.hashCode() : 0) + codeHash) * 31;
        List<ToolsBoxModel> list = this.data;
        if (list != null) {
            dataHash = list.hashCode();
        }
        return msgHash + dataHash;
    }

    @Override
    public String toString() {
        return "JsonAppBoxListModel(code=" + this.code + ", msg=" + this.msg + ", data=" + this.data + ")";
    }
}
