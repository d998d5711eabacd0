/*
 * Plain holder for a column count and an end position.
 */
package app.core2;

public class ColumnInfo {
	
	public int nColCount;
	public int nEndPos;
}
