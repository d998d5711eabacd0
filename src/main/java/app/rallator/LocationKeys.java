/*
 * Holds the Params keys that describe one location: its IDs, address strings, coordinates, near
 * Poi entries, and extra details such as name, company and phone. clear wipes the whole location
 * from a shared Params. clearNearPoi drops only the near Poi entries, so the rest of the location
 * stays.
 */
package app.rallator;

import app.core2.Params;

public final class LocationKeys {
    public static final String nUID = "Key_LocationKey_nUID";
    public static final String nDongID = "Key_LocationKey_nDongID";
    public static final String nRealDongID = "Key_LocationKey_nRealDongID";
    public static final String sFullAddress = "Key_LocationKey_sFullAddress";
    public static final String sAddress = "Key_LocationKey_sAddress";
    public static final String sRoadAddress = "Key_LocationKey_sRoadAddress";
    public static final String sPoi = "Key_LocationKey_sPoi";
    public static final String nPosX = "Key_LocationKey_nPosX";
    public static final String nPosY = "Key_LocationKey_nPosY";
    public static final String bOnlyDong = "Key_LocationKey_bOnlyDong";
    /**
     * These three near Poi keys form a group that clearNearPoi removes on its own.
     */
    public static final String sNearPoi = "Key_LocationKey_sNearPoi";
    public static final String nNearPoiID = "Key_LocationKey_nNearPoiID";
    public static final String nNearPoiDongID = "Key_LocationKey_nNearPoiDongID";
    public static final String nLiID = "Key_LocationKey_nLiID";
    // addition info
    public static final String sJiBun = "Key_LocationKey_sJiBun";
    public static final String sName = "Key_LocationKey_sName";
    public static final String sDong = "Key_LocationKey_sDong";
    public static final String sCompany = "Key_LocationKey_sCompany";
    public static final String sDetail = "Key_LocationKey_sDetail";
    public static final String sPhone = "Key_LocationKey_sPhone";
    public static final String sDepart = "Key_LocationKey_sDepart";
    public static final String sManager = "Key_LocationKey_sManager";
    /**
     * bRefresh sits outside both groups above; clear removes it last and clearNearPoi leaves it.
     */
    public static final String bRefresh = "Key_LocationKey_bRefresh";

    /**
     * Removes all twenty-three keys declared here, bRefresh included, so no location value is left
     * in params.
     */
    public static void clear(Params params) {
        params.Clear(nUID);
        params.Clear(nDongID);
        params.Clear(nRealDongID);
        params.Clear(sFullAddress);
        params.Clear(sAddress);
        params.Clear(sRoadAddress);
        params.Clear(sPoi);
        params.Clear(nPosX);
        params.Clear(nPosY);
        params.Clear(bOnlyDong);
        params.Clear(sNearPoi);
        params.Clear(nNearPoiID);
        params.Clear(nNearPoiDongID);
        params.Clear(nLiID);

        params.Clear(sJiBun);
        params.Clear(sName);
        params.Clear(sDong);
        params.Clear(sCompany);
        params.Clear(sDetail);
        params.Clear(sPhone);
        params.Clear(sDepart);
        params.Clear(sManager);

        params.Clear(bRefresh);
    }

    /**
     * Keeps the main address, coordinates and IDs, and drops only the near Poi name, ID and dong
     * ID, so those three can be set again without touching the rest.
     */
    public static void clearNearPoi(Params params) {

        params.Clear(sNearPoi);
        params.Clear(nNearPoiID);
        params.Clear(nNearPoiDongID);
    }
}
