/*
 * Plain holder pairing a byte array with a separate size count.
 */
package app.core2;

public class DataBlock
{
	public int nSize;
	public byte[] szData;
}
