package cmb.pb.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks the keyboard's resources up by name (type and name, e.g. "layout", "cmbkeyboard") in the
 * package of the given context, and keeps the ids found.
 */
public class ResourceUtil {

    private static final Map<String, Integer> ids = new HashMap<String, Integer>();
    private static String packageName;

    /** The id of the named resource, 0 when there is none. */
    public static synchronized int getResourceId(Context context, String type, String name) {
        String pkg = context.getPackageName();
        String key = pkg + ":" + type + "/" + name;
        Integer id = ids.get(key);
        if (id == null) {
            id = context.getResources().getIdentifier(name, type, pkg);
            if (id != 0) {
                ids.put(key, id);
            }
        }
        return id;
    }

    public static int getId(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }

    /** Starts over for the package of this context (the keyboard screen just built its views). */
    public static synchronized void initialize(Context context) {
        if (!context.getPackageName().equals(packageName)) {
            ids.clear();
            packageName = context.getPackageName();
        }
    }

    /** Forgets the ids found, e.g. after the resources' configuration changed. */
    public static synchronized void refresh(Context context) {
        ids.clear();
        packageName = context.getPackageName();
    }
}
