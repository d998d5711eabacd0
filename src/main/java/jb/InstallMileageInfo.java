package jb;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of app_install_mileage_table: whether the install-mileage popup is turned off for a cNo.
 * An index of 0 means not stored yet.
 */
@Entity(tableName = "app_install_mileage_table")
public class InstallMileageInfo {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "smartapp_sql_column_index")
    private long nIndex;

    /**
     * No unique index is declared, so the table can hold more than one row for the same customer.
     */
    @ColumnInfo(name = "Key_LoginKey_nCNo", defaultValue = "0")
    private int nCNo;

    @ColumnInfo(name = "smartapp_sql_column_date", defaultValue = "CURRENT_TIMESTAMP")
    private String sDate;

    /**
     * Room stores the boolean as INTEGER 1 or 0, and the default 0 reads back as false.
     */
    @ColumnInfo(name = "Key_SQLiteManager_AppKey_StartInstall", defaultValue = "0")
    private boolean bDisableInstallMileageDlg;

    public long getNIndex() { return nIndex; }
    public void setNIndex(long nIndex) { this.nIndex = nIndex; }
    public int getNCNo() { return nCNo; }
    public void setNCNo(int nCNo) { this.nCNo = nCNo; }
    public String getSDate() { return sDate; }
    public void setSDate(String sDate) { this.sDate = sDate; }
    public boolean isBDisableInstallMileageDlg() { return bDisableInstallMileageDlg; }
    public void setBDisableInstallMileageDlg(boolean bDisableInstallMileageDlg) { this.bDisableInstallMileageDlg = bDisableInstallMileageDlg; }
}
