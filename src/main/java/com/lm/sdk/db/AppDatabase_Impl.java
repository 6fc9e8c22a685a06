/*
 * Builds the SQLite open helper that creates SRC_TAB_SPORT keyed on timeLong and checks an
 * existing file against that layout when Room opens it. Room's helper calls createAllTables on a
 * fresh file, onOpen on each open, and onValidateSchema to compare the stored table with the
 * expected one; a mismatch fails the open with both layouts in the message. The invalidation
 * tracker watches that one table so observers learn of writes. One DAO object is created per
 * database object.
 */
package com.lm.sdk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.smart.bing.bean.HisSportBean;

/**
 * Written by hand in the form Room's processor generates (Room.databaseBuilder loads it by name).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Used as both the expected and the legacy hash and stored in room_master_table; Room compares
  // it with the stored value on open, so it must change whenever the table layout changes.
  private static final String IDENTITY_HASH = "252984b4f6fa8f462b464a6325e8a192";

  private volatile DaoHisSportData _daoHisSportData;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 1 must match the version declared on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column types and NOT NULL flags here must agree with the map built in onValidateSchema,
        // or every open of a freshly created file would fail validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SRC_TAB_SPORT` (`time` TEXT, `timeLong` INTEGER NOT NULL, `allStep` INTEGER NOT NULL, `heart` INTEGER NOT NULL, `calorie` INTEGER NOT NULL, `mac` TEXT, `sportType` INTEGER NOT NULL, `sportState` INTEGER NOT NULL, PRIMARY KEY(`timeLong`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps a single row with id 42 holding the identity hash; INSERT OR REPLACE keeps it
        // a single row if this runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `SRC_TAB_SPORT`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the open database on RoomDatabase before the invalidation tracker is set up and
        // before user callbacks see it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsSRCTABSPORT = new HashMap<String, TableInfo.Column>(8);
        _columnsSRCTABSPORT.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 1 marks timeLong as the only key column; 0 on every other column
        // means not part of the key.
        _columnsSRCTABSPORT.put("timeLong", new TableInfo.Column("timeLong", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSRCTABSPORT.put("allStep", new TableInfo.Column("allStep", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSRCTABSPORT.put("heart", new TableInfo.Column("heart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSRCTABSPORT.put("calorie", new TableInfo.Column("calorie", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSRCTABSPORT.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSRCTABSPORT.put("sportType", new TableInfo.Column("sportType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSRCTABSPORT.put("sportState", new TableInfo.Column("sportState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSRCTABSPORT = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSRCTABSPORT = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSRCTABSPORT = new TableInfo("SRC_TAB_SPORT", _columnsSRCTABSPORT, _foreignKeysSRCTABSPORT, _indicesSRCTABSPORT);
        final TableInfo _existingSRCTABSPORT = TableInfo.read(db, "SRC_TAB_SPORT");
        // TableInfo.read reads the live table's columns, foreign keys and indices, so any
        // difference, such as a missing column or changed type, rejects the schema.
        if (!_infoSRCTABSPORT.equals(_existingSRCTABSPORT)) {
          return new RoomOpenHelper.ValidationResult(false, "SRC_TAB_SPORT(com.lm.sdk.db.HisSportBean).\n"
                  + " Expected:\n" + _infoSRCTABSPORT + "\n"
                  + " Found:\n" + _existingSRCTABSPORT);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from config, so the name given to Room.databaseBuilder decides which
    // file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // SRC_TAB_SPORT is the only observed table; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SRC_TAB_SPORT");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SRC_TAB_SPORT`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file,
      // and VACUUM, which cannot run inside a transaction, shrinks it only when no outer
      // transaction remains open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DaoHisSportData.class, DaoHisSportData_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public DaoHisSportData getHisSportDao() {
    // Fast path without locking; the second check under the lock keeps two threads from each
    // creating a DAO.
    if (_daoHisSportData != null) {
      return _daoHisSportData;
    } else {
      synchronized(this) {
        if(_daoHisSportData == null) {
          _daoHisSportData = new DaoHisSportData_Impl(this);
        }
        return _daoHisSportData;
      }
    }
  }
}
