/*
 * Implements ImageUrlDao over the SQLite table image_url_table, where each row pairs a URL with a
 * signature string and an index. Inserts use an INSERT OR REPLACE adapter inside their own
 * transaction and return the written row's ID. Lookups match on the URL column only: the blocking
 * form returns the first matching row or null, while the Single form runs the same query on
 * subscription and reports no match as an EmptyResultSetException error. The blocking lookup
 * releases its query object at once, whereas the Single keeps it bound until its callable is
 * finalized.
 */
package app.dao;

import io.reactivex.Single;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import jb.ImageUrlEntity;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.EmptyResultSetException;
import androidx.room.RxRoom;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ImageUrlDaoImpl implements ImageUrlDao {
    /**
     * Database used for the insert transaction and both lookups.
     */
    public final RoomDatabase __db;
    /**
     * Binds an ImageUrlEntity's index, URL and signature, in that order, to the three
     * placeholders; a clash on a unique or primary key replaces the old row instead of failing.
     */
    public final EntityInsertionAdapter<ImageUrlEntity> __insertionAdapterOfImageUrlEntity;

    public ImageUrlDaoImpl(RoomDatabase client) {
        this.__db = client;
        this.__insertionAdapterOfImageUrlEntity = new EntityInsertionAdapter<ImageUrlEntity>(client) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `image_url_table` (`smartapp_sql_column_index`,`ImageUrlKey_sUrl`,`ImageUrlKey_sSignature`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, ImageUrlEntity model) {
                // Null fields are bound as SQL NULL, which also avoids an unboxing
                // NullPointerException on a null index.
                if (model.getNIndex() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, model.getNIndex());
                }

                if (model.getSUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, model.getSUrl());
                }

                if (model.getSSignature() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, model.getSSignature());
                }

            }
        };
    }

    /**
     * Writes one row in its own transaction; if insertAndReturnId throws, setTransactionSuccessful
     * is skipped, endTransaction rolls back and no ID is returned.
     */
    public Long insert(ImageUrlEntity imageUrl) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        Long insertedId;
        try {
            Long result = this.__insertionAdapterOfImageUrlEntity.insertAndReturnId(imageUrl);
            this.__db.setTransactionSuccessful();
            insertedId = result;
        } finally {
            this.__db.endTransaction();
        }

        return insertedId;
    }

    /**
     * The query has no LIMIT, so when several rows share a URL only the first the cursor yields is
     * mapped and the rest are ignored. A null sUrl binds NULL, which equality never matches, so
     * the result is null.
     */
    public ImageUrlEntity getSync(String sUrl) {
        String _sql = "SELECT * FROM image_url_table WHERE ImageUrlKey_sUrl=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (sUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sUrl);
        }

        this.__db.assertNotSuspendingTransaction();
        // Runs on the calling thread; false means the cursor is used as returned and null passes
        // no cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        ImageUrlEntity _found;
        try {
            int _cursorIndexOfNIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
            int _cursorIndexOfSUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageUrlKey_sUrl");
            int _cursorIndexOfSSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageUrlKey_sSignature");
            // Stays null when moveToFirst finds no row, and that null is what the caller receives.
            ImageUrlEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new ImageUrlEntity();
                Long _tmpNIndex;
                // getLong has no null to return, so a NULL column is checked for first and mapped
                // to a null Long.
                if (_cursor.isNull(_cursorIndexOfNIndex)) {
                    _tmpNIndex = null;
                } else {
                    _tmpNIndex = _cursor.getLong(_cursorIndexOfNIndex);
                }

                _result.setNIndex(_tmpNIndex);
                String _tmpSUrl;
                if (_cursor.isNull(_cursorIndexOfSUrl)) {
                    _tmpSUrl = null;
                } else {
                    _tmpSUrl = _cursor.getString(_cursorIndexOfSUrl);
                }

                _result.setSUrl(_tmpSUrl);
                String _tmpSSignature;
                if (_cursor.isNull(_cursorIndexOfSSignature)) {
                    _tmpSSignature = null;
                } else {
                    _tmpSSignature = _cursor.getString(_cursorIndexOfSSignature);
                }

                _result.setSSignature(_tmpSSignature);
            }

            _found = _result;
        } finally {
            // Runs on every path, so even a missing column still closes the cursor and releases
            // the query object.
            _cursor.close();
            _statement.release();
        }

        return _found;
    }

    public Single<ImageUrlEntity> getAsync(String sUrl) {
        String _sql = "SELECT * FROM image_url_table WHERE ImageUrlKey_sUrl=?";
        // Bound once here and shared by every subscription; it is released only in finalize, not
        // after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (sUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sUrl);
        }

        return RxRoom.createSingle(new Callable<ImageUrlEntity>() {
            public ImageUrlEntity call() throws Exception {
                Cursor _cursor = DBUtil.query(ImageUrlDaoImpl.this.__db, _statement, false, null);

                ImageUrlEntity _found;
                try {
                    int _cursorIndexOfNIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smartapp_sql_column_index");
                    int _cursorIndexOfSUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageUrlKey_sUrl");
                    int _cursorIndexOfSSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageUrlKey_sSignature");
                    ImageUrlEntity _result = null;
                    if (_cursor.moveToFirst()) {
                        _result = new ImageUrlEntity();
                        Long _tmpNIndex;
                        if (_cursor.isNull(_cursorIndexOfNIndex)) {
                            _tmpNIndex = null;
                        } else {
                            _tmpNIndex = _cursor.getLong(_cursorIndexOfNIndex);
                        }

                        _result.setNIndex(_tmpNIndex);
                        String _tmpSUrl;
                        if (_cursor.isNull(_cursorIndexOfSUrl)) {
                            _tmpSUrl = null;
                        } else {
                            _tmpSUrl = _cursor.getString(_cursorIndexOfSUrl);
                        }

                        _result.setSUrl(_tmpSUrl);
                        String _tmpSSignature;
                        if (_cursor.isNull(_cursorIndexOfSSignature)) {
                            _tmpSSignature = null;
                        } else {
                            _tmpSSignature = _cursor.getString(_cursorIndexOfSSignature);
                        }

                        _result.setSSignature(_tmpSSignature);
                    }

                    // A Single cannot emit null, so an unknown URL, such as getAsync("a.png") with
                    // no stored row, fails with this exception instead.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }

                    _found = _result;
                } finally {
                    // Only the cursor is closed per call; the query object must stay bound for
                    // later subscriptions.
                    _cursor.close();
                }

                return _found;
            }

            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Empty because the index, URL and signature all map to plain SQLite integer and text columns
     * without converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
