/*
 * Keeps a process-wide, in-memory index of device images read from the MediaStore, with per-album
 * counts, a user selection, camera captures and replacement URIs. refreshImages rebuilds imageIds,
 * imagesById and albums from a query sorted newest first. It swaps in any URI registered through
 * setChange, then merges camera items back in and drops selected ids that no longer exist. Each
 * collection is guarded by synchronizing on itself, and methods that nest locks take cameraItems
 * before imagesById and imagesById before imageIds. Camera items do not come from the query, so
 * removeCamera and clearCamera must strip their ids from every collection themselves.
 */
package gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gallery.MediaItem.MediaType;
import app.core2.Logger;

public class GalleryManager
{
	/**
	 * Created lazily by getInstance; the constructor is public as well, so other instances can
	 * exist beside this one.
	 */
	public static GalleryManager instance;

	/**
	 * Rebuilt by refreshImages: the first entry is the TOTAL album, then one entry per bucket name
	 * in HashMap iteration order.
	 */
	public final ArrayList<AlbumInfo> albums;
	public final HashMap<String, ImageItem> imagesById;
	/**
	 * Items made by setCamera; refreshImages keeps them across rebuilds by re-adding their ids
	 * after the query rows.
	 */
	public final ArrayList<MediaItem> cameraItems;
	/**
	 * Display order of images: query rows newest first, then camera ids; each add checks contains
	 * so no id appears twice.
	 */
	public final ArrayList<String> imageIds;
	/**
	 * Ids in the order they were selected; getSelectedImages resolves them through imagesById and
	 * skips ids with no entry.
	 */
	public final ArrayList<String> selectedIds;
	/**
	 * Per-id URI that refreshImages uses instead of the content URI built from the MediaStore id.
	 */
	public final HashMap<String, Uri> changedUris;

	public GalleryManager()
	{
		albums = new ArrayList<AlbumInfo>();
		imagesById = new HashMap<String, ImageItem>();
		imageIds = new ArrayList<String>();
		cameraItems = new ArrayList<MediaItem>();
		selectedIds = new ArrayList<String>();
		changedUris = new HashMap<String, Uri>();

		clear();
	}

	/**
	 * Synchronized on the class so two threads cannot both see null and build separate instances.
	 */
	public static final synchronized GalleryManager getInstance()
	{
		if (instance == null)
		{
			instance = new GalleryManager();			
		}
		return instance;
	}

	/**
	 * Returns false for any MIME type containing gif or mng, case-insensitively, e.g. "image/GIF";
	 * a null mime throws inside the try and also yields false.
	 */
	public static boolean isEnableCrop(String mime)
	{
		try
		{
			mime = mime.toLowerCase();
			return !mime.contains("gif") && !mime.contains("mng");
		}
		catch (Throwable tr)
		{
			Logger.error(tr);
			return false;
		}
	}

	public void clear()
	{
		synchronized (albums) {
			albums.clear();
		}
		synchronized (imagesById) {
			imagesById.clear();
		}
		synchronized (cameraItems) {
			cameraItems.clear();
		}
		synchronized (imageIds) {
			imageIds.clear();
		}
		synchronized (selectedIds) {
			selectedIds.clear();
		}
		synchronized (changedUris) {
			changedUris.clear();
		}
	}

	/**
	 * Strips each camera item's id from imagesById (images only), imageIds, selectedIds and
	 * changedUris before emptying cameraItems; the cameraItems lock is held throughout, so
	 * setCamera cannot add during the loop.
	 */
	public void clearCamera()
	{
		synchronized (cameraItems)
		{
			try {
				for (MediaItem item : cameraItems) {
					if (item.getType() == MediaType.IMAGE) {
						synchronized (imagesById) {
							imagesById.remove(item.getId());
						}
					}
					synchronized (imageIds) {
						imageIds.remove(item.getId());
					}
					synchronized (selectedIds) {
						selectedIds.remove(item.getId());
					}
					synchronized (changedUris) {
						changedUris.remove(item.getId());
					}
				}

				cameraItems.clear();
			} catch (Throwable th) {
				Logger.error(th);
			}
		}
	}

	public void clearChanges()
	{
		synchronized (changedUris) {
			try {
				changedUris.clear();
			} catch (Throwable th) {
				Logger.error(th);
			}
		}
	}

	public void clearSelected()
	{
		synchronized (selectedIds) {
			selectedIds.clear();
		}
	}

	/**
	 * Returns null when the id has no entry, e.g. after a refresh that no longer lists it.
	 */
	public ImageItem getImage(String id)
	{
		synchronized (imagesById) {
			try {
				return imagesById.get(id);
			} catch (Throwable th) {
				Logger.error(th);
				return null;
			}
		}
	}

	/**
	 * Walks imageIds for order and resolves each id through imagesById, so query rows come newest
	 * first and camera images last; ids without an entry are skipped.
	 */
	public ArrayList<ImageItem> getImages()
	{
		synchronized (imagesById) {
			ArrayList<ImageItem> result = new ArrayList<ImageItem>();

			try {
				synchronized (imageIds) {
					for (String id : imageIds) {
						ImageItem item = imagesById.get(id);
						if (item != null) {
							result.add(item);
						}
					}
				}
			} catch (Throwable th) {
				Logger.error(th);
			}

			return result;
		}
	}

	/**
	 * Same lookup as getImages, but over selectedIds, so the result is in selection order.
	 */
	public ArrayList<ImageItem> getSelectedImages()
	{
		synchronized (imagesById) {
			ArrayList<ImageItem> result = new ArrayList<ImageItem>();

			try {
				synchronized (selectedIds) {
					for (String id : selectedIds) {
						ImageItem item = imagesById.get(id);
						if (item != null) {
							result.add(item);
						}
					}
				}
			} catch (Throwable th) {
				Logger.error(th);
			}

			return result;
		}
	}

	public boolean hasCamera()
	{
		synchronized (cameraItems) {
			return cameraItems.size() > 0;
		}
	}

	public boolean hasChanges()
	{
		synchronized (changedUris) {
			return changedUris.size() > 0;
		}
	}

	public boolean hasSelected()
	{
		synchronized (selectedIds) {
			try {
				return selectedIds.size() > 0;
			} catch (Throwable th) {
				Logger.error(th);
				return false;
			}
		}
	}

	/**
	 * Relies on ArrayList.contains and therefore on equals; ImageItem does not override it, so
	 * only the same object matches.
	 */
	public boolean isCamera(MediaItem item)
	{
		synchronized (cameraItems) {
			try {
				return cameraItems.contains(item);
			} catch (Throwable th) {
				Logger.error(th);
				return false;
			}
		}
	}

	public boolean isChanges(String id)
	{
		synchronized (changedUris) {
			try {
				return changedUris.containsKey(id);
			} catch (Throwable th) {
				Logger.error(th);
				return false;
			}
		}
	}

	public boolean isSelected(String id)
	{
		synchronized (selectedIds) {
			try {
				return selectedIds.contains(id);
			} catch (Throwable th) {
				Logger.error(th);
				return false;
			}
		}
	}

	/**
	 * Takes cameraItems then imagesById, the same order that clearCamera, removeCamera and
	 * setCamera use.
	 */
	public void refreshImages(Context context)
	{
		synchronized (cameraItems) {
		synchronized (imagesById)
		{
			Cursor cur = null;

			try {
				ContentResolver cr = context.getContentResolver();

				Uri uriPicture = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED };
				// Newest first, so imageIds, and with it getImages, lists the most recently
				// modified image first.
				String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

				cur = cr.query(uriPicture, projection, null, null, orderBy);

				// If the query returns null or no rows, nothing is cleared and the previous index
				// stays as it was.
				if (cur != null && cur.moveToFirst())
				{
					imagesById.clear();
					albums.clear();

					// Counts images per bucket name; e.g. rows in buckets A, A, B give A=2 and
					// B=1.
					HashMap<String, Integer> map = new HashMap<String, Integer>();

					synchronized (imageIds) {
						imageIds.clear();
					}

					do
					{
						String id = cur.getString(cur.getColumnIndex(MediaStore.Images.Media._ID));
						String mime = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
						String album = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
						// The column holds seconds; multiplying gives milliseconds, e.g. 1,500
						// becomes 1,500,000, the same unit setCamera gets from
						// System.currentTimeMillis.
						long modified = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;

						Uri uri;

						// A URI registered with setChange for this id overrides the default
						// content URI.
						synchronized (changedUris) {
							if (changedUris.containsKey(id)) {
								uri = changedUris.get(id);
							} else {
								uri = null;
							}
						}

						if (uri == null) {
							// Default URI is the images collection URI with the id appended as a
							// path segment, e.g. id 42 gives a URI ending in /42.
							uri = Uri.withAppendedPath(uriPicture, id);
						}

						if (uri != null)
						{
							ImageItem item = new ImageItem(id, mime, album, modified, uri);
							imagesById.put(id, item);

							synchronized (imageIds) {
								// The contains check keeps the list free of duplicates, at the
								// cost of a linear scan per row.
								if (!imageIds.contains(id)) {
									imageIds.add(id);
								}
							}

							if (map.containsKey(album)) {
								map.put(album, map.get(album) + 1);
							} else {
								map.put(album, 1);
							}
						}
					}
					while (cur.moveToNext());

					synchronized (albums) {
						albums.clear();
						// TOTAL's count is taken before camera items are merged, so it counts only
						// query rows; with the example above the list becomes TOTAL(3), then A(2)
						// and B(1) in HashMap order.
						albums.add(new AlbumInfo(MediaItem.TOTAL, imageIds.size()));

						for (Map.Entry<String, Integer> entry : map.entrySet()) {
							albums.add(new AlbumInfo(entry.getKey(), entry.getValue()));
						}
					}

					// Camera images were wiped by the clears above, so they are put back here,
					// after the query rows, which places them at the end of imageIds.
					synchronized (cameraItems) {
						for (MediaItem item : cameraItems) {
							if (item.getType() == MediaType.IMAGE) {
								ImageItem image = (ImageItem)item;

								imagesById.put(image.getId(), image);

								synchronized (imageIds) {
									if (!imageIds.contains(image.getId())) {
										imageIds.add(image.getId());
									}
								}
							}
						}
					}

					// Runs after the camera merge so a selected camera image stays selected;
					// selected ids whose image left the store are dropped.
					synchronized (selectedIds) {
						ArrayList<String> removeIds = new ArrayList<String>();

						for (String id : selectedIds) {
							if (!imageIds.contains(id)) {
								removeIds.add(id);
							}
						}

						if (removeIds.size() > 0) {
							selectedIds.removeAll(removeIds);
						}
					}
				}
			} catch (Throwable th) {
				Logger.error(th);
			} finally {
				// The cursor is closed whether the scan finished or threw.
				if (cur != null) {
					try {
						cur.close();
					}
					catch (Throwable th) {
						Logger.error(th);
					}
				}
			}
		}
		}
	}

	/**
	 * Removes the item from cameraItems and its id from imagesById (images only), imageIds,
	 * selectedIds and changedUris.
	 */
	public void removeCamera(MediaItem item)
	{
		synchronized (cameraItems) {
			try {
				cameraItems.remove(item);

				if (item.getType() == MediaType.IMAGE) {
					synchronized (imagesById) {
						imagesById.remove(item.getId());
					}
				}

				synchronized (imageIds) {
					imageIds.remove(item.getId());
				}
				synchronized (selectedIds) {
					selectedIds.remove(item.getId());
				}
				synchronized (changedUris) {
					changedUris.remove(item.getId());
				}
			} catch (Throwable th) {
				Logger.error(th);
			}
		}
	}

	public void removeChange(String id)
	{
		synchronized (changedUris) {
			try {
				changedUris.remove(id);
			} catch (Throwable th) {
				Logger.error(th);
			}
		}
	}

	public void removeSelected(String id)
	{
		synchronized (selectedIds) {
			try {
				selectedIds.remove(id);
			} catch (Throwable th) {
				Logger.error(th);
			}
		}
	}

	/**
	 * Only IMAGE builds an item; for VIDEO the result stays null and nothing changes. A new
	 * capture is indexed and selected at once. Every capture shares CAMERA_ID, so a second call
	 * adds another cameraItems entry but replaces the imagesById entry and adds no second id.
	 */
	public MediaItem setCamera(MediaType type, Uri uri)
	{
		synchronized (cameraItems)
		{
			MediaItem result = null;

			try {
				if (type == MediaType.IMAGE)
				{
					// Album is EMPTY, so getImages(album) returns this item only for TOTAL or
					// EMPTY.
					ImageItem item = new ImageItem(MediaItem.CAMERA_ID, "image/jpg", MediaItem.EMPTY, System.currentTimeMillis(), uri);
					cameraItems.add(item);

					synchronized (imagesById) {
						imagesById.put(item.getId(), item);
						result = item;
					}
				}

				if (result != null)
				{
					synchronized (imageIds) {
						if (!imageIds.contains(result.getId())) {
							imageIds.add(result.getId());
						}
					}
					synchronized (selectedIds) {
						if (!selectedIds.contains(result.getId())) {
							selectedIds.add(result.getId());
						}
					}
				}
			} catch (Throwable th) {
				Logger.error(th);
			}

			return result;
		}
	}

	/**
	 * A later refreshImages uses this URI for the id; a null uri makes refresh fall back to the
	 * default URI.
	 */
	public void setChange(String id, Uri uri)
	{
		synchronized (changedUris) {
			try {
				changedUris.put(id, uri);
			} catch (Throwable th) {
				Logger.error(th);
			}
		}
	}

	/**
	 * Adds each id at most once, keeping selection order.
	 */
	public void setSelected(String id)
	{
		synchronized (selectedIds) {
			try {
				if (!selectedIds.contains(id)) {
					selectedIds.add(id);
				}
			} catch (Throwable th) {
				Logger.error(th);
			}
		}
	}

	/**
	 * TOTAL matches every item; otherwise the item's album must equal the argument exactly. A null
	 * album throws on the first found item, and the caught error returns what was gathered so far,
	 * an empty list.
	 */
	public ArrayList<ImageItem> getImages(String album)
	{
		synchronized (imagesById) {
			ArrayList<ImageItem> result = new ArrayList<ImageItem>();

			try {
				synchronized (imageIds) {
					for (String id : imageIds) {
						ImageItem item = imagesById.get(id);

						if (item == null) {
							continue;
						}
						else if (album.equals(MediaItem.TOTAL)) {
							result.add(item);
						}
						else if (album.equals(item.getAlbum())) {
							result.add(item);
						}
					}
				}
			} catch (Throwable th) {
				Logger.error(th);
			}

			return result;
		}
	}

	/**
	 * Returns the live list itself, not a copy; refreshImages rewrites it under its own lock.
	 */
	public ArrayList<AlbumInfo> getAlbums()
	{
		return albums;
	}
}
