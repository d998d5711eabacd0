package com.lantevik.smartapp.data.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.dao.AccountDao;
import app.dao.CardDao;
import app.dao.ImageUrlDao;
import app.dao.InstallMileageDao;
import app.dao.ItemDao;

import jb.AccountInfo;
import jb.CardInfo;
import jb.EmailEntity;
import jb.ImageUrlEntity;
import jb.InstallMileageInfo;

/**
 * The Room database of RallaTorDatabase_Impl (schema version 2): five tables, one DAO each.
 * Room.databaseBuilder(context, RallaTorDatabase.class, name) builds it through the _Impl.
 */
@Database(entities = {AccountInfo.class, InstallMileageInfo.class, CardInfo.class, EmailEntity.class, ImageUrlEntity.class}, version = 2, exportSchema = false)
public abstract class RallaTorDatabase extends RoomDatabase {

    public abstract AccountDao accountDao();

    public abstract InstallMileageDao appInstallMileageDao();

    public abstract CardDao cardDao();

    public abstract ItemDao emailDao();

    public abstract ImageUrlDao imageUrlDao();
}
