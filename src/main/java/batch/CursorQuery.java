package batch;

import android.database.Cursor;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * One content query: opens its cursor and turns the current row into a target (null skips the
 * row).
 */
public interface CursorQuery<T extends ITarget> {

    Cursor query();

    T parse(Cursor cursor);
}
