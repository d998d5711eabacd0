/*
 * An image entry held by the gallery index, storing id, MIME type, album, date and URI, and passed
 * between components as a Parcelable. writeToParcel and readFromParcel use the same field order,
 * which CREATOR relies on to rebuild an item.
 */
package gallery;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.core2.Logger;

public class ImageItem implements MediaItem, Parcelable
{
	public String id;
	public String mimeType;
	public String album;
	public long date;
	public Uri uri;

	/**
	 * Rebuilds items through the Parcel constructor, which delegates to readFromParcel.
	 */
	public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>()
	{
		@Override
		public ImageItem createFromParcel(Parcel in)
		{
			return new ImageItem(in);
		}

		@Override
		public ImageItem[] newArray(int size)
		{
			return new ImageItem[size];
		}
	};

	public ImageItem(String id, String mimeType, String album, long date, Uri uri)
	{
		this.id = id;
		this.mimeType = mimeType;
		this.album = album;
		this.date = date;
		this.uri = uri;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Must read in writeToParcel's order: id, mimeType, album, date, then uri. A read error is
	 * logged and leaves later fields at their defaults.
	 */
	public void readFromParcel(Parcel in)
	{
		if (in == null) {
			return;
		}

		try {
			id = in.readString();
			mimeType = in.readString();
			album = in.readString();
			date = in.readLong();
			uri = Uri.CREATOR.createFromParcel(in);
		} catch (Throwable th) {
			Logger.error(th);
		}
	}

	/**
	 * Copies every field from other; a null other throws on the first read inside the try and
	 * leaves this item unchanged.
	 */
	public void set(ImageItem other)
	{
		try {
			id = other.getId();
			mimeType = other.getMime();
			album = other.getAlbum();
			date = other.getDate();
			uri = other.getUri();
		} catch (Throwable th) {
			Logger.error(th);
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		if (out == null) {
			return;
		}

		try {
			out.writeString(id);
			out.writeString(mimeType);
			out.writeString(album);
			out.writeLong(date);
			// Uri.writeToParcel also handles a null uri, which Uri.CREATOR reads back as null.
			Uri.writeToParcel(out, uri);
		} catch (Throwable th) {
			Logger.error(th);
		}
	}

	public ImageItem(Parcel in)
	{
		readFromParcel(in);
	}

	@Override
	public String getAlbum()
	{
		return album;
	}

	@Override
	public long getDate()
	{
		return date;
	}

	@Override
	public String getId()
	{
		return id;
	}

	public String getMime()
	{
		return mimeType;
	}

	/**
	 * Always IMAGE, which GalleryManager checks before casting a MediaItem to ImageItem.
	 */
	@Override
	public MediaItem.MediaType getType()
	{
		return MediaItem.MediaType.IMAGE;
	}

	@Override
	public Uri getUri()
	{
		return uri;
	}

	public void setAlbum(String album)
	{
		this.album = album;
	}

	public void setDate(long date)
	{
		this.date = date;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setMime(String mime)
	{
		mimeType = mime;
	}

	public void setUri(Uri uri)
	{
		this.uri = uri;
	}
}
