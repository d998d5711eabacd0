/*
 * Room entity for card_table holding a holder name, number, expiry year and month as text, a
 * receipt e-mail and an agreement type, tied to a company and a customer by nCompanyId and nCNo.
 */
package jb;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of card_table: a payment card stored on the device. An index of 0 means not stored yet.
 */
@Entity(tableName = "card_table")
public class CardInfo {

    /**
     * A primitive int, so Room treats 0 as unset and lets SQLite assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "smartapp_sql_column_index")
    private int nSqlIndex;

    /**
     * Falls back to the UTC CURRENT_TIMESTAMP text only when an insert leaves the column out.
     */
    @ColumnInfo(name = "smartapp_sql_column_date", defaultValue = "CURRENT_TIMESTAMP")
    private String sDate;

    @ColumnInfo(name = "Key_LoginKey_nCompanyId", defaultValue = "0")
    private int nCompanyId;

    @ColumnInfo(name = "Key_LoginKey_nCNo", defaultValue = "0")
    private int nCNo;

    @ColumnInfo(name = "Key_CardKey_sName", defaultValue = "''")
    private String sName;

    @ColumnInfo(name = "Key_CardKey_sNumber", defaultValue = "''")
    private String sNumber;

    /**
     * Year and month are text columns, so any leading zeros are kept as given.
     */
    @ColumnInfo(name = "Key_CardKey_sYear", defaultValue = "''")
    private String sYear;

    @ColumnInfo(name = "Key_CardKey_sMonth", defaultValue = "''")
    private String sMonth;

    /**
     * Unlike the other text columns, the default here is the text 0 rather than an empty string.
     */
    @ColumnInfo(name = "Key_CardKey_sEmail", defaultValue = "'0'")
    private String sEmail;

    /**
     * A plain int with default 0; no value is checked here.
     */
    @ColumnInfo(name = "Key_CardKey_nAgreeType", defaultValue = "0")
    private int nAgreeType;

    public int getNSqlIndex() { return nSqlIndex; }
    public void setNSqlIndex(int nSqlIndex) { this.nSqlIndex = nSqlIndex; }
    public String getSDate() { return sDate; }
    public void setSDate(String sDate) { this.sDate = sDate; }
    public int getNCompanyId() { return nCompanyId; }
    public void setNCompanyId(int nCompanyId) { this.nCompanyId = nCompanyId; }
    public int getNCNo() { return nCNo; }
    public void setNCNo(int nCNo) { this.nCNo = nCNo; }
    public String getSName() { return sName; }
    public void setSName(String sName) { this.sName = sName; }
    public String getSNumber() { return sNumber; }
    public void setSNumber(String sNumber) { this.sNumber = sNumber; }
    public String getSYear() { return sYear; }
    public void setSYear(String sYear) { this.sYear = sYear; }
    public String getSMonth() { return sMonth; }
    public void setSMonth(String sMonth) { this.sMonth = sMonth; }
    public String getSEmail() { return sEmail; }
    public void setSEmail(String sEmail) { this.sEmail = sEmail; }
    public int getNAgreeType() { return nAgreeType; }
    public void setNAgreeType(int nAgreeType) { this.nAgreeType = nAgreeType; }
}
