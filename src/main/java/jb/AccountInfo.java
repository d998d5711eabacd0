package jb;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of account_table: the withdrawal account kept for a customer (cNo) of a company.
 */
@Entity(tableName = "account_table")
public class AccountInfo {

    /**
     * Boxed, so a new row can leave it null and have SQLite assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "smartapp_sql_column_index")
    private Long nIndex;

    /**
     * CURRENT_TIMESTAMP gives UTC text in the form YYYY-MM-DD HH:MM:SS; a column default applies
     * only to an insert that leaves the column out.
     */
    @ColumnInfo(name = "smartapp_sql_column_date", defaultValue = "CURRENT_TIMESTAMP")
    private String sDate;

    /**
     * The company id and cNo together identify the customer a row belongs to.
     */
    @ColumnInfo(name = "Key_LoginKey_nCompanyId", defaultValue = "0")
    private int nCompanyId;

    @ColumnInfo(name = "Key_LoginKey_nCNo", defaultValue = "0")
    private int nCNo;

    /**
     * Stored as given; no unique index is declared, so the table allows repeated values.
     */
    @ColumnInfo(name = "Key_AccountKey_nID", defaultValue = "0")
    private int nID;

    @ColumnInfo(name = "Key_AccountKey_sBank", defaultValue = "''")
    private String sBank;

    @ColumnInfo(name = "Key_AccountKey_sOwner", defaultValue = "''")
    private String sOwner;

    @ColumnInfo(name = "Key_AccountKey_sNumber", defaultValue = "''")
    private String sNumber;

    public Long getNIndex() { return nIndex; }
    public void setNIndex(Long nIndex) { this.nIndex = nIndex; }
    public String getSDate() { return sDate; }
    public void setSDate(String sDate) { this.sDate = sDate; }
    public int getNCompanyId() { return nCompanyId; }
    public void setNCompanyId(int nCompanyId) { this.nCompanyId = nCompanyId; }
    public int getNCNo() { return nCNo; }
    public void setNCNo(int nCNo) { this.nCNo = nCNo; }
    public int getNID() { return nID; }
    public void setNID(int nID) { this.nID = nID; }
    public String getSBank() { return sBank; }
    public void setSBank(String sBank) { this.sBank = sBank; }
    public String getSOwner() { return sOwner; }
    public void setSOwner(String sOwner) { this.sOwner = sOwner; }
    public String getSNumber() { return sNumber; }
    public void setSNumber(String sNumber) { this.sNumber = sNumber; }
}
