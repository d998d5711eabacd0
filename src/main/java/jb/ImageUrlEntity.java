package jb;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of image_url_table: the Glide cache signature kept for an image URL.
 */
@Entity(tableName = "image_url_table")
public class ImageUrlEntity {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "smartapp_sql_column_index")
    private Long nIndex;

    @ColumnInfo(name = "ImageUrlKey_sUrl", defaultValue = "''")
    private String sUrl;

    /**
     * Both columns default to an empty string, and no unique index stops one URL from appearing in
     * several rows.
     */
    @ColumnInfo(name = "ImageUrlKey_sSignature", defaultValue = "''")
    private String sSignature;

    public Long getNIndex() { return nIndex; }
    public void setNIndex(Long nIndex) { this.nIndex = nIndex; }
    public String getSUrl() { return sUrl; }
    public void setSUrl(String sUrl) { this.sUrl = sUrl; }
    public String getSSignature() { return sSignature; }
    public void setSSignature(String sSignature) { this.sSignature = sSignature; }
}
