package cn.branonex.baojia.ui.filtercar;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

// Gson type of the map passed in the "params" extra.
public final class FilterCarActivity$Companion extends TypeToken<Map<String, ? extends String>> {
    FilterCarActivity$Companion() {
    }
}
