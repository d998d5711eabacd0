/*
 * Stores and reads email rows in the SQLite table email_table through Room, keyed for lookups and
 * deletes by a type number together with an ID string. Inserts go through one insertion adapter
 * that binds an EmailEntity's five fields in column order, and deletes reuse one shared compiled
 * statement; each of these runs in its own transaction. Reads come in blocking and RxJava Single
 * forms that share the same column-to-field mapping, but the blocking single-row lookup returns
 * null when nothing matches, while its Single form signals an error. Blocking reads close the
 * cursor and release the query object in a finally block; the Single forms close the cursor after
 * each run but keep the query object until their callable is finalized.
 */
package app.dao;

import io.reactivex.Single;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import jb.EmailEntity;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.EmptyResultSetException;
import androidx.room.RxRoom;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class EmailDaoImpl implements ItemDao {
    /**
     * Database that every method here runs its statements and transactions against; the insertion
     * adapter and the shared delete statement are built from it as well.
     */
    public final RoomDatabase __db;

    /**
     * Writes one EmailEntity per call with INSERT OR REPLACE, so a new row that clashes with an
     * existing one on a unique or primary key replaces it instead of failing.
     */
    public final EntityInsertionAdapter<EmailEntity> __insertionAdapterOfEmailEntity;

    /**
     * One compiled DELETE statement shared across calls; deleteSync acquires it before binding and
     * releases it afterward so later calls can reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteSync;

    public EmailDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEmailEntity = new EntityInsertionAdapter<EmailEntity>(__db) {
            @Override
            public String createQuery() {
                // The placeholder order fixes the bind indexes used below: 1 index, 2 date, 3 ID,
                // 4 type, 5 value.
                return "INSERT OR REPLACE INTO `email_table` (`smartapp_sql_column_index`,`smartapp_sql_column_date`,`Key_EmailKey_sID`,`Key_EmailKey_nType`,`Key_EmailKey_sValue`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EmailEntity value) {
                // Each nullable getter is bound as SQL NULL rather than unboxed, since unboxing a
                // null Long or Integer would throw a NullPointerException.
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
                if (value.getSID() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSID());
                }
                if (value.getNType() == null) {
                    statement.bindNull(4);
                } else {
                    // bindLong takes a long, so the Integer's int value is widened without loss.
                    statement.bindLong(4, value.getNType().intValue());
                }
                if (value.getSValue() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getSValue());
                }
            }
        };
        this.__preparedStmtOfDeleteSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Both conditions must hold, so only rows with this exact type and ID pair are
                // removed.
                final String _query = "DELETE FROM email_table WHERE Key_EmailKey_nType=? AND Key_EmailKey_sID=?";
                return _query;
            }
        };
    }

    /**
     * Writes one email row in its own transaction and returns the row ID that SQLite reports for
     * it.
     */
    @Override
    public Long insert(final EmailEntity email) {
        // Room's check that no suspending transaction is in progress for this blocking call.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The transaction commits only because setTransactionSuccessful runs before
            // endTransaction; if insertAndReturnId throws, that step is skipped and the insert is
            // rolled back.
            final Long _result = __insertionAdapterOfEmailEntity.insertAndReturnId(email);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes rows matching both type and ID and returns how many were removed. A null sID is
     * bound as NULL, and since a comparison with NULL is never true in SQL, deleteSync(3, null)
     * removes nothing and returns 0.
     */
    @Override
    public int deleteSync(final int nType, final String sID) {
        __db.assertNotSuspendingTransaction();
        // The shared statement must be acquired before any binding; the finally block hands it
        // back on every path, including a failed delete.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSync.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, nType);
        _argIndex = 2;
        if (sID == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sID);
        }
        // Binding happens before the transaction opens, so only the execute runs inside it;
        // endTransaction without setTransactionSuccessful rolls the delete back.
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the count of rows the DELETE affected, 0 when none
            // matched.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Handing the statement back lets later deleteSync calls reuse the same compiled
            // statement.
            __preparedStmtOfDeleteSync.release(_stmt);
        }
    }

    /**
     * Looks up the first row with this type and ID, or null when none matches; LIMIT 1 means any
     * further duplicates are ignored. A null sID never matches, so getSync(2, null) returns null.
     */
    @Override
    public EmailEntity getSync(final int nType, final String sID) {
        final String _sql = "SELECT * FROM email_table WHERE Key_EmailKey_nType=? AND Key_EmailKey_sID=? LIMIT 1";
        // Acquires a query object with room for two bound arguments; the finally block below must
        // release it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, nType);
        _argIndex = 2;
        if (sID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sID);
        }
        __db.assertNotSuspendingTransaction();
        // Runs the query on the calling thread; false means the cursor is used as returned rather
        // than copied, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name because SELECT * leaves their order to the
            // table; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfNIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
            final int _cursorIndexOfSDate = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_date");
            final int _cursorIndexOfSID = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_sID");
            final int _cursorIndexOfNType = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_nType");
            final int _cursorIndexOfSValue = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_sValue");
            final EmailEntity _result;
            // moveToFirst is false on an empty result, which leaves _result null.
            if (_cursor.moveToFirst()) {
                _result = new EmailEntity();
                final Long _tmpNIndex;
                // getLong has no null to return, so a NULL column is checked for first and mapped
                // to a null Long; the same pattern keeps every nullable field below distinct from
                // 0 or an empty value.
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
                final String _tmpSID;
                if (_cursor.isNull(_cursorIndexOfSID)) {
                    _tmpSID = null;
                } else {
                    _tmpSID = _cursor.getString(_cursorIndexOfSID);
                }
                _result.setSID(_tmpSID);
                final Integer _tmpNType;
                if (_cursor.isNull(_cursorIndexOfNType)) {
                    _tmpNType = null;
                } else {
                    _tmpNType = _cursor.getInt(_cursorIndexOfNType);
                }
                _result.setNType(_tmpNType);
                final String _tmpSValue;
                if (_cursor.isNull(_cursorIndexOfSValue)) {
                    _tmpSValue = null;
                } else {
                    _tmpSValue = _cursor.getString(_cursorIndexOfSValue);
                }
                _result.setSValue(_tmpSValue);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released on every path, even when a column
            // lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same lookup as getSync, deferred into a Single: the query runs when the callable is called
     * on subscription, and no match becomes an EmptyResultSetException error rather than a value,
     * since an RxJava Single cannot emit null.
     */
    @Override
    public Single<EmailEntity> getAsync(final int nType, final String sID) {
        final String _sql = "SELECT * FROM email_table WHERE Key_EmailKey_nType=? AND Key_EmailKey_sID=? LIMIT 1";
        // The arguments are bound once here, so every subscription to the returned Single reruns
        // the same query with the same type and ID.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, nType);
        _argIndex = 2;
        if (sID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sID);
        }
        return RxRoom.createSingle(new Callable<EmailEntity>() {
            @Override
            public EmailEntity call() throws Exception {
                // Opens a fresh cursor on each call, so each subscription sees the table as it is
                // at that moment.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfNIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
                    final int _cursorIndexOfSDate = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_date");
                    final int _cursorIndexOfSID = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_sID");
                    final int _cursorIndexOfNType = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_nType");
                    final int _cursorIndexOfSValue = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_sValue");
                    final EmailEntity _result;
                    if (_cursor.moveToFirst()) {
                        _result = new EmailEntity();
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
                        final String _tmpSID;
                        if (_cursor.isNull(_cursorIndexOfSID)) {
                            _tmpSID = null;
                        } else {
                            _tmpSID = _cursor.getString(_cursorIndexOfSID);
                        }
                        _result.setSID(_tmpSID);
                        final Integer _tmpNType;
                        if (_cursor.isNull(_cursorIndexOfNType)) {
                            _tmpNType = null;
                        } else {
                            _tmpNType = _cursor.getInt(_cursorIndexOfNType);
                        }
                        _result.setNType(_tmpNType);
                        final String _tmpSValue;
                        if (_cursor.isNull(_cursorIndexOfSValue)) {
                            _tmpSValue = null;
                        } else {
                            _tmpSValue = _cursor.getString(_cursorIndexOfSValue);
                        }
                        _result.setSValue(_tmpSValue);
                    } else {
                        _result = null;
                    }
                    // Turns an empty result into an error carrying the SQL text; for example
                    // getAsync(5, "x") with no such row makes the Single fail instead of
                    // succeeding.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the query object stays bound for further
                    // subscriptions.
                    _cursor.close();
                }
            }

            // Releases the query object when the garbage collector finalizes this callable, tying
            // its lifetime to the returned Single rather than to any one subscription.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Reads the whole table into a list in cursor order; an empty table gives an empty list, never
     * null.
     */
    @Override
    public List<EmailEntity> getSyncAll() {
        final String _sql = "SELECT * FROM email_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfNIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
            final int _cursorIndexOfSDate = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_date");
            final int _cursorIndexOfSID = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_sID");
            final int _cursorIndexOfNType = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_nType");
            final int _cursorIndexOfSValue = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_sValue");
            // Presized to the row count so adding every row needs no regrowth.
            final List<EmailEntity> _result = new ArrayList<EmailEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and the
            // loop body never runs when there are none.
            while(_cursor.moveToNext()) {
                final EmailEntity _item;
                _item = new EmailEntity();
                final Long _tmpNIndex;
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
                final String _tmpSID;
                if (_cursor.isNull(_cursorIndexOfSID)) {
                    _tmpSID = null;
                } else {
                    _tmpSID = _cursor.getString(_cursorIndexOfSID);
                }
                _item.setSID(_tmpSID);
                final Integer _tmpNType;
                if (_cursor.isNull(_cursorIndexOfNType)) {
                    _tmpNType = null;
                } else {
                    _tmpNType = _cursor.getInt(_cursorIndexOfNType);
                }
                _item.setNType(_tmpNType);
                final String _tmpSValue;
                if (_cursor.isNull(_cursorIndexOfSValue)) {
                    _tmpSValue = null;
                } else {
                    _tmpSValue = _cursor.getString(_cursorIndexOfSValue);
                }
                _item.setSValue(_tmpSValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Single form of getSyncAll; unlike getAsync it has no empty check, so an empty table emits an
     * empty list rather than an error.
     */
    @Override
    public Single<List<EmailEntity>> getAsyncAll() {
        final String _sql = "SELECT * FROM email_table";
        // Zero bound arguments; acquired once and reused by every subscription until finalize
        // releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<EmailEntity>>() {
            @Override
            public List<EmailEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfNIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
                    final int _cursorIndexOfSDate = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_date");
                    final int _cursorIndexOfSID = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_sID");
                    final int _cursorIndexOfNType = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_nType");
                    final int _cursorIndexOfSValue = CursorUtil.getColumnIndexOrThrow(_cursor, "Key_EmailKey_sValue");
                    final List<EmailEntity> _result = new ArrayList<EmailEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final EmailEntity _item;
                        _item = new EmailEntity();
                        final Long _tmpNIndex;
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
                        final String _tmpSID;
                        if (_cursor.isNull(_cursorIndexOfSID)) {
                            _tmpSID = null;
                        } else {
                            _tmpSID = _cursor.getString(_cursorIndexOfSID);
                        }
                        _item.setSID(_tmpSID);
                        final Integer _tmpNType;
                        if (_cursor.isNull(_cursorIndexOfNType)) {
                            _tmpNType = null;
                        } else {
                            _tmpNType = _cursor.getInt(_cursorIndexOfNType);
                        }
                        _item.setNType(_tmpNType);
                        final String _tmpSValue;
                        if (_cursor.isNull(_cursorIndexOfSValue)) {
                            _tmpSValue = null;
                        } else {
                            _tmpSValue = _cursor.getString(_cursorIndexOfSValue);
                        }
                        _item.setSValue(_tmpSValue);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * No type converters are needed because each EmailEntity field maps directly to a SQLite
     * integer or text column.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
