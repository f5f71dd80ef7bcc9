/*
 * Checks how AppDatabase.getInstance opens the database file in three cases: a new file, a file
 * already at schema version 11, and a version 1 file that must go through every migration. Rows
 * are read back through the view models and compared with ViewModelsTest.expect, one bar-joined
 * line per row. The @Before step resets the private static singleton, so each test gets a fresh
 * instance on whatever file oldFile has just written. For that to work, oldFile has to write and
 * close the file before anything calls getInstance.
 */
package com.valsalix.revolution;

import static com.valsalix.revolution.ViewModelsTest.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 4: AppDatabase.getInstance opens the database: a new one, a file an installed app wrote at schema 11,
 * and an old file of schema 1 through every migration.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * The identity hash Room stores for schema 11; on opening, Room compares the hash in
     * room_master_table with its own and refuses a file of the same version whose hash differs.
     */
    private static final String HASH = "8f771f954e9894a9641f851bc3b959e0";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each method opens its own file: the singleton of an earlier method is closed and dropped. */
    @Before
    public void dropSingleton() throws Exception {
        // The singleton is a private static field, so reflection is the only way to reach it;
        // closing it first releases the file before oldFile deletes and rewrites it.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((AppDatabase) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    @Test
    public void newDatabaseOpensAtSchema11() {
        // A ContextWrapper and the bare application both return the same instance, so the
        // singleton does not depend on which context first asked.
        AppDatabase db = AppDatabase.getInstance(new ContextWrapper(app));
        assertSame(db, AppDatabase.getInstance(app));
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        assertEquals(11, sql.getVersion());
        // The file is named revolution_database in the app's databases directory, the same path
        // oldFile writes.
        assertEquals(app.getDatabasePath("revolution_database").getPath(), sql.getPath());
        try (Cursor c = sql.query("SELECT identity_hash FROM room_master_table")) {
            c.moveToFirst();
            assertEquals(HASH, c.getString(0));
        }
    }

    @Test
    public void schema11FileOpensWithItsRows() throws Exception {
        // Builds the four schema 11 tables and one row in each, and stores the matching hash, so
        // Room opens the file without migrating.
        SQLiteDatabase file = oldFile(11, HASH,
                "CREATE TABLE IF NOT EXISTS `application_table` (`application_src` TEXT NOT NULL, `application_name` TEXT, `application_last_launch` INTEGER NOT NULL, `application_launch_count` INTEGER NOT NULL, `application_category` TEXT, `application_icon` TEXT, `application_notification` INTEGER NOT NULL, `application_notification_info` TEXT, PRIMARY KEY(`application_src`))",
                "CREATE TABLE IF NOT EXISTS `menu_object_table` (`menu_object_position` INTEGER NOT NULL, `menu_object_menu` TEXT, `menu_object_command` TEXT, `menu_object_key` TEXT, `menu_object_value` TEXT, `menu_object_icon` TEXT, `menu_object_color` TEXT, PRIMARY KEY(`menu_object_position`))",
                "CREATE TABLE IF NOT EXISTS `widget_table` (`the_id` INTEGER NOT NULL, `widget_src` TEXT, `widget_x` INTEGER NOT NULL, `widget_y` INTEGER NOT NULL, `widget_width` INTEGER NOT NULL, `widget_height` INTEGER NOT NULL, `widget_scale` REAL NOT NULL, `widget_screen` INTEGER NOT NULL DEFAULT 0, `widget_editing` INTEGER NOT NULL, PRIMARY KEY(`the_id`))",
                "CREATE TABLE IF NOT EXISTS `icon_table` (`icon_id` INTEGER NOT NULL, `icon_action` TEXT, `icon_src` TEXT, `icon_title` TEXT, `icon_screen` INTEGER NOT NULL, `icon_position` INTEGER NOT NULL, `icon_style` TEXT, `icon_color` TEXT, PRIMARY KEY(`icon_id`))",
                "INSERT INTO application_table VALUES ('org.a', 'A', 5, 2, 'Work', 'ic', 1, 'Ann')",
                "INSERT INTO menu_object_table VALUES (7, 'mainMenu', 'doApp', 'A', 'org.a', 'default', '#1')",
                "INSERT INTO widget_table VALUES (3, 'org.w', 1, 2, 30, 40, 1.5, 2, 1)",
                "INSERT INTO icon_table VALUES (9, 'doApp', 'org.a', 'A', 1, 6, 'iconPack', '#2')");
        file.close();
        // The stored notification flag 1 reads back as true, as does widget_editing 1 in the
        // widget line.
        expect(new AppListViewModel(app).getApplications(), ViewModelsTest.APP, "org.a|A|5|2|Work|ic|true|Ann");
        expect(new MenuViewModel(app).getMenuObjects(), ViewModelsTest.MENU, "7|mainMenu|doApp|A|org.a|default|#1");
        expect(new WidgetViewModel(app).getWidgets(), ViewModelsTest.WIDGET, "3|org.w|1|2|30|40|1.5|2|true");
        expect(new IconViewModel(app).getIcons(), ViewModelsTest.ICON, "9|doApp|org.a|A|1|6|iconPack|#2");
    }

    @Test
    public void schema1FileMigratesTo11() throws Exception {
        // schema 11 less what migrations 1->2 ... 10->11 add: no icon_table yet, fewer columns
        SQLiteDatabase file = oldFile(1, "0000",
                "CREATE TABLE `application_table` (`application_src` TEXT NOT NULL, `application_name` TEXT, `application_last_launch` INTEGER NOT NULL, `application_launch_count` INTEGER NOT NULL, `application_category` TEXT, PRIMARY KEY(`application_src`))",
                "CREATE TABLE `menu_object_table` (`menu_object_position` INTEGER NOT NULL, `menu_object_menu` TEXT, `menu_object_command` TEXT, `menu_object_key` TEXT, `menu_object_value` TEXT, PRIMARY KEY(`menu_object_position`))",
                "CREATE TABLE `widget_table` (`the_id` INTEGER NOT NULL, `widget_x` INTEGER NOT NULL, `widget_y` INTEGER NOT NULL, `widget_width` INTEGER NOT NULL, `widget_height` INTEGER NOT NULL, `widget_scale` REAL NOT NULL, PRIMARY KEY(`the_id`))",
                "INSERT INTO application_table VALUES ('org.a', 'A', 5, 2, 'Work')",
                "INSERT INTO menu_object_table VALUES (7, 'mainMenu', 'doApp', 'A', 'org.a')",
                "INSERT INTO widget_table VALUES (3, 1, 2, 30, 40, 1.5)");
        file.close();
        // Columns that the migrations add come back null or false; widget_screen reads 0 from the
        // column's DEFAULT 0.
        expect(new AppListViewModel(app).getApplications(), ViewModelsTest.APP, "org.a|A|5|2|Work|null|false|null");
        expect(new MenuViewModel(app).getMenuObjects(), ViewModelsTest.MENU, "7|mainMenu|doApp|A|org.a|null|null");
        expect(new WidgetViewModel(app).getWidgets(), ViewModelsTest.WIDGET, "3||1|2|30|40|1.5|0|false");
        // icon_table, made by migration 4->5, takes the app's icons
        IconViewModel icons = new IconViewModel(app);
        // The icon is inserted through the static helper after the view model exists, so the
        // expected line also proves the observed list picks up new rows in the migrated table.
        IconViewModel.insertIcon(new IconEntity(9, "doApp", "org.a", "A", 1, 6, "iconPack", "#2"));
        expect(icons.getIcons(), ViewModelsTest.ICON, "9|doApp|org.a|A|1|6|iconPack|#2");
    }

    /** Writes the database file as an installed app of that schema version left it. */
    private SQLiteDatabase oldFile(int version, String hash, String... statements) {
        // The parent directory may not exist yet, and any file or journal left by an earlier test
        // is removed before the schema is rebuilt.
        File path = app.getDatabasePath("revolution_database");
        path.getParentFile().mkdirs();
        SQLiteDatabase.deleteDatabase(path);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        for (String sql : statements) {
            db.execSQL(sql);
        }
        // Room reads this table's single row for the stored identity hash.
        db.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[] {hash});
        // Setting user_version is what Room compares with 11 when it decides whether to migrate.
        db.setVersion(version);
        return db;
    }
}
