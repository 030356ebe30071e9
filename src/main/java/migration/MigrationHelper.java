/*
 * Offers a static migrate entry point that takes a Room AutoMigrationSpec and a database, and
 * whose body leaves both untouched.
 */
package migration;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class MigrationHelper {

    public static void migrate(AutoMigrationSpec autoMigrationSpec, @NonNull SupportSQLiteDatabase database) {
    }
}
