package received;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The files the desktop sent to this phone (the file namespace's receivefile), kept with the time
 * each arrived.
 */
public class ReceivedFileStore {

    private static ReceivedFileStore instance;

    private final SharedPreferences files;

    private ReceivedFileStore(Context context) {
        files = context.getApplicationContext().getSharedPreferences("received_files", Context.MODE_PRIVATE);
    }

    public static synchronized ReceivedFileStore getInstance(Context context) {
        if (instance == null) {
            instance = new ReceivedFileStore(context);
        }
        return instance;
    }

    public void add(String path) {
        files.edit().putLong(path, System.currentTimeMillis()).apply();
    }
}
