/*
 * Persists a list of ChannelConfig entries as one JSON string under the key "info" in a private
 * SharedPreferences file. It uses the Gson that skips fields named lucky and task_info, so those
 * fields are never stored and come back unset after a load. updateExtraFunction loads the stored
 * list, swaps in the entry with the same key, and writes the whole list back through
 * saveExtraFunctions.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.baojia.model.ChannelConfig;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 额外功能信息的本地存储
 */

public class FunctionInfoStore {
    private SharedPreferences preferences;

    public FunctionInfoStore(Context context) {
        preferences = context.getSharedPreferences("clbaojia_sp_extra_function_info", Context.MODE_PRIVATE);
    }

    public void saveExtraFunctions(ArrayList<ChannelConfig> functionList) {

        String value = JsonUtils.getGsonWithExclusions().toJson(functionList,
                new TypeToken<ArrayList<ChannelConfig>>() {}.getType()
        );

        // apply() commits to disk asynchronously, but the in-memory preferences update at once, so
        // a load right after a save already sees the new value.
        preferences.edit().putString("info", value).apply();

    }

    public ArrayList<ChannelConfig> loadExtraFunctions() {
        String jsonStr = preferences.getString("info", null);
        ArrayList<ChannelConfig> list = null;
        // With no stored value or an empty string the method returns null, not an empty list, and
        // JSON that no longer parses also yields null.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                 list = JsonUtils.getGsonWithExclusions().fromJson(
                        jsonStr, new TypeToken<ArrayList<ChannelConfig>>() {}.getType()
                );
            } catch (Exception e) {
                // ignore, 如果该Json变更，后面加载就返回null
            }
        }
        return list;
    }

    public void updateExtraFunction(ChannelConfig channelConfig){
        ArrayList<ChannelConfig> channelConfigs=loadExtraFunctions();
        if (null!= channelConfig&&channelConfigs!=null&&!channelConfigs.isEmpty()){
            for (int i = 0; i < channelConfigs.size(); i++) {
                // Only the first entry whose key equals the given one is replaced; when none
                // matches, the list is saved back unchanged and the new entry is not appended.
                if (TextUtils.equals(channelConfigs.get(i).key,channelConfig.key)){
                    channelConfigs.set(i,channelConfig);
                    break;
                }
            }
        }
        saveExtraFunctions(channelConfigs);
    }
}
