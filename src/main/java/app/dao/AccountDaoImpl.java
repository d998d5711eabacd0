/*
 * Maps AccountInfo objects to and from rows of account_table through the Room database passed to
 * the constructor. Writes go through one insertion adapter, which binds all eight columns into an
 * INSERT OR REPLACE inside a transaction. Reads run SELECT statements and copy each cursor row
 * into a fresh AccountInfo by column name. Each read takes a pooled query object and releases it
 * in a finally block, even when mapping fails.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

public final class AccountDaoImpl implements AccountDao {
  /**
   * Room database that every method and the insertion adapter run against.
   */
  public final RoomDatabase __db;

  /**
   * Reusable insert statement holder: createQuery supplies the SQL, and bind fills its eight
   * placeholders in column order.
   */
  public final EntityInsertionAdapter<jb.AccountInfo> __insertionAdapterOfAccountInfo;

  public AccountDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccountInfo = new EntityInsertionAdapter<jb.AccountInfo>(__db) {
      @Override
      public String createQuery() {
        // If a row with the same primary or unique key already exists, INSERT OR REPLACE makes
        // SQLite delete that row and store the new one instead of failing.
        return "INSERT OR REPLACE INTO `account_table` (`smartapp_sql_column_index`,`smartapp_sql_column_date`,`Key_LoginKey_nCompanyId`,`Key_LoginKey_nCNo`,`Key_AccountKey_nID`,`Key_AccountKey_sBank`,`Key_AccountKey_sOwner`,`Key_AccountKey_sNumber`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final jb.AccountInfo value) {
        // Placeholder positions 1 to 8 follow the column list in the SQL above. Nullable fields
        // bind NULL explicitly, because unboxing a null Long for bindLong would throw.
        if (value.getNIndex() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getNIndex());
        }
        if (value.getSDate() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSDate());
        }
        // Company id, cNo and ID are bound without a null check.
        statement.bindLong(3, value.getNCompanyId());
        statement.bindLong(4, value.getNCNo());
        statement.bindLong(5, value.getNID());
        if (value.getSBank() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSBank());
        }
        if (value.getSOwner() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getSOwner());
        }
        if (value.getSNumber() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getSNumber());
        }
      }
    };
  }

  @Override
  public Long insert(final jb.AccountInfo info) {
    // The insert runs in its own transaction. setTransactionSuccessful is reached only if the
    // insert does not throw, so endTransaction in finally commits on success and rolls back
    // otherwise.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the rowid of the stored row, or -1 if SQLite reports that the
      // insert failed.
      final Long _result = __insertionAdapterOfAccountInfo.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<jb.AccountInfo> getAllSync() {
    // Reads every row of account_table in whatever order SQLite returns them. An empty table gives
    // an empty list, not null.
    final String _sql = "SELECT * FROM account_table";
    // Takes a query object with zero bind arguments from Room's shared pool. It is handed back in
    // the finally block so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag asks for the cursor as returned rather than a copy, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, so the mapping does not
      // depend on the column order of SELECT *. A missing column makes the lookup throw.
      final int _cursorIndexOfNIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
      final int _cursorIndexOfSDate = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_date");
      final int _cursorIndexOfNCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_LoginKey_nCompanyId");
      final int _cursorIndexOfNCNo = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_LoginKey_nCNo");
      final int _cursorIndexOfNID = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_AccountKey_nID");
      final int _cursorIndexOfSBank = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_AccountKey_sBank");
      final int _cursorIndexOfSOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_AccountKey_sOwner");
      final int _cursorIndexOfSNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_AccountKey_sNumber");
      // getCount presizes the list so that adding each row never has to grow it.
      final List<jb.AccountInfo> _result = new ArrayList<jb.AccountInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final jb.AccountInfo _item;
        _item = new jb.AccountInfo();
        final Long _tmpNIndex;
        // Nullable columns are tested with isNull first, so a NULL index or NULL text stays null
        // in the object instead of being read as a number or string.
        if (_cursor.isNull(_cursorIndexOfNIndex)) {
          _tmpNIndex = null;
        } else {
          _tmpNIndex = _cursor.getLong(_cursorIndexOfNIndex);
        }
        _item.setNIndex(_tmpNIndex);
        final String _tmpSDate;
        if (_cursor.isNull(_cursorIndexOfSDate)) {
          _tmpSDate = null;
        } else {
          _tmpSDate = _cursor.getString(_cursorIndexOfSDate);
        }
        _item.setSDate(_tmpSDate);
        final int _tmpNCompanyId;
        // Integer columns are read with getInt and no null check.
        _tmpNCompanyId = _cursor.getInt(_cursorIndexOfNCompanyId);
        _item.setNCompanyId(_tmpNCompanyId);
        final int _tmpNCNo;
        _tmpNCNo = _cursor.getInt(_cursorIndexOfNCNo);
        _item.setNCNo(_tmpNCNo);
        final int _tmpNID;
        _tmpNID = _cursor.getInt(_cursorIndexOfNID);
        _item.setNID(_tmpNID);
        final String _tmpSBank;
        if (_cursor.isNull(_cursorIndexOfSBank)) {
          _tmpSBank = null;
        } else {
          _tmpSBank = _cursor.getString(_cursorIndexOfSBank);
        }
        _item.setSBank(_tmpSBank);
        final String _tmpSOwner;
        if (_cursor.isNull(_cursorIndexOfSOwner)) {
          _tmpSOwner = null;
        } else {
          _tmpSOwner = _cursor.getString(_cursorIndexOfSOwner);
        }
        _item.setSOwner(_tmpSOwner);
        final String _tmpSNumber;
        if (_cursor.isNull(_cursorIndexOfSNumber)) {
          _tmpSNumber = null;
        } else {
          _tmpSNumber = _cursor.getString(_cursorIndexOfSNumber);
        }
        _item.setSNumber(_tmpSNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally runs even when mapping throws,
      // so neither is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public jb.AccountInfo getSync(final int cNo, final int companyId) {
    // LIMIT 1 returns at most one row even if several rows share the same cNo and company id.
    // Which of them is returned is then up to SQLite.
    final String _sql = "SELECT * FROM account_table WHERE Key_LoginKey_nCNo = ? AND Key_LoginKey_nCompanyId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Argument 1 fills the cNo placeholder and argument 2 the company placeholder. For example,
    // getSync(7, 3) matches rows with cNo 7 and company 3; swapping the binds would look for cNo 3
    // and company 7.
    _statement.bindLong(_argIndex, cNo);
    _argIndex = 2;
    _statement.bindLong(_argIndex, companyId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
      final int _cursorIndexOfSDate = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_date");
      final int _cursorIndexOfNCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_LoginKey_nCompanyId");
      final int _cursorIndexOfNCNo = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_LoginKey_nCNo");
      final int _cursorIndexOfNID = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_AccountKey_nID");
      final int _cursorIndexOfSBank = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_AccountKey_sBank");
      final int _cursorIndexOfSOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_AccountKey_sOwner");
      final int _cursorIndexOfSNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_AccountKey_sNumber");
      final jb.AccountInfo _result;
      // moveToFirst returns false on an empty result, so an account that is not stored yields null
      // and callers must check for it.
      if (_cursor.moveToFirst()) {
        _result = new jb.AccountInfo();
        final Long _tmpNIndex;
        if (_cursor.isNull(_cursorIndexOfNIndex)) {
          _tmpNIndex = null;
        } else {
          _tmpNIndex = _cursor.getLong(_cursorIndexOfNIndex);
        }
        _result.setNIndex(_tmpNIndex);
        final String _tmpSDate;
        if (_cursor.isNull(_cursorIndexOfSDate)) {
          _tmpSDate = null;
        } else {
          _tmpSDate = _cursor.getString(_cursorIndexOfSDate);
        }
        _result.setSDate(_tmpSDate);
        final int _tmpNCompanyId;
        _tmpNCompanyId = _cursor.getInt(_cursorIndexOfNCompanyId);
        _result.setNCompanyId(_tmpNCompanyId);
        final int _tmpNCNo;
        _tmpNCNo = _cursor.getInt(_cursorIndexOfNCNo);
        _result.setNCNo(_tmpNCNo);
        final int _tmpNID;
        _tmpNID = _cursor.getInt(_cursorIndexOfNID);
        _result.setNID(_tmpNID);
        final String _tmpSBank;
        if (_cursor.isNull(_cursorIndexOfSBank)) {
          _tmpSBank = null;
        } else {
          _tmpSBank = _cursor.getString(_cursorIndexOfSBank);
        }
        _result.setSBank(_tmpSBank);
        final String _tmpSOwner;
        if (_cursor.isNull(_cursorIndexOfSOwner)) {
          _tmpSOwner = null;
        } else {
          _tmpSOwner = _cursor.getString(_cursorIndexOfSOwner);
        }
        _result.setSOwner(_tmpSOwner);
        final String _tmpSNumber;
        if (_cursor.isNull(_cursorIndexOfSNumber)) {
          _tmpSNumber = null;
        } else {
          _tmpSNumber = _cursor.getString(_cursorIndexOfSNumber);
        }
        _result.setSNumber(_tmpSNumber);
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
   * No type converters are needed, because every field is bound and read directly as an integer or
   * text value.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
