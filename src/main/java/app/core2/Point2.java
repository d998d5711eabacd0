/*
 * Mutable integer X/Y pair whose fields are set by the constructor.
 */
package app.core2;

public class Point2 {
	public int nPosX, nPosY;
	
	public Point2(int x, int y)
	{
		nPosX = x;
		nPosY = y;
	}
}
