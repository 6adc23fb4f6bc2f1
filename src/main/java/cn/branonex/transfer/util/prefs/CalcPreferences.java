/*
 * Keeps the used-car calculator's last inputs, namely old car, new car, mileage, city and
 * registration time, as strings in the "prefs_transfer_calculator" file. Access goes through the
 * single INSTANCE of the nested class, whose constructor is private. Every save is skipped when
 * the context is null, and every read then returns "". It also stores a share-tip flag in a file
 * of its own.
 */
package cn.branonex.transfer.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class CalcPreferences {
    /**
     * This singleton is the only instance, because the companion's constructor is private.
     */
    public static final PrefsManagerCompanion INSTANCE = new PrefsManagerCompanion();

    public static final class PrefsManagerCompanion {
        private PrefsManagerCompanion() {
        }

        /**
         * Writes with apply, so the value is saved in the background. A null context makes the
         * call do nothing.
         */
        public final void saveTempOldCar(Context context, String oldCar) {
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE).edit();
                editor.putString("pref_temp_oldCar", oldCar);
                editor.apply();
            }
        }

        public final String getTempOldCar(Context context) {
            String value;
            if (context != null) {
                // Returns "" both when the value was never saved and when the context is null, so
                // callers cannot tell the two apart.
                value = context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE).getString("pref_temp_oldCar", "");
            } else {
                value = "";
            }
            return value;
        }

        public final void saveTempNewCar(Context context, String newCar) {
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE).edit();
                editor.putString("pref_temp_newCar", newCar);
                editor.apply();
            }
        }

        public final String getTempNewCar(Context context) {
            String value;
            if (context != null) {
                value = context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE).getString("pref_temp_newCar", "");
            } else {
                value = "";
            }
            return value;
        }

        /**
         * Mileage is stored as the given string, with no parsing or range check.
         */
        public final void saveTempMileage(Context context, String mileage) {
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE).edit();
                editor.putString("pref_temp_mileage", mileage);
                editor.apply();
            }
        }

        public final String getTempMileage(Context context) {
            String value;
            if (context != null) {
                value = context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE).getString("pref_temp_mileage", "");
            } else {
                value = "";
            }
            return value;
        }

        public final void saveTempCity(Context context, String city) {
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE).edit();
                editor.putString("pref_temp_city", city);
                editor.apply();
            }
        }

        public final String getTempCity(Context context) {
            String value;
            if (context != null) {
                value = context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE).getString("pref_temp_city", "");
            } else {
                value = "";
            }
            return value;
        }

        /**
         * The context is checked first. With a non-null context the array must hold at least three
         * entries, or indexing throws. If any of the three is empty, nothing is written and the
         * earlier value stays. ["2019","6","1"] is stored as "2019,6,1".
         */
        public final void saveTempRegisterTime(Context context, String[] registerTime) {
            if (context != null && !TextUtils.isEmpty(registerTime[0]) && !TextUtils.isEmpty(registerTime[1]) && !TextUtils.isEmpty(registerTime[2])) {
                String timeStr = registerTime[0] + "," + registerTime[1] + "," + registerTime[2];
                SharedPreferences.Editor editor = context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE).edit();
                editor.putString("pref_temp_time", timeStr);
                editor.apply();
            }
        }

        /**
         * Returns the comma-joined form written by saveTempRegisterTime, for example "2019,6,1",
         * or "" when unset.
         */
        public final String getTempTime(Context context) {
            String value;
            if (context != null) {
                value = context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE).getString("pref_temp_time", "");
            } else {
                value = "";
            }
            return value;
        }

        /**
         * Mode 0 is MODE_PRIVATE. The flag lives in a file named the same as its key, separate
         * from the calculator file.
         */
        public final void setShowTipShare(Context context, boolean isShowed) {
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("pref_show_tip_share", 0).edit();
                editor.putBoolean("pref_show_tip_share", isShowed);
                editor.apply();
            }
        }

        public final boolean isShowTipShare(Context context) {
            // Defaults to true when never set, but returns false for a null context.
            return context != null ? context.getSharedPreferences("pref_show_tip_share", 0).getBoolean("pref_show_tip_share", true) : false;
        }
    }
}
