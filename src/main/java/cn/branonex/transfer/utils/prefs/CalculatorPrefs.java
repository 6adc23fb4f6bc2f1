/*
 * Keeps a small set of calculator inputs (old car, new car, mileage, city, registration time) as
 * strings in the private file prefs_transfer_calculator, plus a share-tip boolean in its own file.
 * All access goes through the single CalculatorStore instance in store, whose private constructor
 * stops other instances being made. Each setter writes one key with apply, so the next getter sees
 * the new value at once while the disk write happens in the background. With a null context every
 * setter does nothing and every getter returns an empty string, or false for the share tip.
 */
package cn.branonex.transfer.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class CalculatorPrefs {

    /**
     * Sole instance, created at class load and shared by all callers; it holds no fields, so all
     * state lives in the preference files.
     */
    public static final CalculatorStore store = new CalculatorStore();

    public static final class CalculatorStore {
        private CalculatorStore() {
        }

        /**
         * A null oldCar removes the key, since Editor.putString treats null like remove, so
         * getOldCar then returns "".
         */
        public final void setOldCar(Context context, String oldCar) {
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("pref_temp_oldCar", oldCar);
                editor.apply();
            }
        }

        /**
         * Returns "" both when the key was never written and when context is null, as the other
         * string getters here do, so callers cannot tell those cases apart.
         */
        public final String getOldCar(Context context) {
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE);
                String oldCar = sp.getString("pref_temp_oldCar", "");
                return oldCar;
            }
            return "";
        }

        public final void setNewCar(Context context, String newCar) {
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("pref_temp_newCar", newCar);
                editor.apply();
            }
        }

        public final String getNewCar(Context context) {
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE);
                String newCar = sp.getString("pref_temp_newCar", "");
                return newCar;
            }
            return "";
        }

        public final void setMileage(Context context, String mileage) {
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("pref_temp_mileage", mileage);
                editor.apply();
            }
        }

        public final String getMileage(Context context) {
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE);
                String mileage = sp.getString("pref_temp_mileage", "");
                return mileage;
            }
            return "";
        }

        public final void setCity(Context context, String city) {
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("pref_temp_city", city);
                editor.apply();
            }
        }

        public final String getCity(Context context) {
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE);
                String city = sp.getString("pref_temp_city", "");
                return city;
            }
            return "";
        }

        /**
         * Needs an array of at least three elements, and only the first three are kept. If any of
         * them is null or empty nothing is written and the earlier value stays. The context check
         * runs first, so a null context skips even the element checks.
         */
        public final void setRegisterTime(Context context, String[] registerTime) {
            if (context != null) {
                if (TextUtils.isEmpty(registerTime[0]) || TextUtils.isEmpty(registerTime[1]) ||
                        TextUtils.isEmpty(registerTime[2])) {
                    return;
                }

                // Joins the parts with commas, so {"a", "b", "c"} becomes "a,b,c"; getRegisterTime
                // hands back this joined form unchanged, leaving any splitting to the caller.
                StringBuilder sb = new StringBuilder();
                sb.append(registerTime[0]);
                sb.append(",");
                sb.append(registerTime[1]);
                sb.append(",");
                sb.append(registerTime[2]);
                String time = sb.toString();
                SharedPreferences sp =
                        context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("pref_temp_time", time);
                editor.apply();
            }
        }

        public final String getRegisterTime(Context context) {
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences("prefs_transfer_calculator", Context.MODE_PRIVATE);
                String time = sp.getString("pref_temp_time", "");
                return time;
            }
            return "";
        }

        /**
         * Uses a file named the same as its key, apart from prefs_transfer_calculator, so this
         * flag is not stored with the calculator inputs.
         */
        public final void setShowTipShare(Context context, boolean show) {
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences("pref_show_tip_share", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("pref_show_tip_share", show);
                editor.apply();
            }
        }

        public final boolean isShowTipShare(Context context) {
            if (context != null) {
                SharedPreferences sp =
                        context.getSharedPreferences("pref_show_tip_share", Context.MODE_PRIVATE);
                // Defaults to true, so the tip shows until setShowTipShare(false) is written; the
                // null-context branch below returns false instead.
                return sp.getBoolean("pref_show_tip_share", true);
            }
            return false;
        }
    }
}
