/*
 * Builds the Room database behind RallaTorDatabase for five tables: account, app install mileage,
 * card, email and image URL. createOpenHelper wraps a RoomOpenHelper delegate that creates the
 * tables and the room_master_table row on a fresh file, drops them on destructive migration,
 * checks every live table against the expected column layout, and passes create, open and
 * destructive-migration events to registered callbacks. The same five table names appear in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so adding or renaming a table means editing all of them. Each DAO accessor builds its
 * implementation, bound to this database, on first call and returns that same instance afterwards.
 */
package com.lantevik.smartapp.data.db;

import app.dao.AccountDao;
import app.dao.AccountDaoImpl;
import app.dao.CardDao;
import app.dao.CardDaoImpl;
import app.dao.EmailDaoImpl;
import app.dao.ImageUrlDao;
import app.dao.ImageUrlDaoImpl;
import app.dao.InstallMileageDao;
import app.dao.InstallMileageDaoImpl;
import app.dao.ItemDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Backs RallaTorDatabase with five tables, and hands out one lazily built DAO per table for the
 * life of this database object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RallaTorDatabase_Impl extends RallaTorDatabase {
  // Holds the AccountDao once built; volatile so a thread that sees it non-null outside the lock
  // also sees the fully built object.
  public volatile AccountDao cachedAccountDao;

  // Same lazy, volatile cache, here for the install mileage DAO returned by appInstallMileageDao.
  public volatile InstallMileageDao cachedAppInstallMileageDao;

  // Same lazy, volatile cache, here for the card DAO.
  public volatile CardDao cachedCardDao;

  // Typed as ItemDao but filled with an EmailDaoImpl by emailDao, so this type and
  // getRequiredTypeConverters must change together.
  public volatile ItemDao cachedEmailDao;

  // Same lazy, volatile cache, here for the image URL DAO.
  public volatile ImageUrlDao cachedImageUrlDao;


  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version; the first string passed after the
    // delegate must equal the one written into room_master_table in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column types, NOT NULL flags and DEFAULT texts here must match onValidateSchema exactly;
        // in this table the index column has no NOT NULL, so its validation entry uses false for
        // notNull.
        db.execSQL("CREATE TABLE IF NOT EXISTS `account_table` (`smartapp_sql_column_index` INTEGER PRIMARY KEY AUTOINCREMENT, `smartapp_sql_column_date` TEXT DEFAULT CURRENT_TIMESTAMP, `Key_LoginKey_nCompanyId` INTEGER NOT NULL DEFAULT 0, `Key_LoginKey_nCNo` INTEGER NOT NULL DEFAULT 0, `Key_AccountKey_nID` INTEGER NOT NULL DEFAULT 0, `Key_AccountKey_sBank` TEXT DEFAULT '', `Key_AccountKey_sOwner` TEXT DEFAULT '', `Key_AccountKey_sNumber` TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_install_mileage_table` (`smartapp_sql_column_index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Key_LoginKey_nCNo` INTEGER NOT NULL DEFAULT 0, `smartapp_sql_column_date` TEXT DEFAULT CURRENT_TIMESTAMP, `Key_SQLiteManager_AppKey_StartInstall` INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `card_table` (`smartapp_sql_column_index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `smartapp_sql_column_date` TEXT DEFAULT CURRENT_TIMESTAMP, `Key_LoginKey_nCompanyId` INTEGER NOT NULL DEFAULT 0, `Key_LoginKey_nCNo` INTEGER NOT NULL DEFAULT 0, `Key_CardKey_sName` TEXT DEFAULT '', `Key_CardKey_sNumber` TEXT DEFAULT '', `Key_CardKey_sYear` TEXT DEFAULT '', `Key_CardKey_sMonth` TEXT DEFAULT '', `Key_CardKey_sEmail` TEXT DEFAULT '0', `Key_CardKey_nAgreeType` INTEGER NOT NULL DEFAULT 0)");
        // Key_EmailKey_nType has a default but no NOT NULL, unlike the other INTEGER key columns,
        // and its validation entry mirrors that with false.
        db.execSQL("CREATE TABLE IF NOT EXISTS `email_table` (`smartapp_sql_column_index` INTEGER PRIMARY KEY AUTOINCREMENT, `smartapp_sql_column_date` TEXT DEFAULT CURRENT_TIMESTAMP, `Key_EmailKey_sID` TEXT DEFAULT '', `Key_EmailKey_nType` INTEGER DEFAULT 0, `Key_EmailKey_sValue` TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE IF NOT EXISTS `image_url_table` (`smartapp_sql_column_index` INTEGER PRIMARY KEY AUTOINCREMENT, `ImageUrlKey_sUrl` TEXT DEFAULT '', `ImageUrlKey_sSignature` TEXT DEFAULT '')");
        // Created after the five tables; its single stored row lets a later open compare the
        // file's schema string with the one compiled into this class.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id overwrites any earlier row, so the table never holds
        // more than one schema string.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '40c402ed2ce5cc2c0313cf4daa06bb86')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Uses IF EXISTS so a partly built file, with some tables missing, can still be cleared
        // before createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `account_table`");
        db.execSQL("DROP TABLE IF EXISTS `app_install_mileage_table`");
        db.execSQL("DROP TABLE IF EXISTS `card_table`");
        db.execSQL("DROP TABLE IF EXISTS `email_table`");
        db.execSQL("DROP TABLE IF EXISTS `image_url_table`");
        // mCallbacks may be null when no callbacks were registered, so every relay loop checks it
        // first; each callback is told after all five tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Runs only when the file was newly created, after createAllTables, so callbacks can seed
        // data into existing tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the open handle on the base class before the tracker setup below, which works on
        // that same database.
        mDatabase = db;
        // Sets up change tracking for the tables named in createInvalidationTracker; callbacks run
        // afterwards so anything they write is already tracked.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops any FTS sync triggers before migrations run so a migration can alter tables
        // without stale triggers firing.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Builds an expected TableInfo per table, reads the live one with TableInfo.read and returns
      // at the first mismatch, whose message names the table, the entity class and both layouts;
      // later tables are then not checked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsAccountTable = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, SQL type, notNull, primary key position (1 for the key, 0
        // otherwise), default value as SQL text and where the definition came from.
        _columnsAccountTable.put("smartapp_sql_column_index", new TableInfo.Column("smartapp_sql_column_index", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("smartapp_sql_column_date", new TableInfo.Column("smartapp_sql_column_date", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("Key_LoginKey_nCompanyId", new TableInfo.Column("Key_LoginKey_nCompanyId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("Key_LoginKey_nCNo", new TableInfo.Column("Key_LoginKey_nCNo", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("Key_AccountKey_nID", new TableInfo.Column("Key_AccountKey_nID", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("Key_AccountKey_sBank", new TableInfo.Column("Key_AccountKey_sBank", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("Key_AccountKey_sOwner", new TableInfo.Column("Key_AccountKey_sOwner", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("Key_AccountKey_sNumber", new TableInfo.Column("Key_AccountKey_sNumber", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountTable = new TableInfo("account_table", _columnsAccountTable, _foreignKeysAccountTable, _indicesAccountTable);
        final TableInfo _existingAccountTable = TableInfo.read(db, "account_table");
        // TableInfo equality compares columns, foreign keys and indices, so one changed default
        // fails the table: for example, if the file held DEFAULT 1 for Key_AccountKey_nID, this
        // test is true and opening fails.
        if (!_infoAccountTable.equals(_existingAccountTable)) {
          return new RoomOpenHelper.ValidationResult(false, "account_table(com.lantevik.smartapp.data.db.model.AccountEntity).\n"
                  + " Expected:\n" + _infoAccountTable + "\n"
                  + " Found:\n" + _existingAccountTable);
        }
        final HashMap<String, TableInfo.Column> _columnsAppInstallMileageTable = new HashMap<String, TableInfo.Column>(4);
        // Here notNull is true because this table's DDL adds NOT NULL to the AUTOINCREMENT key,
        // unlike account_table.
        _columnsAppInstallMileageTable.put("smartapp_sql_column_index", new TableInfo.Column("smartapp_sql_column_index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppInstallMileageTable.put("Key_LoginKey_nCNo", new TableInfo.Column("Key_LoginKey_nCNo", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppInstallMileageTable.put("smartapp_sql_column_date", new TableInfo.Column("smartapp_sql_column_date", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsAppInstallMileageTable.put("Key_SQLiteManager_AppKey_StartInstall", new TableInfo.Column("Key_SQLiteManager_AppKey_StartInstall", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppInstallMileageTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppInstallMileageTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppInstallMileageTable = new TableInfo("app_install_mileage_table", _columnsAppInstallMileageTable, _foreignKeysAppInstallMileageTable, _indicesAppInstallMileageTable);
        final TableInfo _existingAppInstallMileageTable = TableInfo.read(db, "app_install_mileage_table");
        if (!_infoAppInstallMileageTable.equals(_existingAppInstallMileageTable)) {
          return new RoomOpenHelper.ValidationResult(false, "app_install_mileage_table(com.lantevik.smartapp.data.db.model.AppInstallMileageEntity).\n"
                  + " Expected:\n" + _infoAppInstallMileageTable + "\n"
                  + " Found:\n" + _existingAppInstallMileageTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCardTable = new HashMap<String, TableInfo.Column>(10);
        _columnsCardTable.put("smartapp_sql_column_index", new TableInfo.Column("smartapp_sql_column_index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardTable.put("smartapp_sql_column_date", new TableInfo.Column("smartapp_sql_column_date", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsCardTable.put("Key_LoginKey_nCompanyId", new TableInfo.Column("Key_LoginKey_nCompanyId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCardTable.put("Key_LoginKey_nCNo", new TableInfo.Column("Key_LoginKey_nCNo", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCardTable.put("Key_CardKey_sName", new TableInfo.Column("Key_CardKey_sName", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCardTable.put("Key_CardKey_sNumber", new TableInfo.Column("Key_CardKey_sNumber", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCardTable.put("Key_CardKey_sYear", new TableInfo.Column("Key_CardKey_sYear", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCardTable.put("Key_CardKey_sMonth", new TableInfo.Column("Key_CardKey_sMonth", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // The default is the quoted text '0', matching DEFAULT '0' in the DDL; writing 0 or ''
        // here would fail validation on every open.
        _columnsCardTable.put("Key_CardKey_sEmail", new TableInfo.Column("Key_CardKey_sEmail", "TEXT", false, 0, "'0'", TableInfo.CREATED_FROM_ENTITY));
        _columnsCardTable.put("Key_CardKey_nAgreeType", new TableInfo.Column("Key_CardKey_nAgreeType", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardTable = new TableInfo("card_table", _columnsCardTable, _foreignKeysCardTable, _indicesCardTable);
        final TableInfo _existingCardTable = TableInfo.read(db, "card_table");
        if (!_infoCardTable.equals(_existingCardTable)) {
          return new RoomOpenHelper.ValidationResult(false, "card_table(com.lantevik.smartapp.data.db.model.CardEntity).\n"
                  + " Expected:\n" + _infoCardTable + "\n"
                  + " Found:\n" + _existingCardTable);
        }
        final HashMap<String, TableInfo.Column> _columnsEmailTable = new HashMap<String, TableInfo.Column>(5);
        // The key column is nullable in email_table, matching its DDL, which has no NOT NULL on
        // the primary key.
        _columnsEmailTable.put("smartapp_sql_column_index", new TableInfo.Column("smartapp_sql_column_index", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("smartapp_sql_column_date", new TableInfo.Column("smartapp_sql_column_date", "TEXT", false, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("Key_EmailKey_sID", new TableInfo.Column("Key_EmailKey_sID", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("Key_EmailKey_nType", new TableInfo.Column("Key_EmailKey_nType", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsEmailTable.put("Key_EmailKey_sValue", new TableInfo.Column("Key_EmailKey_sValue", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailTable = new TableInfo("email_table", _columnsEmailTable, _foreignKeysEmailTable, _indicesEmailTable);
        final TableInfo _existingEmailTable = TableInfo.read(db, "email_table");
        if (!_infoEmailTable.equals(_existingEmailTable)) {
          return new RoomOpenHelper.ValidationResult(false, "email_table(com.lantevik.smartapp.data.db.model.EmailEntity).\n"
                  + " Expected:\n" + _infoEmailTable + "\n"
                  + " Found:\n" + _existingEmailTable);
        }
        final HashMap<String, TableInfo.Column> _columnsImageUrlTable = new HashMap<String, TableInfo.Column>(3);
        _columnsImageUrlTable.put("smartapp_sql_column_index", new TableInfo.Column("smartapp_sql_column_index", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageUrlTable.put("ImageUrlKey_sUrl", new TableInfo.Column("ImageUrlKey_sUrl", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsImageUrlTable.put("ImageUrlKey_sSignature", new TableInfo.Column("ImageUrlKey_sSignature", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageUrlTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageUrlTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageUrlTable = new TableInfo("image_url_table", _columnsImageUrlTable, _foreignKeysImageUrlTable, _indicesImageUrlTable);
        final TableInfo _existingImageUrlTable = TableInfo.read(db, "image_url_table");
        if (!_infoImageUrlTable.equals(_existingImageUrlTable)) {
          return new RoomOpenHelper.ValidationResult(false, "image_url_table(com.lantevik.smartapp.data.db.model.ImageUrlEntity).\n"
                  + " Expected:\n" + _infoImageUrlTable + "\n"
                  + " Found:\n" + _existingImageUrlTable);
        }
        // Reached only when all five tables match; a null message is fine because it is shown only
        // on failure.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "40c402ed2ce5cc2c0313cf4daa06bb86", "ec0bc1e218b4b687394228bb29540855");
    // Passes the configured file name and the delegate callback to whichever SQLite helper factory
    // the configuration supplies, so that factory decides how the file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist, so both maps stay empty and only the five base
    // tables are watched.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "account_table","app_install_mileage_table","card_table","email_table","image_url_table");
  }

  @Override
  public void clearAllTables() {
    // Deleting rows and vacuuming block on disk work, so this refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Runs all five deletes in one transaction, so a failure part way leaves every table
      // unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `account_table`");
      _db.execSQL("DELETE FROM `app_install_mileage_table`");
      _db.execSQL("DELETE FROM `card_table`");
      _db.execSQL("DELETE FROM `email_table`");
      _db.execSQL("DELETE FROM `image_url_table`");
      // Marks success only after the last delete; if any delete throws, endTransaction below rolls
      // the whole batch back.
      super.setTransactionSuccessful();
    } finally {
      // Each cleanup step is in finally so it runs whether or not the deletes succeeded.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file before VACUUM, and the
      // cursor is closed at once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller is still in
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    // Each entry pairs a DAO interface with the converter classes its implementation declares, so
    // the base class can check that each required converter was supplied.
    _result.put(AccountDao.class, AccountDaoImpl.getRequiredConverters());
    _result.put(InstallMileageDao.class, InstallMileageDaoImpl.getRequiredConverters());
    _result.put(CardDao.class, CardDaoImpl.getRequiredConverters());
    // The key is ItemDao while the converters come from EmailDaoImpl, matching the pairing in
    // emailDao.
    _result.put(ItemDao.class, EmailDaoImpl.getRequiredConverters());
    _result.put(ImageUrlDao.class, ImageUrlDaoImpl.getRequiredConverters());
    return _result;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration needs a spec class, so an empty set is returned.
    final HashSet<Class<? extends AutoMigrationSpec>> _retSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _retSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are defined; version changes must come from migrations supplied elsewhere
    // or fall back to a destructive rebuild.
    return Arrays.asList();
  }

  @Override
  public AccountDao accountDao() {
    // Fast path without locking once the DAO exists; the volatile read makes the published
    // instance visible.
    if (cachedAccountDao != null) {
      return cachedAccountDao;
    } else {
      // Locks on this database, which every DAO accessor here shares, so two threads cannot both
      // build an instance.
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // first check and acquiring the lock.
        if(cachedAccountDao == null) {
          cachedAccountDao = new AccountDaoImpl(this);
        }
        return cachedAccountDao;
      }
    }
  }

  @Override
  public InstallMileageDao appInstallMileageDao() {
    // Same double-checked lazy build as accountDao, for the install mileage DAO.
    if (cachedAppInstallMileageDao != null) {
      return cachedAppInstallMileageDao;
    } else {
      synchronized(this) {
        if(cachedAppInstallMileageDao == null) {
          cachedAppInstallMileageDao = new InstallMileageDaoImpl(this);
        }
        return cachedAppInstallMileageDao;
      }
    }
  }

  @Override
  public CardDao cardDao() {
    // Same double-checked lazy build as accountDao, for the card DAO.
    if (cachedCardDao != null) {
      return cachedCardDao;
    } else {
      synchronized(this) {
        if(cachedCardDao == null) {
          cachedCardDao = new CardDaoImpl(this);
        }
        return cachedCardDao;
      }
    }
  }

  @Override
  public ItemDao emailDao() {
    // Same double-checked lazy build as accountDao; the returned ItemDao is backed by an
    // EmailDaoImpl.
    if (cachedEmailDao != null) {
      return cachedEmailDao;
    } else {
      synchronized(this) {
        if(cachedEmailDao == null) {
          cachedEmailDao = new EmailDaoImpl(this);
        }
        return cachedEmailDao;
      }
    }
  }

  @Override
  public ImageUrlDao imageUrlDao() {
    // Same double-checked lazy build as accountDao, for the image URL DAO.
    if (cachedImageUrlDao != null) {
      return cachedImageUrlDao;
    } else {
      synchronized(this) {
        if(cachedImageUrlDao == null) {
          cachedImageUrlDao = new ImageUrlDaoImpl(this);
        }
        return cachedImageUrlDao;
      }
    }
  }
}
