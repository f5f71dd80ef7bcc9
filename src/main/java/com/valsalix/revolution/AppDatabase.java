/*
 * Provides one process-wide Room database file, "revolution_database", built lazily on the first
 * getInstance call, and the schema steps that carry a stored copy from version 1 up to 11. Each
 * Migration adds columns with ALTER TABLE, or creates or drops tables. Room runs, in chain order,
 * the migrations that bridge the on-disk version and the current one. Callers reach the data only
 * through getHomeScreenDao. Main-thread queries are allowed, so DAO calls made from the UI thread
 * run there and block it.
 */
package com.valsalix.revolution;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that reads a
     * non-null value also sees the fully built database.
     */
    private static volatile AppDatabase instance;

    /**
     * The outer null check skips the lock once the database exists. The inner check stops two
     * threads that both saw null from building two databases. The application context is used so
     * the singleton never keeps the passed-in activity or service alive.
     */
    static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null)
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "revolution_database")
                            .addCallback(roomCallback)
                            .addMigrations(
                                    MIGRATION_1_2,
                                    MIGRATION_2_3,
                                    MIGRATION_3_4,
                                    MIGRATION_4_5,
                                    MIGRATION_5_6,
                                    MIGRATION_6_7,
                                    MIGRATION_7_8,
                                    MIGRATION_8_9,
                                    MIGRATION_9_10,
                                    MIGRATION_10_11)
                            .allowMainThreadQueries()
                            .build();

            }
        }
        return instance;
    }

    public abstract HomeScreenDao getHomeScreenDao();

    /**
     * Adds nothing beyond the base onCreate, which Room calls only when the database file is first
     * created, never on an upgrade.
     */
    private static final RoomDatabase.Callback roomCallback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
        }
    };

    /**
     * Each migration has to leave the table exactly as the entities describe it, because Room
     * compares the migrated schema with the expected one and throws on a mismatch.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1,2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE application_table ADD COLUMN application_icon TEXT");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2,3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE menu_object_table ADD COLUMN menu_object_icon TEXT");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3,4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // SQLite accepts a NOT NULL column on an existing table only with a default, so rows
            // already present get widget_screen 0.
            db.execSQL("ALTER TABLE widget_table ADD COLUMN widget_screen INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4,5) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // icon_id is the primary key. The numeric columns default to 0 and the text columns
            // may be null.
            db.execSQL(
                    "CREATE TABLE icon_table (" +
                    "icon_screen INTEGER NOT NULL DEFAULT 0, " +
                    "icon_id INTEGER NOT NULL DEFAULT 0, " +
                    "icon_position INTEGER NOT NULL DEFAULT 0, " +
                    "icon_style TEXT, " +
                    "icon_src TEXT, " +
                    "icon_action TEXT, " +
                    "icon_title TEXT, " +
                    "PRIMARY KEY (icon_id)" +
                    ")"
            );

            // setting_key is the primary key. This table lasts only until MIGRATION_8_9 drops it.
            db.execSQL(
                    "CREATE TABLE settings_table (" +
                            "setting_key TEXT NOT NULL DEFAULT null, " +
                            "setting_value TEXT, " +
                            "PRIMARY KEY (setting_key)" +
                    ")"
            );
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5,6) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE icon_table ADD COLUMN icon_color TEXT");
        }
    };

    private static final Migration MIGRATION_6_7 = new Migration(6,7) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE menu_object_table ADD COLUMN menu_object_color TEXT");
        }
    };

    private static final Migration MIGRATION_7_8 = new Migration(7,8) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE widget_table ADD COLUMN widget_src TEXT");
        }
    };

    private static final Migration MIGRATION_8_9 = new Migration(8,9) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // Any settings rows stored under versions 5 to 8 are lost when a database is upgraded
            // past 9.
            db.execSQL("DROP TABLE settings_table");
        }
    };

    private static final Migration MIGRATION_9_10 = new Migration(9,10) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // SQLite's ALTER TABLE adds one column per statement, so the two notification columns
            // take two calls. Existing apps get notification 0 and null info.
            db.execSQL("ALTER TABLE application_table ADD COLUMN application_notification INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE application_table ADD COLUMN application_notification_info TEXT");
        }
    };

    private static final Migration MIGRATION_10_11 = new Migration(10,11) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // Existing widget rows start with widget_editing 0.
            db.execSQL("ALTER TABLE widget_table ADD COLUMN widget_editing INTEGER NOT NULL DEFAULT 0");
        }
    };
}
