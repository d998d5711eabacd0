/*
 * Persists InstallMileageInfo rows in app_install_mileage_table, each holding an index, a cNo, a
 * date and a boolean flag stored as an integer. Inserting binds the whole object through an
 * adapter. update changes only the flag, for every row with a given cNo, through a reusable shared
 * statement. Reads convert the flag back by treating any nonzero value as true, so a 1 written by
 * either path reads back as true.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

public final class InstallMileageDaoImpl implements InstallMileageDao {
  /**
   * Room database used by both write paths and both reads.
   */
  public final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement, whose bind maps the boolean flag to 1 or 0.
   */
  public final EntityInsertionAdapter<jb.InstallMileageInfo> __insertionAdapterOfInstallMileageInfo;

  /**
   * One prepared UPDATE kept for reuse. Each call to update acquires it, binds fresh values and
   * hands it back with release.
   */
  public final SharedSQLiteStatement __updateAdapterOfInstallMileageInfo;

  public InstallMileageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInstallMileageInfo = new EntityInsertionAdapter<jb.InstallMileageInfo>(__db) {
      @Override
      public String createQuery() {
        // An index of 0 is stored as NULL by nullif, so a new record does not claim key 0. A
        // nonzero index is kept, and OR REPLACE replaces a conflicting row.
        return "INSERT OR REPLACE INTO `app_install_mileage_table` (`smartapp_sql_column_index`,`Key_LoginKey_nCNo`,`smartapp_sql_column_date`,`Key_SQLiteManager_AppKey_StartInstall`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final jb.InstallMileageInfo value) {
        statement.bindLong(1, value.getNIndex());
        statement.bindLong(2, value.getNCNo());
        if (value.getSDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSDate());
        }
        final int _tmp;
        // The flag is stored as an integer: true becomes 1 and false becomes 0, the same encoding
        // update uses.
        _tmp = value.isBDisableInstallMileageDlg() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    this.__updateAdapterOfInstallMileageInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by cNo, so every row with that cNo gets the new flag. If no row has it, nothing
        // changes and no row is created.
        return "UPDATE app_install_mileage_table SET Key_SQLiteManager_AppKey_StartInstall = ? WHERE Key_LoginKey_nCNo = ?";
      }
    };
  }

  @Override
  public long insert(final jb.InstallMileageInfo InstallMileageInfo) {
    // The insert runs in its own transaction, committed only if insertAndReturnId does not throw.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Primitive long rowid of the stored row, or -1 if SQLite reports failure.
      final long _result = __insertionAdapterOfInstallMileageInfo.insertAndReturnId(InstallMileageInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final int cNo, final boolean disableInstallMileageDlg) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding, and release in finally returns it even when
    // execution throws.
    final SupportSQLiteStatement _stmt = __updateAdapterOfInstallMileageInfo.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = disableInstallMileageDlg ? 1 : 0;
    // Placeholder 1 is the flag and 2 is the cNo, in the order they appear in the SQL. For
    // example, update(4, true) binds 1 and then 4, setting the flag on rows whose cNo is 4.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, cNo);
    __db.beginTransaction();
    try {
      // The count of changed rows is not returned, so callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAdapterOfInstallMileageInfo.release(_stmt);
    }
  }

  @Override
  public List<jb.InstallMileageInfo> getAllSync() {
    // Reads all rows. An empty table yields an empty list.
    final String _sql = "SELECT * FROM app_install_mileage_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, so the mapping does not depend on the order of
      // SELECT *.
      final int _cursorIndexOfNIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
      final int _cursorIndexOfNCNo = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_LoginKey_nCNo");
      final int _cursorIndexOfSDate = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_date");
      final int _cursorIndexOfBDisableInstallMileageDlg = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_SQLiteManager_AppKey_StartInstall");
      final List<jb.InstallMileageInfo> _result = new ArrayList<jb.InstallMileageInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final jb.InstallMileageInfo _item;
        _item = new jb.InstallMileageInfo();
        final long _tmpNIndex;
        // Index and cNo are read as plain numbers with no null check.
        _tmpNIndex = _cursor.getLong(_cursorIndexOfNIndex);
        _item.setNIndex(_tmpNIndex);
        final int _tmpNCNo;
        _tmpNCNo = _cursor.getInt(_cursorIndexOfNCNo);
        _item.setNCNo(_tmpNCNo);
        final String _tmpSDate;
        if (_cursor.isNull(_cursorIndexOfSDate)) {
          _tmpSDate = null;
        } else {
          _tmpSDate = _cursor.getString(_cursorIndexOfSDate);
        }
        _item.setSDate(_tmpSDate);
        final boolean _tmpBDisableInstallMileageDlg;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBDisableInstallMileageDlg);
        // Any nonzero stored value counts as true, for example 1 or 2; only 0 reads as false.
        _tmpBDisableInstallMileageDlg = _tmp != 0;
        _item.setBDisableInstallMileageDlg(_tmpBDisableInstallMileageDlg);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed in finally, even on a mapping error.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public jb.InstallMileageInfo getSync(final int cNo) {
    // Looks up by cNo alone; LIMIT 1 returns one row even if several share that cNo.
    final String _sql = "SELECT * FROM app_install_mileage_table WHERE Key_LoginKey_nCNo = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cNo);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
      final int _cursorIndexOfNCNo = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_LoginKey_nCNo");
      final int _cursorIndexOfSDate = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_date");
      final int _cursorIndexOfBDisableInstallMileageDlg = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_SQLiteManager_AppKey_StartInstall");
      final jb.InstallMileageInfo _result;
      // No matching row leaves moveToFirst false, and the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new jb.InstallMileageInfo();
        final long _tmpNIndex;
        _tmpNIndex = _cursor.getLong(_cursorIndexOfNIndex);
        _result.setNIndex(_tmpNIndex);
        final int _tmpNCNo;
        _tmpNCNo = _cursor.getInt(_cursorIndexOfNCNo);
        _result.setNCNo(_tmpNCNo);
        final String _tmpSDate;
        if (_cursor.isNull(_cursorIndexOfSDate)) {
          _tmpSDate = null;
        } else {
          _tmpSDate = _cursor.getString(_cursorIndexOfSDate);
        }
        _result.setSDate(_tmpSDate);
        final boolean _tmpBDisableInstallMileageDlg;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBDisableInstallMileageDlg);
        _tmpBDisableInstallMileageDlg = _tmp != 0;
        _result.setBDisableInstallMileageDlg(_tmpBDisableInstallMileageDlg);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed: the boolean is converted inline to and from 0 or 1.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
