/*
 * Process-wide singleton over a private SharedPreferences file that holds the notify interval in
 * minutes, the speed unit label, the maximum allowed average speed and an initial-settings flag.
 * init must run before any getter or setter. Otherwise prefs is still null and the call fails.
 * Each setter writes through commit, which saves synchronously before it returns.
 */
package engineers.london.bahativozac.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    private static Settings instance;

    private SharedPreferences prefs = null;

    private Settings() {

    }

    /**
     * Synchronized so that threads racing on the first call still create only one instance.
     */
    public static synchronized Settings getInstance() {
        if (null == instance) {
            instance = new Settings();
        }
        return instance;
    }

    public void setNotifyInterval(int interval) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("notifyInterval", interval);
        editor.commit();
    }

    public void init(Context ctx) {
        prefs = ctx.getSharedPreferences("DefaultSharedPreferences",
                Context.MODE_PRIVATE);
    }

    public void setSpeedUnit(String speedUnit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("speedUnit", speedUnit);
        editor.commit();
    }

    public void setInitialSettings(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("initialSettings", flag);
        editor.commit();
    }

    public int getNotifyInterval() {
        // With nothing stored yet this gives 5, the minutes of FIVE.
        return prefs.getInt("notifyInterval", NotifyInterval.FIVE.getMinutes());
    }

    public void setMaxAllowedAverageSpeed(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("maxAllowedAverageSpeed", value);
        editor.commit();
    }

    public int getMaxAllowedAverageSpeed() {
        // Stored as a bare number with no unit attached, and it falls back to 120 when nothing is
        // stored.
        return prefs.getInt("maxAllowedAverageSpeed", SpeedLimit.HUNDRED_AND_TWENTY.getValue());
    }

    public String getSpeedUnit() {
        // Stores the unit as its label, "km/h" by default, which SpeedUnit.fromLabel turns back
        // into a constant.
        return prefs.getString("speedUnit", SpeedUnit.KMH.getLabel());
    }

    public boolean isInitialSettings() {
        // Reads true until setInitialSettings(false) has been saved.
        return prefs.getBoolean("initialSettings", true);
    }
}
