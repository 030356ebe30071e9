package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * Keeps the connected desktop's info (address, name, system, unique id, type) in the app's
 * preferences ("pcinfo"); each save replaces the last one.
 */
public class TargetSaver {

    public static final String PREFS = "pcinfo";

    private final Context context;

    public TargetSaver(Context context) {
        this.context = context;
    }

    public void save(ITarget.PcInfo info) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("ip", info.ip);
        editor.putString("name", info.name);
        editor.putString("sys", info.sys);
        editor.putString("unique", info.unique);
        editor.putInt("type", info.type);
        editor.apply();
    }
}
