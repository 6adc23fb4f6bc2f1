/*
 * Global static map from a Type to a Gson TypeAdapter, held in a plain HashMap that any code can
 * change.
 */
package cn.branonex.transfer.model.response.registry;

import com.google.gson.TypeAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TypeAdapterRegistry {

    public static Map<Type,TypeAdapter> TypeMap = new HashMap<Type,TypeAdapter>();
}
