/*
 * Room database implementation backing AppDatabase with four tables: application_table,
 * menu_object_table, widget_table and icon_table. createOpenHelper builds a RoomOpenHelper
 * delegate for schema version 11. Room calls that delegate to create, drop or validate the tables
 * and to forward lifecycle events to callbacks registered on the database. The same four table
 * names recur in createAllTables, dropAllTables, onValidateSchema, clearAllTables and
 * createInvalidationTracker, so a schema change must touch each of them. That change must also
 * keep the version and the identity hash consistent. getHomeScreenDao lazily builds one
 * LauncherDaoImpl that every caller shares.
 */
package com.valsalix.revolution;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked null check in getHomeScreenDao sees a fully built instance published by
   * another thread.
   */
  private volatile HomeScreenDao _homeScreenDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // 11 is the schema version Room compares with the version stored in the database file to
    // decide whether migrations must run.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `application_table` (`application_src` TEXT NOT NULL, `application_name` TEXT, `application_last_launch` INTEGER NOT NULL, `application_launch_count` INTEGER NOT NULL, `application_category` TEXT, `application_icon` TEXT, `application_notification` INTEGER NOT NULL, `application_notification_info` TEXT, PRIMARY KEY(`application_src`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `menu_object_table` (`menu_object_position` INTEGER NOT NULL, `menu_object_menu` TEXT, `menu_object_command` TEXT, `menu_object_key` TEXT, `menu_object_value` TEXT, `menu_object_icon` TEXT, `menu_object_color` TEXT, PRIMARY KEY(`menu_object_position`))");
        // widget_screen is the only column with a default. The validation entry for it expects the
        // default text "0", so both places must change together.
        db.execSQL("CREATE TABLE IF NOT EXISTS `widget_table` (`the_id` INTEGER NOT NULL, `widget_src` TEXT, `widget_x` INTEGER NOT NULL, `widget_y` INTEGER NOT NULL, `widget_width` INTEGER NOT NULL, `widget_height` INTEGER NOT NULL, `widget_scale` REAL NOT NULL, `widget_screen` INTEGER NOT NULL DEFAULT 0, `widget_editing` INTEGER NOT NULL, PRIMARY KEY(`the_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `icon_table` (`icon_id` INTEGER NOT NULL, `icon_action` TEXT, `icon_src` TEXT, `icon_title` TEXT, `icon_screen` INTEGER NOT NULL, `icon_position` INTEGER NOT NULL, `icon_style` TEXT, `icon_color` TEXT, PRIMARY KEY(`icon_id`))");
        // room_master_table keeps one row with a fixed id. It holds the identity hash that
        // RoomOpenHelper checks on open against the first hash string passed below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f771f954e9894a9641f851bc3b959e0')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // No table declares foreign keys (every foreign-key set in onValidateSchema is empty), so
        // drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS `application_table`");
        db.execSQL("DROP TABLE IF EXISTS `menu_object_table`");
        db.execSQL("DROP TABLE IF EXISTS `widget_table`");
        db.execSQL("DROP TABLE IF EXISTS `icon_table`");
        // mCallbacks is null when no callbacks were added while building the database; the loop
        // then does nothing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The opened database is stored and the invalidation tracker initialised on it before
        // callbacks run. Callback code that goes through this instance then finds both ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Clears Room's FTS sync triggers before migrations run. This schema declares no FTS
        // shadow tables, as the empty shadow map in createInvalidationTracker shows.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks the tables in order: application, menu object, widget, icon. For each, it builds
      // the expected TableInfo and compares it with what TableInfo.read finds in the file. The
      // first mismatch returns false with an Expected and Found text naming the entity class. Room
      // then refuses to open the database with that message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsApplicationTable = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, SQL type, not-null flag, position in the primary key (1 for
        // the sole key column, 0 otherwise), default value and origin. application_src is
        // therefore a non-null TEXT key column.
        _columnsApplicationTable.put("application_src", new TableInfo.Column("application_src", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationTable.put("application_name", new TableInfo.Column("application_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationTable.put("application_last_launch", new TableInfo.Column("application_last_launch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationTable.put("application_launch_count", new TableInfo.Column("application_launch_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationTable.put("application_category", new TableInfo.Column("application_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationTable.put("application_icon", new TableInfo.Column("application_icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationTable.put("application_notification", new TableInfo.Column("application_notification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationTable.put("application_notification_info", new TableInfo.Column("application_notification_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApplicationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationTable = new TableInfo("application_table", _columnsApplicationTable, _foreignKeysApplicationTable, _indicesApplicationTable);
        final TableInfo _existingApplicationTable = TableInfo.read(db, "application_table");
        // TableInfo equality covers the columns, foreign keys and indices, so an extra index in
        // the file also counts as a mismatch.
        if (!_infoApplicationTable.equals(_existingApplicationTable)) {
          return new RoomOpenHelper.ValidationResult(false, "application_table(com.valsalix.revolution.db_application).\n"
                  + " Expected:\n" + _infoApplicationTable + "\n"
                  + " Found:\n" + _existingApplicationTable);
        }
        final HashMap<String, TableInfo.Column> _columnsMenuObjectTable = new HashMap<String, TableInfo.Column>(7);
        _columnsMenuObjectTable.put("menu_object_position", new TableInfo.Column("menu_object_position", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuObjectTable.put("menu_object_menu", new TableInfo.Column("menu_object_menu", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuObjectTable.put("menu_object_command", new TableInfo.Column("menu_object_command", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuObjectTable.put("menu_object_key", new TableInfo.Column("menu_object_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuObjectTable.put("menu_object_value", new TableInfo.Column("menu_object_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuObjectTable.put("menu_object_icon", new TableInfo.Column("menu_object_icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuObjectTable.put("menu_object_color", new TableInfo.Column("menu_object_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuObjectTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuObjectTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuObjectTable = new TableInfo("menu_object_table", _columnsMenuObjectTable, _foreignKeysMenuObjectTable, _indicesMenuObjectTable);
        final TableInfo _existingMenuObjectTable = TableInfo.read(db, "menu_object_table");
        if (!_infoMenuObjectTable.equals(_existingMenuObjectTable)) {
          return new RoomOpenHelper.ValidationResult(false, "menu_object_table(com.valsalix.revolution.db_menu_object).\n"
                  + " Expected:\n" + _infoMenuObjectTable + "\n"
                  + " Found:\n" + _existingMenuObjectTable);
        }
        final HashMap<String, TableInfo.Column> _columnsWidgetTable = new HashMap<String, TableInfo.Column>(9);
        _columnsWidgetTable.put("the_id", new TableInfo.Column("the_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetTable.put("widget_src", new TableInfo.Column("widget_src", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetTable.put("widget_x", new TableInfo.Column("widget_x", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetTable.put("widget_y", new TableInfo.Column("widget_y", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetTable.put("widget_width", new TableInfo.Column("widget_width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetTable.put("widget_height", new TableInfo.Column("widget_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetTable.put("widget_scale", new TableInfo.Column("widget_scale", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetTable.put("widget_screen", new TableInfo.Column("widget_screen", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetTable.put("widget_editing", new TableInfo.Column("widget_editing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWidgetTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWidgetTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWidgetTable = new TableInfo("widget_table", _columnsWidgetTable, _foreignKeysWidgetTable, _indicesWidgetTable);
        final TableInfo _existingWidgetTable = TableInfo.read(db, "widget_table");
        if (!_infoWidgetTable.equals(_existingWidgetTable)) {
          return new RoomOpenHelper.ValidationResult(false, "widget_table(com.valsalix.revolution.db_widget).\n"
                  + " Expected:\n" + _infoWidgetTable + "\n"
                  + " Found:\n" + _existingWidgetTable);
        }
        final HashMap<String, TableInfo.Column> _columnsIconTable = new HashMap<String, TableInfo.Column>(8);
        _columnsIconTable.put("icon_id", new TableInfo.Column("icon_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIconTable.put("icon_action", new TableInfo.Column("icon_action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIconTable.put("icon_src", new TableInfo.Column("icon_src", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIconTable.put("icon_title", new TableInfo.Column("icon_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIconTable.put("icon_screen", new TableInfo.Column("icon_screen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIconTable.put("icon_position", new TableInfo.Column("icon_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIconTable.put("icon_style", new TableInfo.Column("icon_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIconTable.put("icon_color", new TableInfo.Column("icon_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIconTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIconTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIconTable = new TableInfo("icon_table", _columnsIconTable, _foreignKeysIconTable, _indicesIconTable);
        final TableInfo _existingIconTable = TableInfo.read(db, "icon_table");
        if (!_infoIconTable.equals(_existingIconTable)) {
          return new RoomOpenHelper.ValidationResult(false, "icon_table(com.valsalix.revolution.db_icon).\n"
                  + " Expected:\n" + _infoIconTable + "\n"
                  + " Found:\n" + _existingIconTable);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8f771f954e9894a9641f851bc3b959e0", "3e227515b199fa9b3e41b3ce69ee5866");
    // Names the SQLite file from the Room configuration and attaches the callback above. The
    // factory chosen in that configuration then creates the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread unless the database was built to allow main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction. If any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls every delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `application_table`");
      _db.execSQL("DELETE FROM `menu_object_table`");
      _db.execSQL("DELETE FROM `widget_table`");
      _db.execSQL("DELETE FROM `icon_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends. It checkpoints the write-ahead log, then runs VACUUM only
      // when no outer transaction is open, because SQLite cannot vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps because the schema has no FTS shadow tables and no views. Observers are notified
    // on changes to any of the four listed tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "application_table","menu_object_table","widget_table","icon_table");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO's converter needs come from LauncherDaoImpl itself, so adding a converter there
    // needs no change here.
    _typeConvertersMap.put(HomeScreenDao.class, LauncherDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so this set stays empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList() with no arguments yields an empty list: no automatic migrations exist.
    final List<Migration> _autoMigrations = Arrays.asList();
    return _autoMigrations;
  }

  @Override
  public HomeScreenDao getHomeScreenDao() {
    // Fast path without locking once the DAO exists. The check is repeated inside the lock so two
    // threads arriving together still build only one LauncherDaoImpl.
    if (_homeScreenDao != null) {
      return _homeScreenDao;
    } else {
      synchronized(this) {
        if(_homeScreenDao == null) {
          _homeScreenDao = new LauncherDaoImpl(this);
        }
        return _homeScreenDao;
      }
    }
  }
}
