package jb;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of email_table: the receipt e-mail (sValue) kept for a card, keyed by type and sID.
 */
@Entity(tableName = "email_table")
public class EmailEntity {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "smartapp_sql_column_index")
    private Long nIndex;

    @ColumnInfo(name = "smartapp_sql_column_date", defaultValue = "CURRENT_TIMESTAMP")
    private String sDate;

    /**
     * No unique index is declared, so the table itself allows several rows with the same sID and
     * nType.
     */
    @ColumnInfo(name = "Key_EmailKey_sID", defaultValue = "''")
    private String sID;

    /**
     * Boxed, so it can be null in memory even though the column default is 0.
     */
    @ColumnInfo(name = "Key_EmailKey_nType", defaultValue = "0")
    private Integer nType;

    @ColumnInfo(name = "Key_EmailKey_sValue", defaultValue = "''")
    private String sValue;

    public Long getNIndex() { return nIndex; }
    public void setNIndex(Long nIndex) { this.nIndex = nIndex; }
    public String getSDate() { return sDate; }
    public void setSDate(String sDate) { this.sDate = sDate; }
    public String getSID() { return sID; }
    public void setSID(String sID) { this.sID = sID; }
    public Integer getNType() { return nType; }
    public void setNType(Integer nType) { this.nType = nType; }
    public String getSValue() { return sValue; }
    public void setSValue(String sValue) { this.sValue = sValue; }
}
