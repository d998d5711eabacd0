// Stand-in for the map SDK's ResourceManager, written from the app's calls: loads the navigation renderer's images and fonts.
package com.skt.tmap.navirenderer.resource;

// Images come from the resource packages of the active map configuration (ConfigurationDataManager);
// the fonts are the device's sans-serif family.
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import com.skt.tmap.vsm.config.ConfigurationData;
import com.skt.tmap.vsm.config.ConfigurationDataManager;
import com.skt.tmap.vsm.config.ResourceItem;
import com.skt.tmap.vsm.config.ResourcePackage;
import com.skt.tmap.vsm.map.marker.MarkerImage;

public class ResourceManager {

    /** The item itemCode of package packageCode in the active configuration, or null. */
    public ResourceItem getResourceItem(String packageCode, String itemCode) {
        ConfigurationData data = ConfigurationDataManager.getActiveConfigurationData();
        if (data == null || itemCode == null) {
            return null;
        }
        ResourcePackage pack = data.getResourcePackage(packageCode);
        return pack != null ? pack.getItem(itemCode) : null;
    }

    /** The image file of that item, or null when there is none or it does not decode. */
    public MarkerImage getImage(String packageCode, String itemCode) {
        ResourceItem item = getResourceItem(packageCode, itemCode);
        if (item == null || item.fullPath() == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(item.fullPath());
        return bitmap != null ? MarkerImage.fromBitmap(bitmap) : null;
    }

    /** An image kept as a file of its own in a raw image bundle; read as getImage does. */
    public MarkerImage getImageFromRawImageBundle(String packageCode, String itemCode) {
        return getImage(packageCode, itemCode);
    }

    public Typeface getRobotoFont() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public Typeface getSkpGoFont() {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }
}
