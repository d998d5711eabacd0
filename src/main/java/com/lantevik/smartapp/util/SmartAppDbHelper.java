/*
 * Keeps the app's local records in one SQLite database: image URL signatures, file and temp-file
 * paths, saved search locations, card entries, email values keyed by card, several sets of Rcp
 * numbers, a per-login account and a per-user install flag. Most public methods take the shared
 * LOCK, open the database with getReadableDatabase or getWritableDatabase, run one query or write,
 * close the database in finally, and log any Throwable, so callers see a default such as 0, "",
 * null or an empty list instead of an exception. Most setters first call the matching get...Index
 * lookup, then update that row (restamping DATE with the current time) or insert a new one.
 * Several readers first purge rows whose DATE is older than a per-table age. Rows tied to a login
 * are filtered by the company id and CNo of the user that SessionManager returns at the time of
 * the call.
 */
package com.lantevik.smartapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;

/**
 * Every table has INDEX as an autoincrement primary key, so a stored row id is at least 1. The
 * lookups here return 0 to mean "no row", and the setters test index > 0 or index <= 0 to choose
 * between update and insert.
 */
public class SmartAppDbHelper extends SQLiteOpenHelper {

	/**
	 * Column holding the row timestamp as "yyyy-MM-dd HH:mm:ss" text. Every table except
	 * image_url_table has it, and the expiry deletes compare it as text against SQLite datetime()
	 * values.
	 */
	public static final String DATE = "smartapp_sql_column_date";
	/**
	 * Column name of the autoincrement primary key in all twelve tables. The same key also carries
	 * the row id inside Params objects, for example in getLocations and addCard.
	 */
	public static final String INDEX = "smartapp_sql_column_index";
	/**
	 * Column name used only by location_table, where setLocation and getLocations copy it to and
	 * from the Params key of the same name.
	 */
	public static final String NAME = "smartapp_sql_column_name";
	
	/**
	 * Same text layout that SQLite's datetime('now', 'localtime') produces. Because of this, rows
	 * stamped from Java and rows filled by the column default compare correctly with <= in the
	 * expiry deletes. Inside this class every format call runs while LOCK is held, which matters
	 * because SimpleDateFormat keeps mutable state between calls.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	
	/**
	 * Static, so it serializes access across all helper instances in the process. Each method
	 * closes the database it opened, so without this lock one thread could close a connection
	 * another thread is still using. Java monitors are reentrant, so a setter that holds the lock
	 * can still call its index lookup, which takes the lock again.
	 */
	public static final Object LOCK = new Object();

	public SmartAppDbHelper(Context context) {
		// Opens smartapp.db at schema version 2 with the default cursor factory. When the stored
		// version differs, SQLiteOpenHelper calls onUpgrade or onDowngrade on the first
		// getReadableDatabase or getWritableDatabase call.
		super(context, "smartapp.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Logs an empty message; it marks entry only.
		Logger.debug("");
		// URL-to-signature table. It has no DATE column, so no expiry applies, and rows are found
		// by URL text.
		String imageUrlTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, " 
				+ "%s text default '', " 
				+ "%s text default '')", 
                "image_url_table", 
                INDEX, 
                "ImageUrlKey_sUrl", 
                "ImageUrlKey_sSignature"
            );
		// Each path gets a row whose DATE defaults to the local insert time. deleteExpiredFile
		// later removes rows that are seven days old or older, and setFile restamps DATE to keep
		// an entry alive.
		String fileTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, " 
				+ "%s datetime default(datetime('now', 'localtime')), " 
				+ "%s text default '')", 
		        "file_table", 
		        INDEX, 
		        DATE, 
		        "SQLiteManager_FileKey_sPath"
			);
		// Same layout as file_table. No age-based delete in this class targets it, so rows leave
		// only through deleteTempFile or release.
		String tempFileTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, " 
				+ "%s datetime default(datetime('now', 'localtime')), " 
				+ "%s text default '')", 
		        "temp_file_table", 
		        INDEX, 
		        DATE, 
		        "SQLiteManager_FileKey_sPath"
			);
		// The placeholders are filled in order from the argument list below: the first %s is the
		// table name, then one column name for each column definition. Adding a column therefore
		// needs a new definition line and a new name at the same position, or names and types
		// shift. Integer columns default to 0 and text columns to ''.
		String locationTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, "
				+ "%s datetime default(datetime('now', 'localtime')), "
				+ "%s integer default 0, "//Company ID
				+ "%s integer default 0, "
				+ "%s integer default 0, "
				+ "%s text default '', "
				+ "%s integer default 0, "
				+ "%s integer default 0, "
				+ "%s text default '', "
				+ "%s text default '', "
				+ "%s text default '', " //ROAD ADDRESS
				+ "%s text default '', "
				+ "%s integer default 0, " //X
				+ "%s integer default 0, " //Y
				+ "%s integer default 0, " //ONLY DONG
				+ "%s integer default 0, " //NEAR POI ID
				+ "%s integer default 0, " //NEAR POI DONG ID
				+ "%s integer default 0, " //LI ID
				+ "%s text default '', "
				+ "%s text default '', "
				+ "%s text default '')", 
		        "location_table", 
		        INDEX, 
		        DATE, 
		        "Key_LoginKey_nCompanyId", 
		        "Key_LoginKey_nCNo",
		        "Key_SearchLocationKey_nType",
		        NAME,
		        "Key_LocationKey_nDongID",
		        "Key_LocationKey_nRealDongID",
		        "Key_LocationKey_sFullAddress",
		        "Key_LocationKey_sAddress",
		        "Key_LocationKey_sRoadAddress",
		        "Key_LocationKey_sPoi",
		        "Key_LocationKey_nPosX",
		        "Key_LocationKey_nPosY",
		        "Key_LocationKey_bOnlyDong",
		        "Key_LocationKey_nNearPoiID",
		        "Key_LocationKey_nNearPoiDongID",
		        "Key_LocationKey_nLiID",
		        "Key_LocationKey_sJiBun",
		        "Key_LocationKey_sName",
		        "Key_LocationKey_sDong"
			);
		// Card rows for a login. Key_CardKey_sNumber holds the value returned by
		// SmartAppUtil.encode, not the number as entered, and getCard passes it back through
		// SmartAppUtil.decode.
		String cardTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, "
				+ "%s datetime default(datetime('now', 'localtime')), "
				+ "%s integer default 0, "//Company ID
				+ "%s integer default 0, "
				+ "%s text default '', "	
				+ "%s text default '', "
				+ "%s text default '', "
				+ "%s text default '', "
				+ "%s text default '', "
				+ "%s integer default 0)",
				"card_table",
				INDEX, 
		        DATE, 
				"Key_LoginKey_nCompanyId", 
		        "Key_LoginKey_nCNo",
		        "Key_CardKey_sName",
		        "Key_CardKey_sNumber",
		        "Key_CardKey_sYear",
		        "Key_CardKey_sMonth",
		        "Key_CardKey_sEmail",
		        "Key_CardKey_nAgreeType"
				);
		// Email values keyed by a numeric type and by the encoded string from buildEmailKey. The
		// table has no login columns; the key itself is built from the login ids, which is how
		// entries stay tied to one user.
		String emailTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, "
				+ "%s datetime default(datetime('now', 'localtime')), "
				+ "%s text default '', "//Key_EmailKey_sID
				+ "%s integer default 0, "//Key_EmailKey_nType
				+ "%s text default '')",
				"email_table",
				INDEX, 
		        DATE, 
		        "Key_EmailKey_sID",
		        "Key_EmailKey_nType",
		        "Key_EmailKey_sValue"
				);
		// Per-login set of TNo values. setHideRcp inserts each one at most once for a login, and
		// getHideRcp lists them.
		String hideRcpTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, "
				+ "%s datetime default(datetime('now', 'localtime')), "
				+ "%s integer default 0, "//Company ID
				+ "%s integer default 0, "
				+ "%s integer default 0)",
				"hide_rcp_table",
				INDEX, 
		        DATE, 
		        "Key_LoginKey_nCompanyId",
		        "Key_LoginKey_nCNo",
		        "SQLiteManager_RcpKey_nTNo"
				);	
		// Here DATE holds the alarm time written by addAlarmRcp rather than the insert time.
		// deleteExpiredAlarmRcp drops a row as soon as that time is reached.
		String alarmRcpTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, "
				+ "%s datetime default(datetime('now', 'localtime')), "		         
		        + "%s integer default 0)",
				"alarm_rcp_table",
				INDEX, 
		        DATE,
		        "SQLiteManager_RcpKey_nTNo"
				);
		// One account row per login. The getter and the setters select it by company id and CNo.
		String accountTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, "
				+ "%s datetime default(datetime('now', 'localtime')), "	
				+ "%s integer default 0, "
				+ "%s integer default 0, "
				+ "%s integer default 0, "
				+ "%s text default '', "
				+ "%s text default '', "
				+ "%s text default '')",
				"account_table",
				INDEX, 
		        DATE,
		        "Key_LoginKey_nCompanyId",
		        "Key_LoginKey_nCNo",
		        "Key_AccountKey_nID",
		        "Key_AccountKey_sBank",
		        "Key_AccountKey_sOwner",
		        "Key_AccountKey_sNumber"
				);
		// Reservation time and alarm minutes for each TNo. The time column is declared integer and
		// receives a Java long, which SQLite stores as a 64-bit integer without loss.
		String rcpReservationTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, "
				+ "%s datetime default(datetime('now', 'localtime')), "		         
		        + "%s integer default 0, "
				+ "%s integer default 0, "
				+ "%s integer default 0)",
				"rcp_reservation_table",
				INDEX, 
		        DATE,
		        "SQLiteManager_RcpKey_nTNo",
		        "SQLiteManager_RcpKey_nReserveTime",
		        "SQLiteManager_RcpKey_nReserveAlarm"
				);
		// Title and message text for each TNo. Rows expire ten days after DATE is set or last
		// restamped.
		String delayRcpTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, "
				+ "%s datetime default(datetime('now', 'localtime')), "		         
		        + "%s integer default 0, "
				+ "%s text default '', "
				+ "%s text default '')",
				"delay_rcp_table",
				INDEX, 
		        DATE,
		        "SQLiteManager_RcpKey_nTNo",
		        "Key_MessageKey_sTitle",
		        "Key_MessageKey_sMessage"
				);
		// Install flag stored as 0 or 1 per CNo only. Unlike most per-user tables it has no
		// company id column.
		String appInstallMileageTableQuery = String.format(
				"create table %s ( "
				+ "%s integer primary key autoincrement, "
				+ "%s datetime default(datetime('now', 'localtime')), "		         
		        + "%s integer default 0, "
				+ "%s integer default 0)",
				"app_install_mileage_table",
				INDEX, 
		        DATE,
		        "Key_LoginKey_nCNo",
		        "Key_SQLiteManager_AppKey_StartInstall"
				);
		
		// The statements use plain "create table", which fails if the table already exists. That
		// is why onUpgrade drops the tables before it calls onCreate again.
		db.execSQL(imageUrlTableQuery);
		db.execSQL(fileTableQuery);
		db.execSQL(tempFileTableQuery);
		db.execSQL(locationTableQuery);
		db.execSQL(cardTableQuery);
		db.execSQL(emailTableQuery);
		db.execSQL(hideRcpTableQuery);
		db.execSQL(alarmRcpTableQuery);
		db.execSQL(accountTableQuery);
		db.execSQL(rcpReservationTableQuery);
		db.execSQL(delayRcpTableQuery);
		db.execSQL(appInstallMileageTableQuery);
	
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops and the recreate run in one transaction. If any step throws, the catch logs
		// it, setTransactionSuccessful is skipped, and endTransaction rolls the whole schema
		// change back.
		db.beginTransaction();
		
		try {
			Logger.debug("");
			// dropAllTables removes every non-internal table listed in sqlite_master, including
			// any not created here. The fixed list of twelve drops below runs only when that pass
			// threw and returned false.
			if (!dropAllTables(db)) {
				db.execSQL(String.format("drop table if exists %s", "image_url_table"));
				db.execSQL(String.format("drop table if exists %s", "file_table"));
				db.execSQL(String.format("drop table if exists %s", "temp_file_table"));
				db.execSQL(String.format("drop table if exists %s", "location_table"));
				db.execSQL(String.format("drop table if exists %s", "card_table"));
				db.execSQL(String.format("drop table if exists %s", "email_table"));
				db.execSQL(String.format("drop table if exists %s", "hide_rcp_table"));
				db.execSQL(String.format("drop table if exists %s", "alarm_rcp_table"));
				db.execSQL(String.format("drop table if exists %s", "account_table"));
				db.execSQL(String.format("drop table if exists %s", "rcp_reservation_table"));
				db.execSQL(String.format("drop table if exists %s", "delay_rcp_table"));
				db.execSQL(String.format("drop table if exists %s", "app_install_mileage_table"));
			}
			// Recreates all tables empty. Rows stored under the old version are not carried over.
			onCreate(db);
			db.setTransactionSuccessful();
		} catch (Throwable t) {
			Logger.error(t);
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version decrease is handled like an upgrade: drop and recreate. Without this override
		// the SQLiteOpenHelper default would throw on downgrade and the database could not be
		// opened.
		onUpgrade(db, oldVersion, newVersion);
	}
	
	/**
	 * Insert or update keyed by URL. The existing row id comes from getImageUrlIndex, which opens
	 * and closes its own connection while this method already holds LOCK. An existing row gets
	 * only its signature replaced; a new URL gets a row with both values. Nothing is returned, and
	 * failures are only logged.
	 */
	public void setImageSignature(String url, String signature) {
		
		synchronized (LOCK) {
		
			long index = getImageUrlIndex(url);
			
			SQLiteDatabase db = null;
			
			try {
				db = this.getWritableDatabase();
				
				ContentValues values = new ContentValues();
				
				// A row id above 0 means the URL is already stored. getImageUrlIndex returns 0
				// both for "not found" and after a logged error, so an error there leads to an
				// insert.
				if (index > 0) {
					values.put("ImageUrlKey_sSignature", signature);
					db.update("image_url_table", values, String.format("%s=?", INDEX),
							new String[] { Long.toString(index) });
				} else {
					values.put("ImageUrlKey_sUrl", url);
					values.put("ImageUrlKey_sSignature", signature);
					db.insert("image_url_table", null, values);
				}
				
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
		}
		
	}
	
	/**
	 * Signature from the first row whose URL matches, or "" when no row matches or the query
	 * throws. Callers therefore cannot tell a stored empty signature from a missing entry.
	 */
	public String getImageSignature(String url) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				db = this.getReadableDatabase();
				
				Cursor cursor = db.rawQuery(String.format("select * from %s where %s=?", "image_url_table", "ImageUrlKey_sUrl"), new String[] { url });
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndex("ImageUrlKey_sSignature"));
				}
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
			return "";
		}
		
	}
	
	/**
	 * Row id of the first row with this URL, or 0 when none matches or the query throws.
	 */
	public final long getImageUrlIndex(String url) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				db = this.getReadableDatabase();
				
				Cursor cursor = db.rawQuery(String.format("select * from %s where %s=?", "image_url_table", "ImageUrlKey_sUrl"), new String[] { url });
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getLong(cursor.getColumnIndex(INDEX));
				}
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
			return 0;
		}
		
	}

	/**
	 * Runs the seven-day purge before the lookup, so a path stamped seven or more days ago counts
	 * as absent. The purge and the lookup each take LOCK separately.
	 */
	public boolean hasFile(String path) {
		
		deleteExpiredFile();

		return getFileIndex(path) > 0;

	}
	
	/**
	 * Records a path, or refreshes an existing one. The return value means different things on the
	 * two paths: insert gives the new row id (SQLiteDatabase.insert returns -1 on failure), while
	 * update gives the number of rows changed, normally 1.
	 */
	public long setFile(String path) {
		
		synchronized (LOCK) {
			
			long index = getFileIndex(path);
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();

				ContentValues values = new ContentValues();
				values.put("SQLiteManager_FileKey_sPath", path);

				if (index <= 0) {
					return db.insert("file_table", null, values);
				} else {
					// Restamping DATE restarts the expiry window. For example, a path stored five
					// days ago and set again now survives until seven days from now, not two.
					values.put(DATE, DATE_FORMAT.format(new Date()));
					return db.update("file_table", values, String.format("%s = ?", INDEX),
							new String[] { Long.toString(index) });
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return 0;
		}
		
	}
	
	/**
	 * Row id of the first row for this exact path string, or 0 when none matches or on error. No
	 * expiry is applied here, unlike hasFile.
	 */
	public final long getFileIndex(String path) {

		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();

				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ?", 
						"file_table", "SQLiteManager_FileKey_sPath"), new String[] { path });
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getLong(cursor.getColumnIndex(INDEX));
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return 0;
		}
		
	}

	/**
	 * Deletes every row with this exact path and returns how many were removed, so the result is 0
	 * when the path was not stored and also after a logged error.
	 */
	public long deleteFile(String path) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();

				return db.delete("file_table", String.format("%s = ?", "SQLiteManager_FileKey_sPath"),
						new String[] { path });
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return 0;
		}
		
	}
	
	/**
	 * Deletes file_table rows whose DATE is seven days before the current local time or earlier.
	 * hasFile calls this before every lookup.
	 */
	public final void deleteExpiredFile() {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();

				// The comparison is text against text in the same layout, so it orders by time.
				// Because of <=, a row stamped exactly seven days ago is also removed.
				db.execSQL(String.format("delete from %s where %s <= datetime('now', 'localtime', '-7 day')",
						"file_table", DATE));

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

		}

	}
	
	/**
	 * Same insert-or-restamp logic as setFile, against temp_file_table. It returns the new row id
	 * on insert and the changed-row count on update.
	 */
	public long setTempFile(String path) {
		
		synchronized (LOCK) {
			
			long index = getTempFileIndex(path);
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();

				ContentValues values = new ContentValues();
				values.put("SQLiteManager_FileKey_sPath", path);

				if (index <= 0) {
					return db.insert("temp_file_table", null, values);
				} else {
					values.put(DATE, DATE_FORMAT.format(new Date()));
					return db.update("temp_file_table", values, String.format("%s = ?", INDEX),
							new String[] { Long.toString(index) });
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return 0;
		}
		
	}
	
	/**
	 * Row id of the first temp_file_table row with this path, or 0 when none matches or on error.
	 */
	public final long getTempFileIndex(String path) {

		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();

				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ?", 
						"temp_file_table", "SQLiteManager_FileKey_sPath"), new String[] { path });
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getLong(cursor.getColumnIndex(INDEX));
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return 0;
		}
		
	}

	
	/**
	 * Lists the stored temp paths in query order and skips null or empty values. It returns null
	 * when the table has no rows or the query throws. It returns an empty list only when rows
	 * exist but every path in them is empty.
	 */
	public ArrayList<String> getTempFiles() {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			Cursor cursor = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();

				// The third argument selects the rawQuery overload that takes a
				// CancellationSignal; passing null means the query cannot be cancelled.
				cursor = db.rawQuery(String.format("select * from %s", 
					"temp_file_table"), null, null);
				if (cursor != null && cursor.moveToFirst()) {
					
					ArrayList<String> paths = new ArrayList<String>();
					
					do {
						String path = cursor.getString(cursor.getColumnIndex("SQLiteManager_FileKey_sPath"));
						if (!TextUtils.isEmpty(path)) {
							paths.add(path);
						}
					} while(cursor.moveToNext());
					
					return paths;
				}
				
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					// The cursor is closed before the database it reads from.
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
			return null;
		}
		
	}
	
	/**
	 * Deletes all temp_file_table rows with this exact path and returns the count removed. It
	 * returns 0 when nothing matched or an error was logged.
	 */
	public long deleteTempFile(String path) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				
				Logger.debug("");
				
				db = getWritableDatabase();

				return db.delete("temp_file_table", String.format("%s = ?", "SQLiteManager_FileKey_sPath"),
						new String[] { path });
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Throwable t) {
						Logger.error(t);
					}
				}
			}

			return 0;
		}
		
	}
	
	/**
	 * Finds the row that setLocation should update, in one of three ways. Type 5 reads the id from
	 * the caller's Params and does not open the database, so db stays null. Type 4 takes the
	 * newest row for the current login and type, whatever its address. Any other type also
	 * requires Key_LocationKey_sAddress to match and takes the newest such row.
	 */
	public final long getLocationIndex(int type, Params location) {

		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				
				// type 5 entries carry their own row index
				if (type == 5) {
					return location.GetLong(INDEX);
				} else {
					db = getReadableDatabase();
					
					// Company id and CNo are bound as strings. SQLite applies the integer column's
					// affinity to the bound text before comparing, so values such as "12" still
					// match the stored integer 12.
					Params user = SessionManager.getInstance().getUser();
					
					Cursor cursor = null;
					
					// With address ignored for type 4, repeated setLocation(4, ...) calls keep
					// updating the same newest row. For example, saving address A and then address
					// B leaves one type-4 row holding B, while two type-1 saves with different
					// addresses leave two rows.
					if (type == 4) {
						
						cursor = db.rawQuery(String.format("select * from %s where %s = ? and %s = ? and %s = ? order by %s desc", 
								"location_table", "Key_LoginKey_nCompanyId", "Key_LoginKey_nCNo", "Key_SearchLocationKey_nType", DATE),
								new String[] { user.GetString("Key_LoginKey_nCompanyId"), user.GetString("Key_LoginKey_nCNo"), Integer.toString(type) });
					} else {
						cursor = db.rawQuery(String.format("select * from %s where %s = ? and %s = ? and %s = ? and %s = ? order by %s desc ", 
								"location_table", "Key_LoginKey_nCompanyId", "Key_LoginKey_nCNo", "Key_SearchLocationKey_nType", "Key_LocationKey_sAddress", DATE),
								new String[] { user.GetString("Key_LoginKey_nCompanyId"), user.GetString("Key_LoginKey_nCNo"), Integer.toString(type), location.GetString("Key_LocationKey_sAddress")});
					}
					
					if (cursor != null && cursor.moveToFirst()) {
						return cursor.getLong(cursor.getColumnIndex(INDEX));
					} 
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return 0;
		}
		
	}
	
	/**
	 * Insert or update of a location for the current login. The index comes from getLocationIndex
	 * with the same type and Params, so the matching rules there decide whether an existing row is
	 * overwritten. The return value is the row id on insert and the changed-row count on update.
	 */
	public long setLocation(int type, Params location) {
		
		synchronized (LOCK) {
		
			long index = getLocationIndex(type, location);
		
			SQLiteDatabase db = null;
			
			try {

				Logger.debug("");
				db = getWritableDatabase();
				
				Params user = SessionManager.getInstance().getUser();
				
				ContentValues values = new ContentValues();
				values.put("Key_LoginKey_nCompanyId", user.GetInt("Key_LoginKey_nCompanyId"));
				values.put("Key_LoginKey_nCNo", user.GetInt("Key_LoginKey_nCNo"));
				values.put("Key_SearchLocationKey_nType", type);
				values.put(NAME, location.GetString(NAME));
				values.put("Key_LocationKey_nDongID", location.GetInt("Key_LocationKey_nDongID"));
				values.put("Key_LocationKey_nRealDongID", location.GetInt("Key_LocationKey_nRealDongID"));
				values.put("Key_LocationKey_sFullAddress", location.GetString("Key_LocationKey_sFullAddress"));
				values.put("Key_LocationKey_sAddress", location.GetString("Key_LocationKey_sAddress"));
				values.put("Key_LocationKey_sRoadAddress", location.GetString("Key_LocationKey_sRoadAddress"));
				values.put("Key_LocationKey_sPoi", location.GetString("Key_LocationKey_sPoi"));
				values.put("Key_LocationKey_nPosX", location.GetInt("Key_LocationKey_nPosX"));
				values.put("Key_LocationKey_nPosY", location.GetInt("Key_LocationKey_nPosY"));
				// The boolean is stored as 1 or 0 because the column is an integer; getLocations
				// turns it back into a boolean by testing == 1.
				values.put("Key_LocationKey_bOnlyDong", location.GetBoolean("Key_LocationKey_bOnlyDong") ? 1:0);
				values.put("Key_LocationKey_nNearPoiID", location.GetInt("Key_LocationKey_nNearPoiID"));
				values.put("Key_LocationKey_nNearPoiDongID", location.GetInt("Key_LocationKey_nNearPoiDongID"));
				values.put("Key_LocationKey_nLiID", location.GetInt("Key_LocationKey_nLiID"));
				values.put("Key_LocationKey_sJiBun", location.GetString("Key_LocationKey_sJiBun"));
				values.put("Key_LocationKey_sName", location.GetString("Key_LocationKey_sName"));
				values.put("Key_LocationKey_sDong", location.GetString("Key_LocationKey_sDong"));
				
				if (index <= 0) {
					return db.insert("location_table", null, values);
				} else {
					// Restamping DATE moves the updated row to the front of the DATE-descending
					// order in getLocations and getLocationIndex. It also restarts the two-month
					// expiry.
					values.put(DATE, DATE_FORMAT.format(new Date()));
					return db.update("location_table", values, String.format("%s = ?", INDEX), new String[] {Long.toString(index)});
				}
			
			} catch(Throwable t) {
				Logger.error(t);
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Throwable t) {
						Logger.error(t);
					}
				}
			}
			
			return 0;
		}
		
	}
	
	/**
	 * Resolves the row id through getLocationIndex, then deletes that single row. When no row
	 * matched, the id is 0, which no row has, so nothing is deleted and 0 is returned. For type 5
	 * the id is whatever the caller's Params holds.
	 */
	public long deleteLocation(int type, Params location) {
		
		long index = getLocationIndex(type, location);
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();
				
				return db.delete("location_table", String.format("%s = ?", INDEX),
						new String[] { Long.toString(index) });
				
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Throwable t) {
						Logger.error(t);
					}
				}
			}
			
			return 0;
		}
		
	}
	
	/**
	 * Purges expired locations first, then returns the current login's rows of this type, newest
	 * DATE first. The result is an empty list, never null, when nothing matches or the query
	 * throws. The type argument, not the stored column, is written into each Params, and DATE is
	 * not copied out.
	 */
	public ArrayList<Params> getLocations(int type) {
		
		deleteExpiredLocation();
		
		synchronized (LOCK) {
			ArrayList<Params> locations = new ArrayList<Params>();
			
			SQLiteDatabase db = null;
			
			Cursor cursor;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();
				
				Params user = SessionManager.getInstance().getUser();
				
				cursor = db.rawQuery(String.format("select * from %s where %s = ? and %s = ? and %s = ? order by %s desc", 
						"location_table", "Key_LoginKey_nCompanyId", "Key_LoginKey_nCNo", "Key_SearchLocationKey_nType", DATE), 
						new String[] { user.GetString("Key_LoginKey_nCompanyId"), user.GetString("Key_LoginKey_nCNo"), Integer.toString(type) }
						);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						Params location = new Params();
						
						location.Set(INDEX, cursor.getLong(cursor.getColumnIndex(INDEX)));
						location.Set(NAME, cursor.getString(cursor.getColumnIndex(NAME)));
						location.Set("Key_SearchLocationKey_nType", type);
						location.Set("Key_LocationKey_nDongID", cursor.getInt(cursor.getColumnIndex("Key_LocationKey_nDongID")));
						location.Set("Key_LocationKey_nRealDongID", cursor.getInt(cursor.getColumnIndex("Key_LocationKey_nRealDongID")));
						location.Set("Key_LocationKey_sFullAddress", cursor.getString(cursor.getColumnIndex("Key_LocationKey_sFullAddress")));
						location.Set("Key_LocationKey_sAddress", cursor.getString(cursor.getColumnIndex("Key_LocationKey_sAddress")));
						location.Set("Key_LocationKey_sRoadAddress", cursor.getString(cursor.getColumnIndex("Key_LocationKey_sRoadAddress")));
						location.Set("Key_LocationKey_sPoi", cursor.getString(cursor.getColumnIndex("Key_LocationKey_sPoi")));
						location.Set("Key_LocationKey_nPosX", cursor.getInt(cursor.getColumnIndex("Key_LocationKey_nPosX")));
						location.Set("Key_LocationKey_nPosY", cursor.getInt(cursor.getColumnIndex("Key_LocationKey_nPosY")));
						location.Set("Key_LocationKey_bOnlyDong", cursor.getInt(cursor.getColumnIndex("Key_LocationKey_bOnlyDong")) == 1);
						location.Set("Key_LocationKey_nNearPoiID", cursor.getInt(cursor.getColumnIndex("Key_LocationKey_nNearPoiID")));
						location.Set("Key_LocationKey_nNearPoiDongID", cursor.getInt(cursor.getColumnIndex("Key_LocationKey_nNearPoiDongID")));
						location.Set("Key_LocationKey_nLiID", cursor.getInt(cursor.getColumnIndex("Key_LocationKey_nLiID")));
						location.Set("Key_LocationKey_sJiBun", cursor.getString(cursor.getColumnIndex("Key_LocationKey_sJiBun")));
						location.Set("Key_LocationKey_sName", cursor.getString(cursor.getColumnIndex("Key_LocationKey_sName")));
						location.Set("Key_LocationKey_sDong", cursor.getString(cursor.getColumnIndex("Key_LocationKey_sDong")));
						
						locations.add(location);
						
					} while(cursor.moveToNext());
					
				}
				
			} catch(Throwable t) {
				Logger.error(t);
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Throwable t) {
						Logger.error(t);
					}
				}
			}
			
			return locations;
		}
		
	}
	
	/**
	 * Removes rows whose DATE is two months old or older, except types 4 and 5. Those two types
	 * stay until they are deleted explicitly or the tables are cleared.
	 */
	public final void deleteExpiredLocation() {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();

				db.execSQL(String.format("delete from %s where %s <= datetime('now', 'localtime', '-2 month') and %s != %d and %s != %d",
						"location_table", DATE, "Key_SearchLocationKey_nType", 5, "Key_SearchLocationKey_nType", 4));

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

		}

	}
	
	/**
	 * Adds one card for the current login; it does not check for duplicates. An empty or null card
	 * number writes nothing and returns 0. Otherwise the encoded number is stored, and the new row
	 * id is written back into the caller's Params under INDEX. deleteCard later reads that id.
	 */
	public long addCard(Params card) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {

				Logger.debug("");
				

				Params user = SessionManager.getInstance().getUser();
				
				String cardNumber = card.GetString("Key_CardKey_sNumber");	
						
				if (TextUtils.isEmpty(cardNumber)) {
					return 0;
				} else {
					
					String encodedCardNumber = SmartAppUtil.encode(cardNumber);

					ContentValues values = new ContentValues();
					values.put("Key_LoginKey_nCompanyId", user.GetInt("Key_LoginKey_nCompanyId"));
					values.put("Key_LoginKey_nCNo", user.GetInt("Key_LoginKey_nCNo"));
					values.put("Key_CardKey_sName", card.GetString("Key_CardKey_sName"));
					values.put("Key_CardKey_sNumber", encodedCardNumber);
					values.put("Key_CardKey_sYear", card.GetString("Key_CardKey_sYear"));
					values.put("Key_CardKey_sMonth", card.GetString("Key_CardKey_sMonth"));
					values.put("Key_CardKey_sEmail", card.GetString("Key_CardKey_sEmail"));
					values.put("Key_CardKey_nAgreeType", card.GetInt("Key_CardKey_nAgreeType"));

						db = getWritableDatabase();
						
						long index = db.insert("card_table", null, values);
						card.Set(INDEX, index);
						
						return index;
						
				}
			
			} catch(Throwable t) {
				Logger.error(t);
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Throwable t) {
						Logger.error(t);
					}
				}
			}
			
			return 0;
		}
		
	}
	
	/**
	 * Prunes email_table using the current login's stored cards. For each stored card it rebuilds
	 * the email key from the decoded number. If no card in the given list produces the same key,
	 * every email row with that key is deleted, whatever its type. An empty list therefore removes
	 * the email rows of every stored card.
	 */
	public void checkCardEmail(ArrayList<Params> cards) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();
				
				Params user = SessionManager.getInstance().getUser();
				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ? and  %s = ?", 
					"card_table", "Key_LoginKey_nCompanyId", "Key_LoginKey_nCNo"), 
					new String[] {user.GetString("Key_LoginKey_nCompanyId"), user.GetString("Key_LoginKey_nCNo")});
				
				ArrayList<Params> emails = new ArrayList<Params>();
				
				if (cursor != null && cursor.moveToFirst()) {
					do {
						Params email = new Params();
						email.Set(INDEX, cursor.getLong(cursor.getColumnIndex(INDEX)));
						String key = cursor.getString(cursor.getColumnIndex("Key_CardKey_sNumber"));
						key = SmartAppUtil.decode(key);
						// The decoded stored number goes through the same buildEmailKey step that
						// setEmail and getEmail use, so the resulting key equals the
						// Key_EmailKey_sID those methods wrote for that card.
						key = buildEmailKey(key);
						email.Set("Key_EmailKey_sID", key);
						emails.add(email);
					} while (cursor.moveToNext());
				}	
				
				// Keys are collected first and deletes run afterwards. The cursor loop has
				// finished before any row is removed.
				for (Params email : emails) {
					
					if (!hasMatchingCard(email.GetString("Key_EmailKey_sID"), cards)) {
						db.delete("email_table", String.format("%s = ?", "Key_EmailKey_sID"), new String[] {email.GetString("Key_EmailKey_sID")});
					}					
				}
				
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Throwable t) {
						Logger.error(t);
					}
				}
			}
			
		} 
		
	}
	
	/**
	 * Scans the given cards in order and returns true on the first one whose number matches the
	 * key. An empty list returns false. It does not take LOCK and does not touch the database.
	 */
	public final boolean hasMatchingCard(String key, ArrayList<Params> cards) {
		
		for (Params card : cards) {
			if (isEmailKeyMatch(card.GetString("Key_CardKey_sNumber"), key)) return true;				
		}
		
		return false;
		
	}
	
	/**
	 * Removes cards stored one month ago or earlier, then returns the current login's cards in the
	 * order SQLite yields them, since the query has no ORDER BY. Each number comes back decoded.
	 * The list is empty, never null, when there are none or on error.
	 */
	public ArrayList<Params> getCard() {
		
		deleteExpiredCard();
		
		synchronized (LOCK) {
			
			ArrayList<Params> cards = new ArrayList<Params>();
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();
				
				String query = String.format("select * from %s where %s = ? and %s = ?", "card_table", 
						"Key_LoginKey_nCompanyId", "Key_LoginKey_nCNo");
				Params user = SessionManager.getInstance().getUser();
				
				Cursor cursor = db.rawQuery(query, 
					new String[] { user.GetString("Key_LoginKey_nCompanyId"), user.GetString("Key_LoginKey_nCNo")});
				if (cursor != null && cursor.moveToFirst()) {
					do {
						long index = cursor.getLong(cursor.getColumnIndex(INDEX));
						String name = cursor.getString(cursor.getColumnIndex("Key_CardKey_sName"));
						String number = cursor.getString(cursor.getColumnIndex("Key_CardKey_sNumber"));
						String year = cursor.getString(cursor.getColumnIndex("Key_CardKey_sYear"));
						String month = cursor.getString(cursor.getColumnIndex("Key_CardKey_sMonth"));
						String email = cursor.getString(cursor.getColumnIndex("Key_CardKey_sEmail"));
						int agreeType = cursor.getInt(cursor.getColumnIndex("Key_CardKey_nAgreeType"));
						
						number = SmartAppUtil.decode(number);
						
						Params card = new Params();
						card.Set(INDEX, index);
						card.Set("Key_CardKey_sName", name);
						card.Set("Key_CardKey_sNumber", number);
						card.Set("Key_CardKey_sYear", year);
						card.Set("Key_CardKey_sMonth", month);					
						card.Set("Key_CardKey_sEmail", email);
						card.Set("Key_CardKey_nAgreeType", agreeType);
						cards.add(card);
						
					} while(cursor.moveToNext());
				}				
				
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Throwable t) {
						Logger.error(t);
					}
				}
			}
			
			return cards;
		}
		
	}
	

	/**
	 * Rebuilds the plain form of the email key for a card number and compares it with the decoded
	 * key. Dashes are stripped first; when more than four characters remain, the first four and
	 * the last four are joined after the login ids. For example, 1234-5678-9012-3456 becomes
	 * 1234567890123456, which adds 1234 and 3456. A number of four characters or fewer adds
	 * nothing, so all such cards of one login produce the same key. Any exception, such as a null
	 * number, returns false.
	 */
	public final boolean isEmailKeyMatch(String cardNumber, String key) {

		try {
			Params user = SessionManager.getInstance().getUser();
			
			String pureCardNumber = cardNumber.replace("-", "");
			String prefix = AppUtils.formatJoinString("_", user.GetString("Key_LoginKey_nCompanyId"), 
					user.GetString("Key_LoginKey_nCNo"));
			if (pureCardNumber.length() > 4) {
				prefix = AppUtils.formatJoinString("_",  prefix, pureCardNumber.substring(0, 4), 
						pureCardNumber.substring(pureCardNumber.length() - 4));
			}
			
			return prefix.equals(SmartAppUtil.decode(key));
		} catch (Throwable t) {
			Logger.error(t);
		}
		
		return false;
	}

	/**
	 * Deletes the card row whose id the Params holds under INDEX. That id is set by addCard or
	 * getCard. An id of 0 or less returns 0 without opening the database. The id is read with
	 * GetInt, so it passes through an int.
	 */
	public long deleteCard(Params card) {

		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				
				int index = card.GetInt(INDEX);
				
				if (index > 0) {
					db = getWritableDatabase();

					return db.delete("card_table", String.format("%s = ?", INDEX), 
						new String[] {Long.toString(index)});
				} else {
					return 0;
				}
				
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Throwable t) {
						Logger.error(t);
					}
				}
			}
			
			return 0;
		}

	}

	/**
	 * Insert or update of one email value for a type and a card key. An empty key writes nothing.
	 * The raw key is first turned into its encoded form, and the first row with the same type and
	 * encoded key is updated in place. Unlike most setters, the update does not restamp DATE.
	 */
	public void setEmail(int type, String key, String value) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();
				
				if (!TextUtils.isEmpty(key)) {
					// key is reassigned here, so the rest of the method works only with the
					// encoded form.
					key = buildEmailKey(key);
				
					Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ? and %s  = ?", 
							"email_table", "Key_EmailKey_nType", "Key_EmailKey_sID"),
							new String[] { Integer.toString(type), key });
					
					long index = 0;
					
					if (cursor != null && cursor.moveToFirst()) {
						index = cursor.getLong(cursor.getColumnIndex(INDEX));
					}
					
					ContentValues values = new ContentValues();
					
					values.put("Key_EmailKey_nType", type);
					values.put("Key_EmailKey_sID", key);
					values.put("Key_EmailKey_sValue", value);
					
					if (index > 0) {
						db.update("email_table", values, String.format("%s = ?", INDEX),
								new String[] {Long.toString(index)});
					} else {
						db.insert("email_table", null, values);
					} 
				}
				
			} catch (Throwable t) {
				Logger.error(t);
			}  finally {
				if (db != null) {
					try {
						db.close();
					} catch (Throwable t) {
						Logger.error(t);
					}
				}
			}
			
		} 
	}
	
	/**
	 * Deletes every email row with this type and the encoded form of the key. An empty key returns
	 * before the database is opened.
	 */
	public void deleteEmail(int type, String key) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				
				if (TextUtils.isEmpty(key)) {
					return;
				}
				
				db = getWritableDatabase();
				
				String emailKey = buildEmailKey(key);
				
				db.delete("email_table", "Key_EmailKey_nType= ? and Key_EmailKey_sID = ?",
						new String[] { Integer.toString(type), emailKey });
				
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Throwable t) {
						Logger.error(t);
					}
				}
			}
			
		}
		
	}
	
	// Encoded key made of the login ids and the first and last four digits of the card number
	public final String buildEmailKey(String key) {
		
		// Builds the same dash-stripped login-id-plus-first-and-last-four string as
		// isEmailKeyMatch, then returns SmartAppUtil.encode of it. Any exception, for example a
		// null key failing at replace, is logged and the method returns null. setEmail, getEmail
		// and deleteEmail reject empty keys before they call it.
		try {
			Params user = SessionManager.getInstance().getUser();
			
			key = key.replace("-", ""); 
			
			String prefix = AppUtils.formatJoinString("_", user.GetString("Key_LoginKey_nCompanyId"), 
					user.GetString("Key_LoginKey_nCNo"));
			
			if (key.length() > 4) {
				prefix = AppUtils.formatJoinString("_",  prefix, key.substring(0, 4), key.substring(key.length() - 4));
			}
					
			return SmartAppUtil.encode(prefix);
			
		} catch (Throwable t) {
			Logger.error(t);
		}
		
		return null;
	}
	
	/**
	 * Value of the first email row for this type and encoded key. It returns "" when the key is
	 * empty, no row matches, or the query throws.
	 */
	public String getEmail(int type, String key) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();

				if (!TextUtils.isEmpty(key)) {
					key = buildEmailKey(key);
				
					Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ? and %s  = ?", 
						"email_table", "Key_EmailKey_nType", "Key_EmailKey_sID"),
						new String[] { Integer.toString(type), key });
					if (cursor != null && cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndex("Key_EmailKey_sValue"));
					}
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
			return "";
		}
		
	}
	
	/**
	 * Removes card rows whose DATE is one month old or older. Nothing in this class updates card
	 * rows, so DATE here is the time addCard inserted the row.
	 */
	public final void deleteExpiredCard() {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();

				db.execSQL(String.format("delete from %s where %s <= datetime('now', 'localtime', '-1 month')",
						"card_table", DATE));

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

		}

	}
	
	/**
	 * Empties all twelve tables but keeps their schema; rows are deleted table by table with no
	 * transaction. If one delete throws, the remaining tables in the list are left as they were
	 * and the error is logged.
	 */
	public void release() {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			try {
				Logger.debug("");
				
				db = getWritableDatabase();
				
				db.delete("image_url_table", null, null);
				db.delete("file_table", null, null);
				db.delete("temp_file_table", null, null);
				db.delete("location_table", null, null);
				db.delete("card_table", null, null);
				db.delete("email_table", null, null);
				db.delete("hide_rcp_table", null, null);
				db.delete("alarm_rcp_table", null, null);
				db.delete("account_table", null, null);
				db.delete("rcp_reservation_table", null, null);
				db.delete("delay_rcp_table", null, null);
				db.delete("app_install_mileage_table", null, null);
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch(Throwable t) {
					Logger.error(t);
				}
			}
		}
		
	}
	
	/**
	 * Row id for this TNo under the current login, or 0 when none matches or on error. The
	 * parameter name is used as it stands.
	 */
	public final long getHideRcpIndex(int RcpNo) {

		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				
				Params user = SessionManager.getInstance().getUser();
				
				db = getReadableDatabase();

				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ? and %s = ? and %s = ?", 
						"hide_rcp_table", "Key_LoginKey_nCompanyId", "Key_LoginKey_nCNo", "SQLiteManager_RcpKey_nTNo"),
						new String[] { user.GetString("Key_LoginKey_nCompanyId"), user.GetString("Key_LoginKey_nCNo"),Integer.toString(RcpNo) });
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getLong(cursor.getColumnIndex(INDEX));
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return 0;
		}
		
	}
	
	/**
	 * Adds a TNo to the current login's hidden set at most once. An existing row's id is returned
	 * unchanged, without restamping DATE; otherwise the new row id is returned. This table has no
	 * expiry delete.
	 */
	public long setHideRcp(int RcpNo) {
		
		synchronized (LOCK) {
			
			long index = getHideRcpIndex(RcpNo);
			
			if (index > 0) {
				return index;
			} else {
			
				SQLiteDatabase db = null;
				
				try {

					Logger.debug("");
					
					Params user = SessionManager.getInstance().getUser();

					db = getWritableDatabase();
					
					ContentValues values = new ContentValues();
					values.put("Key_LoginKey_nCompanyId", user.GetInt("Key_LoginKey_nCompanyId"));
					values.put("Key_LoginKey_nCNo", user.GetInt("Key_LoginKey_nCNo"));
					values.put("SQLiteManager_RcpKey_nTNo", RcpNo);
					
					return db.insert("hide_rcp_table", null, values);
				
				} catch(Throwable t) {
					Logger.error(t);
				} finally {
					if (db != null) {
						try {
							db.close();
						} catch (Throwable t) {
							Logger.error(t);
						}
					}
				}
				
				return 0;
			}
		}

	}
		
	/**
	 * TNo values hidden for the current login, in the order SQLite returns them. It returns null
	 * when there are none or the query throws, so callers must handle null as well as an empty
	 * result.
	 */
	public ArrayList<Integer> getHideRcp() {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Params user = SessionManager.getInstance().getUser();
				
				db = getReadableDatabase();

				Cursor cursor = db.query("hide_rcp_table", new String[] { "SQLiteManager_RcpKey_nTNo" },
						String.format("%s = ? and %s = ?", "Key_LoginKey_nCompanyId", "Key_LoginKey_nCNo"), 
						new String[] { user.GetString("Key_LoginKey_nCompanyId"), user.GetString("Key_LoginKey_nCNo") }, 
						null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					ArrayList<Integer> rcps = new ArrayList<Integer>();
					
					do {
						// Column 0 is safe to read here because the projection names only the TNo
						// column.
						rcps.add(cursor.getInt(0));
					} while (cursor.moveToNext());
					
					return rcps;
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
		}
		
		return null;
		
	}
	
	/**
	 * Purges alarms whose time has been reached, then returns the row id for this TNo, or 0. The
	 * lookup uses TNo alone, not the login ids.
	 */
	public long getAlarmRcpIndex(int rcpNo) {
		
		deleteExpiredAlarmRcp();
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();
				
				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ?", 
						"alarm_rcp_table", "SQLiteManager_RcpKey_nTNo"), 
						new String[] { Integer.toString(rcpNo) });
				
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getLong(cursor.getColumnIndex(INDEX));
				}
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
			return 0;
		}
		
	}
	
	/**
	 * Deletes every alarm row whose DATE is at or before the current local time. For example, an
	 * alarm added for 30 minutes ahead is found by getAlarmRcpIndex for those 30 minutes and is
	 * removed by the first lookup after that.
	 */
	public final void deleteExpiredAlarmRcp() {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
								   
				db = getWritableDatabase();
				
				db.execSQL(String.format("delete from %s where %s <= datetime('now', 'localtime')", 
						"alarm_rcp_table", DATE));
				
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					
					if (db != null) {
						db.close();
					}
					
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
		}
		
	}

	/**
	 * Inserts an alarm row whose DATE is the given calendar time, formatted in the JVM's default
	 * time zone. SQLite's 'localtime' must match that zone for the purge to fire at the intended
	 * time. There is no duplicate check, so repeated calls for one TNo add more rows.
	 */
	public long addAlarmRcp(int rcpNo, Calendar calendar) {

		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();
				
				ContentValues values = new ContentValues();
				values.put(DATE, DATE_FORMAT.format(calendar.getTime()));
				values.put("SQLiteManager_RcpKey_nTNo", rcpNo);
				
				return db.insert("alarm_rcp_table", null, values);
				
			} catch(Throwable t) {
				Logger.error(t);

			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch(Throwable t) {
					Logger.error(t);
				}
			}
			
			return 0;
		}
		
	}

	/**
	 * Row id of the current login's account, or 0. When several rows exist, the first one SQLite
	 * yields is used.
	 */
	public final long getAccountIndex() {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();
				
				Params user = SessionManager.getInstance().getUser();
				
				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ? and %s = ?", 
						"account_table", "Key_LoginKey_nCompanyId", "Key_LoginKey_nCNo"),
						new String[] { user.GetString("Key_LoginKey_nCompanyId"), user.GetString("Key_LoginKey_nCNo") });
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getLong(cursor.getColumnIndex(INDEX));
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return 0;
		}
		
	}
	
	/**
	 * Reads the current login's account rows into one Params. Each pass overwrites the same four
	 * keys, so with several rows the last one wins. It returns null when there are none or the
	 * query throws.
	 */
	public Params getAccount() {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();

				Params user = SessionManager.getInstance().getUser();
				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ? and %s = ?", 
					"account_table", "Key_LoginKey_nCompanyId", "Key_LoginKey_nCNo"), 
					new String[] { user.GetString("Key_LoginKey_nCompanyId"), user.GetString("Key_LoginKey_nCNo")});
				if (cursor != null && cursor.moveToFirst()) {
					Params account = new Params();
					do {
						account.Set("Key_AccountKey_nID", cursor.getInt(cursor.getColumnIndex("Key_AccountKey_nID")));
						account.Set("Key_AccountKey_sBank", cursor.getString(cursor.getColumnIndex("Key_AccountKey_sBank")));
						account.Set("Key_AccountKey_sNumber", cursor.getString(cursor.getColumnIndex("Key_AccountKey_sNumber")));
						account.Set("Key_AccountKey_sOwner", cursor.getString(cursor.getColumnIndex("Key_AccountKey_sOwner")));
					} while (cursor.moveToNext());

					return account;
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Throwable t) {
						Logger.error(t);
					}
				}
			}
			return null;
		}

	}
	
	/**
	 * Insert or update of the current login's account. The existing id comes from getAccountIndex,
	 * and an update also restamps DATE. The return value is the row id on insert and the
	 * changed-row count on update.
	 */
	public long setAccount(Params account) {
		
		synchronized (LOCK) {
			
			long accountIndex = getAccountIndex();
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				
				db = getWritableDatabase();
				
				Params user = SessionManager.getInstance().getUser();
				
				ContentValues values = new ContentValues();
				values.put("Key_LoginKey_nCompanyId", user.GetInt("Key_LoginKey_nCompanyId"));
				values.put("Key_LoginKey_nCNo", user.GetInt("Key_LoginKey_nCNo"));
				values.put("Key_AccountKey_nID", account.GetInt("Key_AccountKey_nID"));
				values.put("Key_AccountKey_sBank", account.GetString("Key_AccountKey_sBank"));
				values.put("Key_AccountKey_sNumber", account.GetString("Key_AccountKey_sNumber"));
				values.put("Key_AccountKey_sOwner", account.GetString("Key_AccountKey_sOwner"));

				if (accountIndex <= 0) {
					return db.insert("account_table", null, values);
				} else {
					values.put(DATE, DATE_FORMAT.format(new Date()));
					return db.update("account_table", values, String.format("%s = ?", INDEX), 
						new String[] {Long.toString(accountIndex)});
				}
			} catch(Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch(Throwable t) {
					Logger.error(t);
				}
			}
			
			return 0;
		}
		
	}
	
	/**
	 * Row id of the first reservation row for this TNo, or 0 when none matches or on error. No
	 * login filter applies.
	 */
	public final long getRcpReservationIndex(int RcpNo) {

		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();

				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ?", 
						"rcp_reservation_table", "SQLiteManager_RcpKey_nTNo"),
						new String[] { Integer.toString(RcpNo) });
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getLong(cursor.getColumnIndex(INDEX));
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return 0;
		}
		
	}

	/**
	 * Insert or update of a reservation for this TNo. The alarm minutes and reservation time are
	 * stored as given, and an update restamps DATE, which restarts the ten-month expiry.
	 */
	public long setRcpReservation(int RcpNo, long time, int alarmMinute) {
		
		synchronized (LOCK) {
			
			long index = getRcpReservationIndex(RcpNo);
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");

				db = getWritableDatabase();
				
				ContentValues values = new ContentValues();
				
				values.put("SQLiteManager_RcpKey_nTNo", RcpNo);
				values.put("SQLiteManager_RcpKey_nReserveAlarm", alarmMinute);
				values.put("SQLiteManager_RcpKey_nReserveTime", time);

				if (index <= 0) {
					return db.insert("rcp_reservation_table", null, values);
				} else {
					values.put(DATE, DATE_FORMAT.format(new Date()));
					return db.update("rcp_reservation_table", values, String.format("%s = ?", INDEX), 
						new String[] { Long.toString(index) });
				}
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
			return 0;
		}		

	}

	/**
	 * Purges reservations older than ten months, then returns the reserve time and alarm minutes
	 * for this TNo. The values come back under Key_CallRcpKey_ names rather than the column names.
	 * It returns null when there is no row or on error.
	 */
	public Params getReservation(int RcpNo) {

		deleteExpiredReservation();
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();

				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ?", 
						"rcp_reservation_table", "SQLiteManager_RcpKey_nTNo"),
						new String[] { Integer.toString(RcpNo) });
				if (cursor != null && cursor.moveToFirst()) {
					Params reservation = new Params();
					reservation.Set("Key_CallRcpKey_nReserveTime", cursor.getLong(cursor.getColumnIndex("SQLiteManager_RcpKey_nReserveTime")));
					reservation.Set("Key_CallRcpKey_nReserveAlarm", cursor.getInt(cursor.getColumnIndex("SQLiteManager_RcpKey_nReserveAlarm")));
					
					return reservation;
					
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return null;
		}	

	}
	
	/**
	 * Removes reservation rows whose DATE is ten months old or older.
	 */
	public final void deleteExpiredReservation() {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();

				db.execSQL(String.format("delete from %s where %s <= datetime('now', 'localtime', '-10 month')",
						"rcp_reservation_table", DATE));

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

		}

	}
	
	/**
	 * Row id of the first delay_rcp_table row for this TNo, or 0 when none matches or on error.
	 */
	public final long getDelayRcpIndex(int RcpNo) {

		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();

				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ?", 
						"delay_rcp_table", "SQLiteManager_RcpKey_nTNo"),
						new String[] { Integer.toString(RcpNo) });
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getLong(cursor.getColumnIndex(INDEX));
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return 0;
		}
		
	}

	/**
	 * Insert or update of the title and message for this TNo. An update restamps DATE, which
	 * restarts the ten-day expiry.
	 */
	public long setDelayRcp(int RcpNo, String title, String content) {
		
		synchronized (LOCK) {
			
			long index = getDelayRcpIndex(RcpNo);
			
			SQLiteDatabase db = null;
			
			try {

				Logger.debug("");
				
				db = getWritableDatabase();
				
				ContentValues values = new ContentValues();
				values.put("SQLiteManager_RcpKey_nTNo", RcpNo);
				values.put("Key_MessageKey_sTitle", title);
				values.put("Key_MessageKey_sMessage", content);
				
				if (index > 0) {
					values.put(DATE, DATE_FORMAT.format(new Date()));
					return db.update("delay_rcp_table", values, String.format("%s= ?", INDEX), 
							new String[] {Long.toString(index)});
				} else {
					return db.insert("delay_rcp_table", null, values);
				}	
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					
					if (db != null) {
						db.close();
					}
					
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
			return 0;
		}
		
	}
	
	/**
	 * Purges delay rows ten days old or older, then returns the title and message for this TNo, or
	 * null when there is no row or on error.
	 */
	public Params getDelayRcp(int RcpNo) {
		
		deleteExpiredDelayRcp();
		
		synchronized (LOCK) {
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				
				db = this.getWritableDatabase();
				
				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ?", 
						"delay_rcp_table", "SQLiteManager_RcpKey_nTNo"),
						new String[] { Integer.toString(RcpNo) });
				if (cursor != null && cursor.moveToFirst()) {
					Params delayRcpTable = new Params();
					delayRcpTable.Set("Key_MessageKey_sTitle", cursor.getString(cursor.getColumnIndex("Key_MessageKey_sTitle")));
					delayRcpTable.Set("Key_MessageKey_sMessage", cursor.getString(cursor.getColumnIndex("Key_MessageKey_sMessage")));
					
					return delayRcpTable;
					
				}
				
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
				
			}
			
			return null;
		}
	}
	
	/**
	 * Removes delay_rcp_table rows whose DATE is ten days old or older.
	 */
	public final void deleteExpiredDelayRcp() {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				
				db = getWritableDatabase();
				
				db.execSQL(String.format("delete from %s where %s <= datetime('now', 'localtime', '-10 day')", 
						"delay_rcp_table", DATE));
				
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
		}
		
	}
	
	/**
	 * Deletes all delay rows for this TNo and returns the count removed, or 0.
	 */
	public long deleteDelayRcp(int RcpNo) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getWritableDatabase();
				
				return db.delete("delay_rcp_table", String.format("%s = ?", "SQLiteManager_RcpKey_nTNo"),
					new String[] {Integer.toString(RcpNo)});
				
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
			return 0;
		}
		
	}
	
	/**
	 * Reports whether a delay row exists for this TNo. Unlike getDelayRcp it does not purge first,
	 * so a row ten or more days old still counts here until some purge runs.
	 */
	public boolean isDelayRcp(int rcpNo) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			Cursor cursor;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();
				
				cursor = db.rawQuery(String.format("select * from %s where %s = ?", 
						"delay_rcp_table", "SQLiteManager_RcpKey_nTNo"),
						new String[] { Integer.toString(rcpNo) });
				if (cursor != null && cursor.moveToFirst()) {
					return true;
					
				}		
			} catch (Throwable t) {
				Logger.error(t);
			} finally{
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
			
			return false;
		}
		
	}
	
	/**
	 * Row id of the first install-flag row for this CNo, or 0 when none matches or on error.
	 */
	public long getAppInstallMileageIndex(int userNo) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();
				
				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ?", 
						"app_install_mileage_table", "Key_LoginKey_nCNo"),
						new String[] { Integer.toString(userNo) });
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getLong(cursor.getColumnIndex(INDEX));
				}

			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return 0;
		}
		
	}
	
	/**
	 * Returns the CNo together with the stored flag, placed under whatever key name the caller
	 * passes in. The flag is true only when the column holds 1. It returns null when there is no
	 * row or on error.
	 */
	public Params getAppInstallMileage(int userNo, String installMileage) {
		
		synchronized (LOCK) {
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db = getReadableDatabase();
				
				Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ?", 
						"app_install_mileage_table", "Key_LoginKey_nCNo"),
						new String[] { Integer.toString(userNo) });
				if (cursor != null && cursor.moveToFirst()) {
					Params params = new Params();
					
					params.Set("Key_LoginKey_nCNo", cursor.getInt(cursor.getColumnIndex("Key_LoginKey_nCNo")));
					params.Set(installMileage, cursor.getInt(cursor.getColumnIndex("Key_SQLiteManager_AppKey_StartInstall")) == 1);
					
					return params;
				}

			} catch (Throwable t) {
			
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}

			return null;
		}
		
	}
	
	/**
	 * Insert or update of the install flag for a CNo, stored as 1 or 0. An update restamps DATE.
	 * The return value is the row id on insert and the changed-row count on update.
	 */
	public long setAppInstallMileage(int userNo, boolean isInstallMileage) {
		
		synchronized (LOCK) {
			
			long index = getAppInstallMileageIndex(userNo);
			
			SQLiteDatabase db = null;
			
			try {
				Logger.debug("");
				db =getWritableDatabase();
				
				ContentValues values = new ContentValues();
				values.put("Key_LoginKey_nCNo", userNo);
				values.put("Key_SQLiteManager_AppKey_StartInstall", isInstallMileage ? 1 : 0);
				
				if (index <= 0) {
					return db.insert("app_install_mileage_table", null, values);
				} else {
					values.put(DATE, DATE_FORMAT.format(new Date()));
					return db.update("app_install_mileage_table", values, String.format("%s = ?", INDEX), 
							new String[] { Long.toString(index) });
				}
				
			} catch(Throwable t) {
				Logger.error(t);
			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Throwable t) {
					Logger.error(t);
				}
			}
		
			return 0;
		}
		
	}
	
	/**
	 * Drops every table listed in sqlite_master except names starting with sqlite_, which SQLite
	 * reserves for its own tables. It returns true once all drops have run and false if anything
	 * threw, which makes onUpgrade fall back to its fixed drop list. It works on the connection it
	 * is given and does not take LOCK.
	 */
	public final boolean dropAllTables(SQLiteDatabase db) {
		
		try {
			Logger.debug("");
			
			Cursor cur = db.rawQuery("select name from sqlite_master where type='table'", null);
			
			ArrayList<String> tableNames = new ArrayList<String>();
			
			// Table names are copied into a list before any drop runs, so the schema is not
			// changed while the cursor over sqlite_master is still being read.
			if (cur != null && cur.moveToFirst()) {
				while (!cur.isAfterLast()) {
					tableNames.add(cur.getString(0));
					cur.moveToNext();
				}
			}
			
			for (String name : tableNames) {
				if (name.startsWith("sqlite_")) continue;
				String dropQuery = "drop table if exists " + name;
				db.execSQL(dropQuery);
			}
			
			return true;
	
		} catch (Throwable t) {
			Logger.error(t);
		}
		
		return false;
	}

}
