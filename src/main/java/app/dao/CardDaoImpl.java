/*
 * Stores and loads CardInfo objects in card_table through the Room database passed to the
 * constructor. Inserts and deletes each go through a prebuilt adapter and run inside their own
 * transaction. Reads copy cursor rows into new CardInfo objects by column name. Rows are keyed by
 * the index column: insert turns an index of 0 into NULL, and delete matches a row by that same
 * index. A card read back from the table therefore carries the index that delete needs.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

public final class CardDaoImpl implements CardDao {
  /**
   * Room database that the query methods and both adapters run against.
   */
  public final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement; bind fills its ten placeholders in column order.
   */
  public final EntityInsertionAdapter<jb.CardInfo> __insertionAdapterOfCardInfo;

  /**
   * Holds the DELETE statement, keyed only by the index column.
   */
  public final EntityDeletionOrUpdateAdapter<jb.CardInfo> __deletionAdapterOfCardInfo;

  public CardDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCardInfo = new EntityInsertionAdapter<jb.CardInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL when the bound index is 0, so a card that was never saved does
        // not land on key 0. If the index column is the table's integer primary key, SQLite then
        // assigns a new value. Any other index, for example 9, is kept, and OR REPLACE overwrites
        // an existing row with that key.
        return "INSERT OR REPLACE INTO `card_table` (`smartapp_sql_column_index`,`smartapp_sql_column_date`,`Key_LoginKey_nCompanyId`,`Key_LoginKey_nCNo`,`Key_CardKey_sName`,`Key_CardKey_sNumber`,`Key_CardKey_sYear`,`Key_CardKey_sMonth`,`Key_CardKey_sEmail`,`Key_CardKey_nAgreeType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final jb.CardInfo value) {
        // The index is bound without a null check. The 0 case is handled by nullif in the SQL, not
        // here.
        statement.bindLong(1, value.getNSqlIndex());
        if (value.getSDate() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSDate());
        }
        // Company id and cNo are always bound as numbers, never NULL.
        statement.bindLong(3, value.getNCompanyId());
        statement.bindLong(4, value.getNCNo());
        // Each text field binds NULL explicitly when absent, because bindString does not take
        // null.
        if (value.getSName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSName());
        }
        if (value.getSNumber() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSNumber());
        }
        if (value.getSYear() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getSYear());
        }
        if (value.getSMonth() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getSMonth());
        }
        if (value.getSEmail() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getSEmail());
        }
        // The agree type is written as a plain integer with no mapping.
        statement.bindLong(10, value.getNAgreeType());
      }
    };
    this.__deletionAdapterOfCardInfo = new EntityDeletionOrUpdateAdapter<jb.CardInfo>(__db) {
      @Override
      public String createQuery() {
        // Deletes by index only; every other field of the passed card is ignored.
        return "DELETE FROM `card_table` WHERE `smartapp_sql_column_index` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final jb.CardInfo value) {
        // A card whose index is 0 matches no row saved through insert, because nullif stored such
        // rows with a NULL index and NULL never equals 0.
        statement.bindLong(1, value.getNSqlIndex());
      }
    };
  }

  @Override
  public Long insert(final jb.CardInfo cardInfo) {
    // The insert runs in its own transaction: an exception skips setTransactionSuccessful, so
    // endTransaction rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite assigned, or -1 on failure. Insert does not write this value back
      // into cardInfo, so the object keeps the index it was passed.
      final Long _result = __insertionAdapterOfCardInfo.insertAndReturnId(cardInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final jb.CardInfo cardInfo) {
    // Runs the delete in its own transaction, so a failure leaves the table unchanged.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for this card. The count of removed rows it returns is
      // discarded, so deleting a card that is not stored changes nothing and reports nothing.
      __deletionAdapterOfCardInfo.handle(cardInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<jb.CardInfo> getAllSync() {
    final String _sql = "SELECT * FROM card_table";
    // Pooled query with no bind arguments; it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name once, so the order of SELECT * does not matter. A missing
      // column throws before any row is read.
      final int _cursorIndexOfNSqlIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
      final int _cursorIndexOfSDate = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_date");
      final int _cursorIndexOfNCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_LoginKey_nCompanyId");
      final int _cursorIndexOfNCNo = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_LoginKey_nCNo");
      final int _cursorIndexOfSName = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_sName");
      final int _cursorIndexOfSNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_sNumber");
      final int _cursorIndexOfSYear = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_sYear");
      final int _cursorIndexOfSMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_sMonth");
      final int _cursorIndexOfSEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_sEmail");
      final int _cursorIndexOfNAgreeType = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_nAgreeType");
      // Presized from the row count so the list never grows while rows are added.
      final List<jb.CardInfo> _result = new ArrayList<jb.CardInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final jb.CardInfo _item;
        _item = new jb.CardInfo();
        final int _tmpNSqlIndex;
        // The index column is read as a plain int, the same type that insert and delete bind.
        _tmpNSqlIndex = _cursor.getInt(_cursorIndexOfNSqlIndex);
        _item.setNSqlIndex(_tmpNSqlIndex);
        final String _tmpSDate;
        // Text columns are checked with isNull so that a stored NULL stays null in the object.
        if (_cursor.isNull(_cursorIndexOfSDate)) {
          _tmpSDate = null;
        } else {
          _tmpSDate = _cursor.getString(_cursorIndexOfSDate);
        }
        _item.setSDate(_tmpSDate);
        final int _tmpNCompanyId;
        _tmpNCompanyId = _cursor.getInt(_cursorIndexOfNCompanyId);
        _item.setNCompanyId(_tmpNCompanyId);
        final int _tmpNCNo;
        _tmpNCNo = _cursor.getInt(_cursorIndexOfNCNo);
        _item.setNCNo(_tmpNCNo);
        final String _tmpSName;
        if (_cursor.isNull(_cursorIndexOfSName)) {
          _tmpSName = null;
        } else {
          _tmpSName = _cursor.getString(_cursorIndexOfSName);
        }
        _item.setSName(_tmpSName);
        final String _tmpSNumber;
        if (_cursor.isNull(_cursorIndexOfSNumber)) {
          _tmpSNumber = null;
        } else {
          _tmpSNumber = _cursor.getString(_cursorIndexOfSNumber);
        }
        _item.setSNumber(_tmpSNumber);
        final String _tmpSYear;
        if (_cursor.isNull(_cursorIndexOfSYear)) {
          _tmpSYear = null;
        } else {
          _tmpSYear = _cursor.getString(_cursorIndexOfSYear);
        }
        _item.setSYear(_tmpSYear);
        final String _tmpSMonth;
        if (_cursor.isNull(_cursorIndexOfSMonth)) {
          _tmpSMonth = null;
        } else {
          _tmpSMonth = _cursor.getString(_cursorIndexOfSMonth);
        }
        _item.setSMonth(_tmpSMonth);
        final String _tmpSEmail;
        if (_cursor.isNull(_cursorIndexOfSEmail)) {
          _tmpSEmail = null;
        } else {
          _tmpSEmail = _cursor.getString(_cursorIndexOfSEmail);
        }
        _item.setSEmail(_tmpSEmail);
        final int _tmpNAgreeType;
        // Agree type is read back as the same plain integer insert wrote.
        _tmpNAgreeType = _cursor.getInt(_cursorIndexOfNAgreeType);
        _item.setNAgreeType(_tmpNAgreeType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled statement are freed even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public jb.CardInfo getSync(final int cNo, final int companyId) {
    // LIMIT 1 yields at most one card, even if several rows share the same cNo and company id.
    final String _sql = "SELECT * FROM card_table WHERE Key_LoginKey_nCNo = ? AND Key_LoginKey_nCompanyId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binds in placeholder order: cNo first, then company id. For example, getSync(5, 2) finds a
    // card with cNo 5 under company 2.
    _statement.bindLong(_argIndex, cNo);
    _argIndex = 2;
    _statement.bindLong(_argIndex, companyId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNSqlIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
      final int _cursorIndexOfSDate = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_date");
      final int _cursorIndexOfNCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_LoginKey_nCompanyId");
      final int _cursorIndexOfNCNo = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_LoginKey_nCNo");
      final int _cursorIndexOfSName = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_sName");
      final int _cursorIndexOfSNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_sNumber");
      final int _cursorIndexOfSYear = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_sYear");
      final int _cursorIndexOfSMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_sMonth");
      final int _cursorIndexOfSEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_sEmail");
      final int _cursorIndexOfNAgreeType = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_CardKey_nAgreeType");
      final jb.CardInfo _result;
      // An empty result leaves moveToFirst false, so the method returns null when no card matches.
      if (_cursor.moveToFirst()) {
        _result = new jb.CardInfo();
        final int _tmpNSqlIndex;
        _tmpNSqlIndex = _cursor.getInt(_cursorIndexOfNSqlIndex);
        _result.setNSqlIndex(_tmpNSqlIndex);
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
        final String _tmpSName;
        if (_cursor.isNull(_cursorIndexOfSName)) {
          _tmpSName = null;
        } else {
          _tmpSName = _cursor.getString(_cursorIndexOfSName);
        }
        _result.setSName(_tmpSName);
        final String _tmpSNumber;
        if (_cursor.isNull(_cursorIndexOfSNumber)) {
          _tmpSNumber = null;
        } else {
          _tmpSNumber = _cursor.getString(_cursorIndexOfSNumber);
        }
        _result.setSNumber(_tmpSNumber);
        final String _tmpSYear;
        if (_cursor.isNull(_cursorIndexOfSYear)) {
          _tmpSYear = null;
        } else {
          _tmpSYear = _cursor.getString(_cursorIndexOfSYear);
        }
        _result.setSYear(_tmpSYear);
        final String _tmpSMonth;
        if (_cursor.isNull(_cursorIndexOfSMonth)) {
          _tmpSMonth = null;
        } else {
          _tmpSMonth = _cursor.getString(_cursorIndexOfSMonth);
        }
        _result.setSMonth(_tmpSMonth);
        final String _tmpSEmail;
        if (_cursor.isNull(_cursorIndexOfSEmail)) {
          _tmpSEmail = null;
        } else {
          _tmpSEmail = _cursor.getString(_cursorIndexOfSEmail);
        }
        _result.setSEmail(_tmpSEmail);
        final int _tmpNAgreeType;
        _tmpNAgreeType = _cursor.getInt(_cursorIndexOfNAgreeType);
        _result.setNAgreeType(_tmpNAgreeType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Released in finally, whether or not a row was found or mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed; every field maps straight to an integer or text column.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
