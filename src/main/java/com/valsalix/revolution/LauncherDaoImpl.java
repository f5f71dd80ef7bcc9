/*
 * Implements HomeScreenDao by hand on Room's runtime classes, over four tables: menu entries, grid
 * icons, widget placements and apps. Each observe method gives Room's invalidation tracker a
 * callable that reruns SELECT * on one table and maps every row to an entity, so observers get a
 * fresh list after each committed write to that table. Writes either go through an
 * EntityInsertionAdapter or bind arguments onto a SharedSQLiteStatement (for IN lists, a statement
 * compiled per call) and run through executeUpdate inside a transaction. The static proxy PENDING
 * queues void calls until a constructor attaches a DAO, then replays them on the database's query
 * executor.
 */
package com.valsalix.revolution;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * HomeScreenDao on Room's runtime, in the shape Room generates for AppDatabase_Impl. Every write
 * runs in a transaction, so its end tells the invalidation tracker and the observed LiveData
 * lists reload. The comment on each method says what it changes.
 */
public final class LauncherDaoImpl implements HomeScreenDao {
  /**
   * What the view models' static helpers write through until a database has built a DAO. Writes
   * made before that are kept in order and run against the DAO once it exists, on its query
   * executor; later calls go straight to the newest DAO.
   */
  static final HomeScreenDao PENDING = (HomeScreenDao) Proxy.newProxyInstance(
      HomeScreenDao.class.getClassLoader(), new Class<?>[] {HomeScreenDao.class}, new PendingCalls());

  /**
   * The database that every statement is compiled against and every transaction is opened on; the
   * invalidation tracker behind the LiveData lists also comes from it.
   */
  private final RoomDatabase __db;

  /**
   * Adapters turn whole entities into INSERT OR REPLACE rows; insert on a list reuses one compiled
   * statement for all items, and the calling method wraps it in a transaction.
   */
  private final EntityInsertionAdapter<AppInfo> __insertionAdapterOfAppInfo;

  private final EntityInsertionAdapter<MenuObject> __insertionAdapterOfMenuObject;

  private final EntityInsertionAdapter<WidgetInfo> __insertionAdapterOfWidgetInfo;

  private final EntityInsertionAdapter<IconEntity> __insertionAdapterOfIconEntity;

  /**
   * Each shared statement compiles its SQL on its first acquire and is handed back by the release
   * in executeUpdate, so later calls reuse the compiled form; an acquire made while it is still
   * held gets a freshly compiled one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateWidget;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationText;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuObject;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWidget;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWidgetsBySrc;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIcon;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMenuObject;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIconPosition;

  private final SharedSQLiteStatement __preparedStmtOfInsertIcon;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMenuObjectIcon;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIconKey;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMenuObjectParent;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationFlag;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastLaunch;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLaunchCount;

  /**
   * The only shared statement with no parameters, so deleteAllWidgets executes it as acquired.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWidgets;

  /**
   * Shared by deleteMenuObjectsForApp and deleteMenuObjectsForSubMenu: both delete the rows whose
   * menu_object_value, the launch data column, equals the bound string, a package name in one case
   * and a menu name in the other.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuObjectsByValue;

  private final SharedSQLiteStatement __preparedStmtOfDeleteApp;

  /**
   * Matches icon_src, the column that holds a grid icon's launch data.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteIconsByPackage;

  /**
   * Matches menu_object_menu, the parent column, so it removes the entries inside a submenu rather
   * than the entry that opens it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuObjectsInMenu;

  /**
   * Builds the adapters and shared statements without compiling any SQL; compiling happens on
   * first use. Its last step attaches this DAO to PENDING, which queues a task on the query
   * executor that replays buffered writes and only then makes this DAO the target, so a PENDING
   * call made before that task runs still joins the queue and keeps its order.
   */
  public LauncherDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppInfo = new EntityInsertionAdapter<AppInfo>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE overwrites a row that conflicts on a unique key of application_table
        // instead of failing, which lets insertApps refresh apps that are already stored.
        return "INSERT OR REPLACE INTO `application_table` (`application_src`,`application_name`,`application_last_launch`,`application_launch_count`,`application_category`,`application_icon`,`application_notification`,`application_notification_info`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final AppInfo entity) {
        // Indexes follow the column list above: the package name goes to application_src at 1, the
        // label to application_name at 2, and so on up to the notification text at 8.
        bindText(statement, 1, entity.getPackageName());
        bindText(statement, 2, entity.getLabel());
        statement.bindLong(3, entity.getLastLaunch());
        statement.bindLong(4, entity.getLaunchCount());
        bindText(statement, 5, entity.getCategory());
        bindText(statement, 6, entity.getIconName());
        // Booleans are stored as 1 or 0 and read back in observeApps by comparing with zero.
        statement.bindLong(7, entity.isNotified() ? 1 : 0);
        bindText(statement, 8, entity.getNotificationText());
      }
    };
    this.__insertionAdapterOfMenuObject = new EntityInsertionAdapter<MenuObject>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `menu_object_table` (`menu_object_position`,`menu_object_menu`,`menu_object_command`,`menu_object_key`,`menu_object_value`,`menu_object_icon`,`menu_object_color`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MenuObject entity) {
        // The id is written to menu_object_position and the parent menu to menu_object_menu; the
        // reader in observeMenuObjects and the update and delete statements below use the same
        // mapping.
        statement.bindLong(1, entity.getId());
        bindText(statement, 2, entity.getParent());
        bindText(statement, 3, entity.getAction());
        bindText(statement, 4, entity.getName());
        bindText(statement, 5, entity.getLaunchData());
        bindText(statement, 6, entity.getIconKey());
        bindText(statement, 7, entity.getColor());
      }
    };
    this.__insertionAdapterOfWidgetInfo = new EntityInsertionAdapter<WidgetInfo>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `widget_table` (`the_id`,`widget_src`,`widget_x`,`widget_y`,`widget_width`,`widget_height`,`widget_scale`,`widget_screen`,`widget_editing`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final WidgetInfo entity) {
        statement.bindLong(1, entity.getId());
        bindText(statement, 2, entity.getSrc());
        statement.bindLong(3, entity.getX());
        statement.bindLong(4, entity.getY());
        statement.bindLong(5, entity.getWidth());
        statement.bindLong(6, entity.getHeight());
        // Scale is the only REAL column; it is bound as a double here and read back with getFloat
        // in observeWidgets.
        statement.bindDouble(7, entity.getScale());
        statement.bindLong(8, entity.getScreen());
        statement.bindLong(9, entity.isEditing() ? 1 : 0);
      }
    };
    this.__insertionAdapterOfIconEntity = new EntityInsertionAdapter<IconEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `icon_table` (`icon_id`,`icon_action`,`icon_src`,`icon_title`,`icon_screen`,`icon_position`,`icon_style`,`icon_color`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final IconEntity entity) {
        statement.bindLong(1, entity.getId());
        bindText(statement, 2, entity.getAction());
        bindText(statement, 3, entity.getLaunchData());
        bindText(statement, 4, entity.getName());
        // The page goes to icon_screen, the slot to icon_position and the icon key to icon_style;
        // the eight-argument insertIcon binds the same columns in the same order.
        statement.bindLong(5, entity.getPage());
        statement.bindLong(6, entity.getSlot());
        bindText(statement, 7, entity.getIconKey());
        bindText(statement, 8, entity.getColor());
      }
    };
    // Each UPDATE below puts its WHERE parameter last, so the method binds the new values first
    // and the key at the highest index; updateWidget, for example, binds x at 1 and the id at 8.
    this.__preparedStmtOfUpdateWidget = statement(__db, "UPDATE widget_table SET widget_x = ?, widget_y = ?, widget_width = ?, widget_height = ?, widget_scale = ?, widget_screen = ?, widget_editing = ? WHERE the_id = ?");
    this.__preparedStmtOfUpdateNotificationText = statement(__db, "UPDATE application_table SET application_notification_info = ? WHERE application_src = ?");
    this.__preparedStmtOfDeleteMenuObject = statement(__db, "DELETE FROM menu_object_table WHERE menu_object_position = ?");
    this.__preparedStmtOfDeleteWidget = statement(__db, "DELETE FROM widget_table WHERE the_id = ?");
    this.__preparedStmtOfDeleteWidgetsBySrc = statement(__db, "DELETE FROM widget_table WHERE widget_src = ?");
    this.__preparedStmtOfDeleteIcon = statement(__db, "DELETE FROM icon_table WHERE icon_id = ?");
    this.__preparedStmtOfUpdateMenuObject = statement(__db, "UPDATE menu_object_table SET menu_object_menu = ?, menu_object_command = ?, menu_object_key = ?, menu_object_value = ?, menu_object_icon = ?, menu_object_color = ? WHERE menu_object_position = ?");
    this.__preparedStmtOfUpdateIconPosition = statement(__db, "UPDATE icon_table SET icon_position = ? WHERE icon_id = ?");
    // Same columns and order as the IconEntity adapter's INSERT, so both forms of insertIcon write
    // identical rows for identical values.
    this.__preparedStmtOfInsertIcon = statement(__db, "INSERT OR REPLACE INTO icon_table (icon_id, icon_action, icon_src, icon_title, icon_screen, icon_position, icon_style, icon_color) VALUES (?,?,?,?,?,?,?,?)");
    this.__preparedStmtOfUpdateMenuObjectIcon = statement(__db, "UPDATE menu_object_table SET menu_object_icon = ?, menu_object_color = ? WHERE menu_object_position = ?");
    // icon_style is the column that holds the icon key; observeIcons reads it back into the
    // entity's icon key.
    this.__preparedStmtOfUpdateIconKey = statement(__db, "UPDATE icon_table SET icon_style = ? WHERE icon_id = ?");
    this.__preparedStmtOfUpdateMenuObjectParent = statement(__db, "UPDATE menu_object_table SET menu_object_menu = ? WHERE menu_object_position = ?");
    this.__preparedStmtOfUpdateNotificationFlag = statement(__db, "UPDATE application_table SET application_notification = ? WHERE application_src = ?");
    this.__preparedStmtOfUpdateLastLaunch = statement(__db, "UPDATE application_table SET application_last_launch = ? WHERE application_src = ?");
    this.__preparedStmtOfUpdateLaunchCount = statement(__db, "UPDATE application_table SET application_launch_count = ? WHERE application_src = ?");
    // No WHERE clause, so executing it empties widget_table.
    this.__preparedStmtOfDeleteAllWidgets = statement(__db, "DELETE FROM widget_table");
    this.__preparedStmtOfDeleteMenuObjectsByValue = statement(__db, "DELETE FROM menu_object_table WHERE menu_object_value = ?");
    this.__preparedStmtOfDeleteApp = statement(__db, "DELETE FROM application_table WHERE application_src = ?");
    this.__preparedStmtOfDeleteIconsByPackage = statement(__db, "DELETE FROM icon_table WHERE icon_src = ?");
    this.__preparedStmtOfDeleteMenuObjectsInMenu = statement(__db, "DELETE FROM menu_object_table WHERE menu_object_menu = ?");
    ((PendingCalls) Proxy.getInvocationHandler(PENDING)).attach(this, __db.getQueryExecutor());
  }

  /**
   * The menu entries (ring and submenus).
   */
  @Override
  public LiveData<List<MenuObject>> observeMenuObjects() {
    // The query is taken from Room's pool once per LiveData and reused on every reload; finalize
    // below hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM menu_object_table", 0);
    // The tracker reruns call() on the database's query executor whenever menu_object_table is
    // written while the LiveData is observed; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"menu_object_table"}, false, new Callable<List<MenuObject>>() {
      @Override
      public List<MenuObject> call() throws Exception {
        // The cursor is read once, without a cancellation signal or a copy, and the finally block
        // closes it even when a column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per load; a missing column throws instead of
          // reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_object_position");
          final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_object_menu");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_object_command");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_object_key");
          final int _cursorIndexOfLaunchData = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_object_value");
          final int _cursorIndexOfIconKey = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_object_icon");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_object_color");
          // Sized from the row count; an empty table yields an empty list, never null.
          final List<MenuObject> _result = new ArrayList<MenuObject>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Argument order matches the adapter's column order: id, parent, action, name, launch
            // data, icon key, color.
            _result.add(new MenuObject(
                _cursor.getInt(_cursorIndexOfId),
                text(_cursor, _cursorIndexOfParent),
                text(_cursor, _cursorIndexOfAction),
                text(_cursor, _cursorIndexOfName),
                text(_cursor, _cursorIndexOfLaunchData),
                text(_cursor, _cursorIndexOfIconKey),
                text(_cursor, _cursorIndexOfColor)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back only when the callable itself is garbage collected, since the
        // LiveData may rerun it at any time until then.
        _statement.release();
      }
    });
  }

  /**
   * The home grid icons.
   */
  @Override
  public LiveData<List<IconEntity>> observeIcons() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM icon_table", 0);
    // Reloads after every write to icon_table, such as insertIcon, updateIconPosition or
    // deleteIconsByPackage.
    return __db.getInvalidationTracker().createLiveData(new String[] {"icon_table"}, false, new Callable<List<IconEntity>>() {
      @Override
      public List<IconEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_id");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_action");
          final int _cursorIndexOfSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_src");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_title");
          final int _cursorIndexOfScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_screen");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_position");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_style");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_color");
          final List<IconEntity> _result = new ArrayList<IconEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // icon_screen becomes the page and icon_position the slot, both read as ints.
            _result.add(new IconEntity(
                _cursor.getInt(_cursorIndexOfId),
                text(_cursor, _cursorIndexOfAction),
                text(_cursor, _cursorIndexOfSrc),
                text(_cursor, _cursorIndexOfTitle),
                _cursor.getInt(_cursorIndexOfScreen),
                _cursor.getInt(_cursorIndexOfPosition),
                text(_cursor, _cursorIndexOfStyle),
                text(_cursor, _cursorIndexOfColor)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The widget placements.
   */
  @Override
  public LiveData<List<WidgetInfo>> observeWidgets() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM widget_table", 0);
    // Reloads after every write to widget_table, deleteAllWidgets included.
    return __db.getInvalidationTracker().createLiveData(new String[] {"widget_table"}, false, new Callable<List<WidgetInfo>>() {
      @Override
      public List<WidgetInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "the_id");
          final int _cursorIndexOfSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_src");
          final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_x");
          final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_y");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_height");
          final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_scale");
          final int _cursorIndexOfScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_screen");
          final int _cursorIndexOfEditing = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_editing");
          final List<WidgetInfo> _result = new ArrayList<WidgetInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // widget_editing becomes a boolean by comparing the stored 1 or 0 with zero.
            _result.add(new WidgetInfo(
                _cursor.getInt(_cursorIndexOfId),
                text(_cursor, _cursorIndexOfSrc),
                _cursor.getInt(_cursorIndexOfX),
                _cursor.getInt(_cursorIndexOfY),
                _cursor.getInt(_cursorIndexOfWidth),
                _cursor.getInt(_cursorIndexOfHeight),
                _cursor.getFloat(_cursorIndexOfScale),
                _cursor.getInt(_cursorIndexOfScreen),
                _cursor.getInt(_cursorIndexOfEditing) != 0));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The installed apps of the drawer.
   */
  @Override
  public LiveData<List<AppInfo>> observeApps() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM application_table", 0);
    // Reloads after every write to application_table, so each notification, launch time or launch
    // count update reloads the whole app list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"application_table"}, false, new Callable<List<AppInfo>>() {
      @Override
      public List<AppInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "application_src");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "application_name");
          final int _cursorIndexOfLastLaunch = CursorUtil.getColumnIndexOrThrow(_cursor, "application_last_launch");
          final int _cursorIndexOfLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "application_launch_count");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "application_category");
          final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "application_icon");
          final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "application_notification");
          final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "application_notification_info");
          final List<AppInfo> _result = new ArrayList<AppInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // application_last_launch is read as a long, matching the bindLong of the timestamp in
            // updateLastLaunch; the launch count is read as an int.
            _result.add(new AppInfo(
                text(_cursor, _cursorIndexOfPackageName),
                text(_cursor, _cursorIndexOfLabel),
                _cursor.getLong(_cursorIndexOfLastLaunch),
                _cursor.getInt(_cursorIndexOfLaunchCount),
                text(_cursor, _cursorIndexOfCategory),
                text(_cursor, _cursorIndexOfIconName),
                _cursor.getInt(_cursorIndexOfNotified) != 0,
                text(_cursor, _cursorIndexOfNotificationText)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Moves, resizes or re-pages one widget: (id, x, y, width, height, scale, screen, editing).
   */
  @Override
  public void updateWidget(final int id, final int x, final int y, final int width, final int height, final float scale, final int screen, final boolean editing) {
    // Room's check, made first by every write here, against running this blocking method inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWidget.acquire();
    // Binds follow the SET list, then the id for WHERE the_id at 8; an unknown id updates no row
    // and raises nothing.
    _stmt.bindLong(1, x);
    _stmt.bindLong(2, y);
    _stmt.bindLong(3, width);
    _stmt.bindLong(4, height);
    // The float scale is widened to a double for the REAL column.
    _stmt.bindDouble(5, scale);
    _stmt.bindLong(6, screen);
    _stmt.bindLong(7, editing ? 1 : 0);
    _stmt.bindLong(8, id);
    // executeUpdate runs the statement in its own transaction and then releases it for reuse.
    executeUpdate(__preparedStmtOfUpdateWidget, _stmt);
  }

  /**
   * Sets an app's notification text.
   */
  @Override
  public void updateNotificationText(final String packageName, final String notificationText) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationText.acquire();
    // The text is bound at 1 because its SET parameter comes before the WHERE parameter; a null
    // text is stored as SQL NULL.
    bindText(_stmt, 1, notificationText);
    bindText(_stmt, 2, packageName);
    executeUpdate(__preparedStmtOfUpdateNotificationText, _stmt);
  }

  /**
   * Inserts or replaces menu entries, all in one transaction.
   */
  @Override
  public void insertMenuObjects(final List<MenuObject> menuObjects) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list: if any insert throws, none of the entries stay written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuObject.insert(menuObjects);
      // Marked successful only after the last insert; endTransaction in the finally block then
      // commits, or rolls back when an exception skipped this line.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces one menu entry.
   */
  @Override
  public void insertMenuObject(final MenuObject menuObject) {
    __db.assertNotSuspendingTransaction();
    // Even a single row is inserted inside a transaction, the same shape as the list version.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuObject.insert(menuObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the menu entry with this id.
   */
  @Override
  public void deleteMenuObject(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuObject.acquire();
    // Matches menu_object_position, the column that holds the entry's id; an unknown id deletes
    // nothing.
    _stmt.bindLong(1, id);
    executeUpdate(__preparedStmtOfDeleteMenuObject, _stmt);
  }

  /**
   * Deletes the widget with this id.
   */
  @Override
  public void deleteWidget(final int widgetId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWidget.acquire();
    _stmt.bindLong(1, widgetId);
    executeUpdate(__preparedStmtOfDeleteWidget, _stmt);
  }

  /**
   * Deletes the widgets of one provider package.
   */
  @Override
  public void deleteWidgetsBySrc(final String src) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWidgetsBySrc.acquire();
    // Matches widget_src exactly; a null src binds NULL, and a comparison with NULL matches no row
    // in SQL.
    bindText(_stmt, 1, src);
    executeUpdate(__preparedStmtOfDeleteWidgetsBySrc, _stmt);
  }

  /**
   * Deletes the grid icon with this id.
   */
  @Override
  public void deleteIcon(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIcon.acquire();
    _stmt.bindLong(1, id);
    executeUpdate(__preparedStmtOfDeleteIcon, _stmt);
  }

  /**
   * Rewrites every column of one menu entry: (id, parent menu, action, name, launch data, icon
   * key, color).
   */
  @Override
  public void updateMenuObject(final int id, final String parent, final String action, final String name, final String launchData, final String iconKey, final String color) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMenuObject.acquire();
    // Every column but the id is rewritten, so a null argument clears that column instead of
    // keeping its old value.
    bindText(_stmt, 1, parent);
    bindText(_stmt, 2, action);
    bindText(_stmt, 3, name);
    bindText(_stmt, 4, launchData);
    bindText(_stmt, 5, iconKey);
    bindText(_stmt, 6, color);
    // The id is bound last, at 7, for the WHERE clause.
    _stmt.bindLong(7, id);
    executeUpdate(__preparedStmtOfUpdateMenuObject, _stmt);
  }

  /**
   * Deletes the apps with these package names.
   */
  @Override
  public void deleteApps(final List<String> packageNames) {
    __db.assertNotSuspendingTransaction();
    // The IN list is built per call with one placeholder per package name: three names give IN
    // (?,?,?), bound at 1 to 3.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM application_table WHERE application_src IN (");
    // An empty list gives IN (), which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, packageNames.size());
    _stringBuilder.append(")");
    // Compiled on every call because the SQL text depends on the list size, so executeUpdate gets
    // null for the shared statement and releases nothing.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : packageNames) {
      bindText(_stmt, _argIndex, _item);
      _argIndex++;
    }
    executeUpdate(null, _stmt);
  }

  /**
   * Clears the notification flag and text of these apps.
   */
  @Override
  public void clearNotifications(final List<String> packageNames) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Resets both columns in one statement: the flag to 0 and the text to the empty string rather
    // than NULL.
    _stringBuilder.append("UPDATE application_table SET application_notification = 0, application_notification_info = '' WHERE application_src IN (");
    StringUtil.appendPlaceholders(_stringBuilder, packageNames.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : packageNames) {
      bindText(_stmt, _argIndex, _item);
      _argIndex++;
    }
    executeUpdate(null, _stmt);
  }

  /**
   * Inserts or replaces apps, all in one transaction.
   */
  @Override
  public void insertApps(final List<AppInfo> apps) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each AppInfo becomes one INSERT OR REPLACE row, so a row stored under the same key takes
      // all of this object's values, counts and notification fields included.
      __insertionAdapterOfAppInfo.insert(apps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces one app.
   */
  @Override
  public void insertApp(final AppInfo app) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppInfo.insert(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Moves a grid icon to another slot.
   */
  @Override
  public void updateIconPosition(final int id, final int slot) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIconPosition.acquire();
    // The slot goes to icon_position at 1 and the id to the WHERE clause at 2.
    _stmt.bindLong(1, slot);
    _stmt.bindLong(2, id);
    executeUpdate(__preparedStmtOfUpdateIconPosition, _stmt);
  }

  /**
   * Inserts or replaces one grid icon: (id, action, launch data, title, screen, slot, icon key,
   * color).
   */
  @Override
  public void insertIcon(final int id, final String action, final String launchData, final String title, final int screen, final int slot, final String iconKey, final String color) {
    __db.assertNotSuspendingTransaction();
    // Bound field by field rather than from an entity; replacing an existing row sets every column
    // to these arguments.
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertIcon.acquire();
    _stmt.bindLong(1, id);
    bindText(_stmt, 2, action);
    bindText(_stmt, 3, launchData);
    bindText(_stmt, 4, title);
    // screen goes to icon_screen and slot to icon_position, the page and slot that observeIcons
    // reads back.
    _stmt.bindLong(5, screen);
    _stmt.bindLong(6, slot);
    bindText(_stmt, 7, iconKey);
    bindText(_stmt, 8, color);
    executeUpdate(__preparedStmtOfInsertIcon, _stmt);
  }

  /**
   * Sets the icon key and the color of one menu entry: (id, icon key, color).
   */
  @Override
  public void updateMenuObjectIcon(final int id, final String iconKey, final String color) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMenuObjectIcon.acquire();
    // Only these two columns change; the entry's name, action, launch data and parent stay.
    bindText(_stmt, 1, iconKey);
    bindText(_stmt, 2, color);
    _stmt.bindLong(3, id);
    executeUpdate(__preparedStmtOfUpdateMenuObjectIcon, _stmt);
  }

  /**
   * Inserts or replaces grid icons, all in one transaction.
   */
  @Override
  public void insertIcons(final List<IconEntity> iconItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The same all-or-nothing transaction as insertApps, for the grid.
      __insertionAdapterOfIconEntity.insert(iconItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces one grid icon.
   */
  @Override
  public void insertIcon(final IconEntity icon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIconEntity.insert(icon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets the icon key (icon_style) of one grid icon; the launch data stays.
   */
  @Override
  public void updateIconKey(final int id, final String iconKey) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIconKey.acquire();
    // Binding null clears the icon key; the row's other columns are untouched.
    bindText(_stmt, 1, iconKey);
    _stmt.bindLong(2, id);
    executeUpdate(__preparedStmtOfUpdateIconKey, _stmt);
  }

  /**
   * Moves one menu entry into another menu (after a submenu is renamed).
   */
  @Override
  public void updateMenuObjectParent(final int id, final String parentMenu) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMenuObjectParent.acquire();
    // Only menu_object_menu changes, so the entry keeps its id, action and icon while it moves.
    bindText(_stmt, 1, parentMenu);
    _stmt.bindLong(2, id);
    executeUpdate(__preparedStmtOfUpdateMenuObjectParent, _stmt);
  }

  /**
   * Sets or clears an app's notification flag.
   */
  @Override
  public void updateNotificationFlag(final String packageName, final boolean flag) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationFlag.acquire();
    // true is stored as 1, false as 0; the notification text stays, and clearNotifications is the
    // method that resets both.
    _stmt.bindLong(1, flag ? 1 : 0);
    bindText(_stmt, 2, packageName);
    executeUpdate(__preparedStmtOfUpdateNotificationFlag, _stmt);
  }

  /**
   * Records when an app was last launched.
   */
  @Override
  public void updateLastLaunch(final String packageName, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastLaunch.acquire();
    // The timestamp is stored as given; nothing here converts or compares it.
    _stmt.bindLong(1, timestamp);
    bindText(_stmt, 2, packageName);
    executeUpdate(__preparedStmtOfUpdateLastLaunch, _stmt);
  }

  /**
   * Records how often an app was launched.
   */
  @Override
  public void updateLaunchCount(final String packageName, final int count) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLaunchCount.acquire();
    // The count is written as given, not incremented here, so the caller passes the new total.
    _stmt.bindLong(1, count);
    bindText(_stmt, 2, packageName);
    executeUpdate(__preparedStmtOfUpdateLaunchCount, _stmt);
  }

  /**
   * Deletes every widget.
   */
  @Override
  public void deleteAllWidgets() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWidgets.acquire();
    executeUpdate(__preparedStmtOfDeleteAllWidgets, _stmt);
  }

  /**
   * Deletes the menu entries that launch this package.
   */
  @Override
  public void deleteMenuObjectsForApp(final String packageName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuObjectsByValue.acquire();
    // The package name is matched against menu_object_value, the launch data column of the
    // entries.
    bindText(_stmt, 1, packageName);
    executeUpdate(__preparedStmtOfDeleteMenuObjectsByValue, _stmt);
  }

  /**
   * Deletes the menu entries that open this submenu.
   */
  @Override
  public void deleteMenuObjectsForSubMenu(final String menuName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuObjectsByValue.acquire();
    // The menu name is matched against menu_object_value, so the entries that open the submenu go
    // while those inside it stay; deleteMenuObjectsInMenu removes the latter.
    bindText(_stmt, 1, menuName);
    executeUpdate(__preparedStmtOfDeleteMenuObjectsByValue, _stmt);
  }

  /**
   * Sets the drawer category of these apps.
   */
  @Override
  public void updateCategory(final List<String> packageNames, final String category) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The category parameter comes before the IN list, so it takes index 1 and the names follow:
    // two names give IN (?,?) with binds at 1, 2 and 3.
    _stringBuilder.append("UPDATE application_table SET application_category = ? WHERE application_src IN (");
    StringUtil.appendPlaceholders(_stringBuilder, packageNames.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    bindText(_stmt, 1, category);
    // Starts at 2 because index 1 already holds the category.
    int _argIndex = 2;
    for (String _item : packageNames) {
      bindText(_stmt, _argIndex, _item);
      _argIndex++;
    }
    executeUpdate(null, _stmt);
  }

  /**
   * Deletes one app.
   */
  @Override
  public void deleteApp(final String packageName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteApp.acquire();
    bindText(_stmt, 1, packageName);
    executeUpdate(__preparedStmtOfDeleteApp, _stmt);
  }

  /**
   * Inserts or replaces one widget placement.
   */
  @Override
  public void insertWidget(final WidgetInfo widget) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A placement that conflicts on a unique key of widget_table replaces the stored row.
      __insertionAdapterOfWidgetInfo.insert(widget);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the grid icons that launch this package.
   */
  @Override
  public void deleteIconsByPackage(final String packageName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIconsByPackage.acquire();
    // Matches icon_src, so every grid icon whose launch data is this package goes, on every
    // screen.
    bindText(_stmt, 1, packageName);
    executeUpdate(__preparedStmtOfDeleteIconsByPackage, _stmt);
  }

  /**
   * Deletes the entries of one submenu.
   */
  @Override
  public void deleteMenuObjectsInMenu(final String menuName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuObjectsInMenu.acquire();
    // Matches menu_object_menu, the parent column of the entries.
    bindText(_stmt, 1, menuName);
    executeUpdate(__preparedStmtOfDeleteMenuObjectsInMenu, _stmt);
  }

  /**
   * No column needs a type converter: every one is TEXT, INTEGER or REAL.
   */
  public static List<Class<?>> getRequiredConverters() {
    // Returns an immutable empty list.
    return Collections.emptyList();
  }

  /**
   * Runs a bound statement in a transaction, then hands a shared statement back.
   */
  private void executeUpdate(final SharedSQLiteStatement shared, final SupportSQLiteStatement _stmt) {
    // The outer try makes sure the shared statement is released even when beginTransaction or the
    // execute throws.
    try {
      // Each write gets its own transaction; called while a transaction is already open on __db,
      // this one nests inside it and the outer one decides the outcome.
      __db.beginTransaction();
      try {
        // The affected row count is dropped, so a WHERE that matches nothing goes unreported.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Null for the IN-list statements, which are compiled per call and not shared.
      if (shared != null) {
        // Handing the statement back lets the next acquire reuse it instead of compiling the SQL
        // again.
        shared.release(_stmt);
      }
    }
  }

  /**
   * Wraps a fixed SQL string as a SharedSQLiteStatement, so the shared fields above differ only in
   * their text.
   */
  private static SharedSQLiteStatement statement(final RoomDatabase __db, final String sql) {
    return new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return sql;
      }
    };
  }

  /**
   * A Java null goes through bindNull and is stored as SQL NULL instead of reaching bindString.
   */
  private static void bindText(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * Checks isNull first, so a NULL column yields a Java null whatever getString would do with it.
   */
  private static String text(final Cursor cursor, final int index) {
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /**
   * Keeps the calls made on PENDING while no DAO exists. Only writes (void methods) can wait.
   */
  private static final class PendingCalls implements InvocationHandler {
    /**
     * Each entry holds the Method and its argument array, in arrival order; only touched under
     * this handler's lock.
     */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Null until the task queued by attach runs; from then on every call goes straight to it.
     */
    private HomeScreenDao target;

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
      // equals, hashCode and toString on the proxy are answered by the handler itself, never
      // queued or forwarded.
      if (method.getDeclaringClass() == Object.class) {
        return method.invoke(this, args);
      }
      final HomeScreenDao dao;
      // The check and the enqueue happen under the same lock the replay holds, so no call can run
      // between the replay and the setting of target and get out of order.
      synchronized (this) {
        dao = target;
        if (dao == null) {
          // A non-void method cannot wait because its caller needs a value now, so it throws until
          // a DAO is attached.
          if (method.getReturnType() != void.class) {
            throw new IllegalStateException(method.getName() + ": no database has been opened yet");
          }
          // The void caller gets null straight away and cannot tell that its write is only queued.
          calls.add(new Object[] {method, args});
          return null;
        }
      }
      try {
        // The reflective call runs outside the lock, so a slow write does not hold up other
        // callers.
        return method.invoke(dao, args);
      } catch (InvocationTargetException e) {
        // Unwraps the reflection wrapper so callers see the DAO's own exception.
        throw e.getCause();
      }
    }

    /**
     * Runs the waiting writes against the new DAO in the order they came, then forwards to it.
     */
    void attach(final HomeScreenDao dao, final Executor executor) {
      // The replay runs as a task on the query executor instead of inside the DAO's constructor.
      executor.execute(() -> {
        synchronized (this) {
          // Replayed one by one in arrival order, each through the DAO method and so in that
          // method's own transaction.
          for (Object[] call : calls) {
            try {
              ((Method) call[0]).invoke(dao, (Object[]) call[1]);
            } catch (Exception e) {
              // A failing write is printed and skipped; the remaining writes still run.
              System.out.println("pending " + ((Method) call[0]).getName() + ": " + e.getLocalizedMessage());
            }
          }
          // The list is cleared and target set in the same locked block, so calls that arrive
          // meanwhile wait on the lock and then go to the DAO directly.
          calls.clear();
          target = dao;
        }
      });
    }
  }
}
