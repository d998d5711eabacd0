/*
 * Common read-only view of a gallery entry, plus shared constants: CAMERA_ID is the id of every
 * capture, and TOTAL names the all-images album.
 */
package gallery;

import android.net.Uri;

public interface MediaItem
{
	String CAMERA_ID = Long.toOctalString(9223372036854775806L);
	String EMPTY = "EMPTY";
	String KEY_MAX = "Gallery_KEY_MAX";
	String KEY_TYPE = "Gallery_KEY_TYPE";
	String KEY_URI = "Gallery_KEY_URI";
	String TOTAL = "전체보기";
	
	public static enum MediaType
	{
		IMAGE, VIDEO;
	}

	public String getAlbum();
	public long getDate();
	public String getId();
	public MediaType getType();
	public Uri getUri();
}
