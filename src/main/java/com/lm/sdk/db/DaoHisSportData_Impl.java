/*
 * Implements the HisSportBean DAO on Room against the SRC_TAB_SPORT table. Writes go through
 * prebuilt insertion and deletion adapters inside a transaction. Every read hook runs the
 * SupportSQLiteQuery that BaseDao built, walks the cursor and maps each row with entityFromCursor.
 * Each method first asserts it is not inside a suspending transaction and closes its cursor in a
 * finally block, so a failing row mapping does not leak it.
 */
package com.lm.sdk.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.smart.bing.bean.HisSportBean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoHisSportData_Impl extends DaoHisSportData {
  // The database every adapter and query runs on, shared by all methods.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HisSportBean> __insertionAdapterOfHisSportData;

  private final EntityDeletionOrUpdateAdapter<HisSportBean> __deletionAdapterOfHisSportData;

  public DaoHisSportData_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that conflicts with an existing key replaces it instead of
    // failing.
    this.__insertionAdapterOfHisSportData = new EntityInsertionAdapter<HisSportBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SRC_TAB_SPORT` (`time`,`timeLong`,`allStep`,`heart`,`calorie`,`mac`,`sportType`,`sportState`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HisSportBean value) {
        if (value.getTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTime());
        }
        stmt.bindLong(2, value.getTimeLong());
        stmt.bindLong(3, value.getAllStep());
        stmt.bindLong(4, value.getHeart());
        stmt.bindLong(5, value.getCalorie());
        if (value.getMac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMac());
        }
        stmt.bindLong(7, value.getSportType());
        stmt.bindLong(8, value.getSportState());
      }
    };
    // Deletes by timeLong alone, so every row sharing the bean's timeLong is removed, whatever its
    // other fields.
    this.__deletionAdapterOfHisSportData = new EntityDeletionOrUpdateAdapter<HisSportBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SRC_TAB_SPORT` WHERE `timeLong` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HisSportBean value) {
        stmt.bindLong(1, value.getTimeLong());
      }
    };
  }

  @Override
  void insert(final HisSportBean records) {
    // Fails fast if the current thread is inside a suspending Room transaction, before any work
    // starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHisSportData.insert(records);
      // Marking success before endTransaction commits; if the adapter throws, this is skipped and
      // endTransaction in the finally block rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void insertList(final List<HisSportBean> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so either every bean is inserted or, on an
      // exception, none are.
      __insertionAdapterOfHisSportData.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void delete(final HisSportBean obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the bean's timeLong and runs the delete.
      __deletionAdapterOfHisSportData.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected List<HisSportBean> doFindAll(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    // false and null mean the cursor is not copied into memory first and no cancellation signal is
    // attached.
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // Presizing to getCount avoids list growth; an empty result gives an empty list, never null.
      final List<HisSportBean> _result = new ArrayList<HisSportBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HisSportBean _item;
        _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected HisSportBean doFind(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // Only the first row is mapped; extra rows are ignored and no rows yields null.
      if(_cursor.moveToFirst()) {
        return entityFromCursor(_cursor);
      } else {
        return null;
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected List<HisSportBean> doFindByParams(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final List<HisSportBean> _result = new ArrayList<HisSportBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HisSportBean _item;
        _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected List<HisSportBean> doFindByParamsByOrder(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final List<HisSportBean> _result = new ArrayList<HisSportBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HisSportBean _item;
        _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected int doDeleteAll(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // The result is column 0 of the first row, or 0 when the statement produces no rows.
      if(_cursor.moveToFirst()) {
        final int _result;
        _result = _cursor.getInt(0);
        return _result;
      } else {
        return 0;
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected int doDeleteByParams(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      if(_cursor.moveToFirst()) {
        final int _result;
        _result = _cursor.getInt(0);
        return _result;
      } else {
        return 0;
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected int doFindLength(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // For findLength's COUNT(*) query the single row's first column is the row count, e.g. 42
      // for a 42-row table.
      if(_cursor.moveToFirst()) {
        final int _result;
        _result = _cursor.getInt(0);
        return _result;
      } else {
        return 0;
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected List<HisSportBean> doQueryByLimit(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final List<HisSportBean> _result = new ArrayList<HisSportBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HisSportBean _item;
        _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Same mapping as doQueryByLimit: each row of the given query becomes one bean, in cursor order.
  @Override
  protected List<HisSportBean> doQueryByOrder(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final List<HisSportBean> _result = new ArrayList<HisSportBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HisSportBean _item;
        _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // No Room type converters are needed because every column maps to a String, int or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Looks up each column by name, so it works for any projection; getColumnIndex gives -1 for a
  // column the query did not select, and that field keeps the bean's default.
  private HisSportBean entityFromCursor(Cursor _cursor) {
    final HisSportBean _entity;
    final int _cursorIndexOfTime = _cursor.getColumnIndex("time");
    final int _cursorIndexOfTimeLong = _cursor.getColumnIndex("timeLong");
    final int _cursorIndexOfAllStep = _cursor.getColumnIndex("allStep");
    final int _cursorIndexOfHeart = _cursor.getColumnIndex("heart");
    final int _cursorIndexOfCalorie = _cursor.getColumnIndex("calorie");
    final int _cursorIndexOfMac = _cursor.getColumnIndex("mac");
    final int _cursorIndexOfSportType = _cursor.getColumnIndex("sportType");
    final int _cursorIndexOfSportState = _cursor.getColumnIndex("sportState");
    _entity = new HisSportBean();
    if (_cursorIndexOfTime != -1) {
      final String _tmpTime;
      // isNull is checked first so a NULL time stays null rather than being read through
      // getString.
      if (_cursor.isNull(_cursorIndexOfTime)) {
        _tmpTime = null;
      } else {
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
      }
      _entity.setTime(_tmpTime);
    }
    // Numeric columns are read directly, with no null check.
    if (_cursorIndexOfTimeLong != -1) {
      final long _tmpTimeLong;
      _tmpTimeLong = _cursor.getLong(_cursorIndexOfTimeLong);
      _entity.setTimeLong(_tmpTimeLong);
    }
    if (_cursorIndexOfAllStep != -1) {
      final int _tmpAllStep;
      _tmpAllStep = _cursor.getInt(_cursorIndexOfAllStep);
      _entity.setAllStep(_tmpAllStep);
    }
    if (_cursorIndexOfHeart != -1) {
      final int _tmpHeart;
      _tmpHeart = _cursor.getInt(_cursorIndexOfHeart);
      _entity.setHeart(_tmpHeart);
    }
    if (_cursorIndexOfCalorie != -1) {
      final int _tmpCalorie;
      _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
      _entity.setCalorie(_tmpCalorie);
    }
    if (_cursorIndexOfMac != -1) {
      final String _tmpMac;
      if (_cursor.isNull(_cursorIndexOfMac)) {
        _tmpMac = null;
      } else {
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
      }
      _entity.setMac(_tmpMac);
    }
    if (_cursorIndexOfSportType != -1) {
      final int _tmpSportType;
      _tmpSportType = _cursor.getInt(_cursorIndexOfSportType);
      _entity.setSportType(_tmpSportType);
    }
    if (_cursorIndexOfSportState != -1) {
      final int _tmpSportState;
      _tmpSportState = _cursor.getInt(_cursorIndexOfSportState);
      _entity.setSportState(_tmpSportState);
    }
    return _entity;
  }
}
