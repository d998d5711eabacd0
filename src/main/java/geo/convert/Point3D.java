package geo.convert;

/**
 * Mutable holder. The two-argument constructor sets z to 0, and the no-argument one leaves all
 * fields at 0.0.
 */
public class Point3D
{
	public double x;
	public double y;
	public double z;
	
	public Point3D() {}
	
	public Point3D(double inputX, double inputY)
	{
		x = inputX;
		y = inputY;
		z = 0;
	}
	
	public Point3D(double inputX, double inputY, double inputZ)
	{
		x = inputX;
		y = inputY;
		z = inputZ;
	}
	
	/**
	 * 
	 * @return x
	 * Method returns x
	 */
	public double getX() 
	{
		return (double) x;
	}
	/**
	 * 
	 * @return y
	 * Method returns y
	 */
	public double getY()
	{
		return (double) y;
	}
	/**
	 * 
	 * @return z
	 * Method returns z
	 */
	public double getZ()
	{
		return (double) z;
	}

}
