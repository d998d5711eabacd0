/*
 * Holds one album's name and image count; toString renders them as name(count), so album "A" with
 * 3 images prints "A(3)".
 */
package gallery;

public class AlbumInfo
{
	public String name;
	public int count;

	public AlbumInfo(String name, int count)
	{
		this.name = name;
		this.count = count;
	}

	@Override
	public String toString()
	{
		return String.format("%s(%d)", name, count);
	}

	public int getCount()
	{
		return this.count;
	}

	public String getName()
	{
		return this.name;
	}

	public void setCount(int value)
	{
		this.count = value;
	}

	public void setName(String value)
	{
		this.name = value;
	}
}
