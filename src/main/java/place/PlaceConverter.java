/*
 * Converts place-search and address-lookup results into Params maps with string keys, and converts
 * between those maps and SearchPlace. Coordinates are carried as ints scaled by 1E6: the
 * documents' string X and Y are parsed, multiplied by 1E6 and truncated, and toLatLng divides them
 * back into degrees. cDataToModel, modelToCData and entityToCData(PlaceDocument) all use the same
 * eleven keys, so a place map and a SearchPlace carry the same fields. The address conversions
 * also set sDong, sJiBun and sName, which SearchPlace has no fields for.
 */
package place;

import app.core2.AppUtils;
import app.core2.Params;
import app.tmap.TMapPoint;

import com.lantevik.smartapp.util.SmartAppUtil;

import address.AddressDocument;
import address.AddressResponse;
import address.RegionAddress;
import address.RoadAddress;


import place.search.PlaceDocument;
import place.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 장소 객채 변환
 */
public class PlaceConverter {
    /**
     * Reads the keys written by entityToCData(PlaceDocument) and modelToCData. Positions come back
     * in scaled form, for example 127500000 rather than 127.5.
     */
    public static SearchPlace cDataToModel(Params param) {
        var place = new SearchPlace();
        place.setPosX(param.GetInt("Key_LocationKey_nPosX"));
        place.setPosY(param.GetInt("Key_LocationKey_nPosY"));

        place.setCategoryName(param.GetString("Key_ApiLocalKey_sCategoryName"));
        place.setCategoryGroupCode(param.GetString("Key_ApiLocalKey_sCategoryGroupCode"));
        place.setCategoryGroupName(param.GetString("Key_ApiLocalKey_sCategoryGroupName"));


        place.setDistance(param.GetInt("Key_ApiLocalKey_nDistance"));

        place.setPlaceName(param.GetString("Key_LocationKey_sPoi"));
        place.setFullAddressName(param.GetString("Key_LocationKey_sFullAddress"));
        place.setAddressName(param.GetString("Key_LocationKey_sAddress"));
        place.setRoadAddressName(param.GetString("Key_LocationKey_sRoadAddress"));
        place.setOnlyDong(param.GetBoolean("Key_LocationKey_bOnlyDong"));

        return place;
    }

    /**
     * X and Y are strings. Double.parseDouble throws NullPointerException on null and
     * NumberFormatException on non-numeric text. "127.1234567" becomes 127123456, because the cast
     * drops everything past the sixth decimal. Any real longitude or latitude fits, since 180E6 is
     * below Integer.MAX_VALUE.
     */
    public static Params entityToCData(PlaceDocument document) {
        var param = new Params();
        param.Set("Key_LocationKey_nPosX", (int) (Double.parseDouble(document.getX()) * 1E06));
        param.Set("Key_LocationKey_nPosY", (int) (Double.parseDouble(document.getY()) * 1E06));

        param.Set("Key_ApiLocalKey_sCategoryName", document.getCategoryName());
        param.Set("Key_ApiLocalKey_sCategoryGroupCode", document.getCategoryGroupCode());
        param.Set("Key_ApiLocalKey_sCategoryGroupName", document.getCategoryGroupName());

        // The document's distance value is stored as returned, without the empty check and integer
        // parsing that entityToModel does.
        param.Set("Key_ApiLocalKey_nDistance", document.getDistance());

        param.Set("Key_LocationKey_sPoi", document.getPlaceName());

        // sFullAddress keeps the raw address name and sAddress the formatAddress result, the same
        // split that entityToModel makes in SearchPlace.
        param.Set("Key_LocationKey_sFullAddress", document.getAddressName());
        param.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(document.getAddressName()));
        param.Set("Key_LocationKey_sRoadAddress", SmartAppUtil.formatAddress(document.getRoadAddressName()));
        param.Set("Key_LocationKey_bOnlyDong", false);

        return param;
    }


    /**
     * 장소 리스트로 변환
     */
    public static List<Params> entityToCDataList(SearchResult searchResult) {
        // Produces one Params per document, in the order returned. An empty document array gives
        // an empty list.
        var result = new ArrayList<Params>();
        for (var document : searchResult.getDocuments()) {
            result.add(entityToCData(document));
        }
        return result;
    }


    /**
     * 카테고리 기반의 장소 객채로 변환
     */
    public static SearchPlace entityToModel(PlaceDocument document) {
        // Does the same conversion as entityToCData but fills a SearchPlace directly. posX and
        // posY are doubles, yet they receive the truncated scaled int.
        var place = new SearchPlace();
        place.setPosX((int) (Double.parseDouble(document.getX()) * 1E06));
        place.setPosY((int) (Double.parseDouble(document.getY()) * 1E06));

        place.setCategoryName(document.getCategoryName());
        place.setCategoryGroupCode(document.getCategoryGroupCode());
        place.setCategoryGroupName(document.getCategoryGroupName());

        // An empty distance string becomes 0. A null distance throws in isEmpty, and non-integer
        // text throws in parseInt.
        int distance = 0;
        if (!document.getDistance().isEmpty()) {
            distance = Integer.parseInt(document.getDistance());
        }

        place.setDistance(distance);

        place.setPlaceName(document.getPlaceName());
        place.setFullAddressName(document.getAddressName());
        place.setAddressName(SmartAppUtil.formatAddress(document.getAddressName()));
        place.setRoadAddressName(SmartAppUtil.formatAddress(document.getRoadAddressName()));
        place.setOnlyDong(false);

        return place;
    }




    /**
     * 장소 객채를 파라미터로 변환
     */
    public static Params modelToCData(SearchPlace place) {
        // Writes exactly the keys that cDataToModel reads, so the two convert back and forth for
        // every field SearchPlace has.
        var param = new Params();
        param.Set("Key_LocationKey_nPosX", place.getPosX());
        param.Set("Key_LocationKey_nPosY", place.getPosY());

        param.Set("Key_ApiLocalKey_sCategoryName", place.getCategoryName());
        param.Set("Key_ApiLocalKey_sCategoryGroupCode", place.getCategoryGroupCode());
        param.Set("Key_ApiLocalKey_sCategoryGroupName", place.getCategoryGroupName());

        param.Set("Key_ApiLocalKey_nDistance", place.getDistance());

        param.Set("Key_LocationKey_sPoi", place.getPlaceName());
        param.Set("Key_LocationKey_sFullAddress", place.getFullAddressName());
        param.Set("Key_LocationKey_sAddress", place.getAddressName());
        param.Set("Key_LocationKey_sRoadAddress", place.getRoadAddressName());
        param.Set("Key_LocationKey_bOnlyDong", place.isOnlyDong());
        return param;
    }


    /**
     * 장소 객채로 위경도 변환
     */
    public static TMapPoint toLatLng(Params place) {
        // This undoes the 1E6 scale. For example, 127500000 gives 127.5. X is longitude and Y is
        // latitude, and TMapPoint takes latitude first.
        double lng = place.GetInt("Key_LocationKey_nPosX") / 1E06;
        double lat = place.GetInt("Key_LocationKey_nPosY") / 1E06;

        return new TMapPoint(lat, lng);
    }

    // region 주소

    public static List<Params> entityToCDataList(AddressResponse response) {
        // Builds one Params per address document, in the order returned.
        List<Params> result = new ArrayList<>();
        for (AddressDocument document : response.getDocuments()) {
            result.add(entityToCData(document));
        }

        return result;
    }

    /**
     * No category, distance or place-name keys are set here, unlike the place-document overload.
     */
    public static Params entityToCData(AddressDocument document) {
        // Either address part may be null. When a part is absent, its keys are left unset.
        RegionAddress addr = document.getAddress();
        RoadAddress roadAddr = document.getRoadAddress();

        Params cdata = new Params();
        cdata.Set("Key_LocationKey_nPosX", (int) (Double.parseDouble(document.getX()) * 1E06));
        cdata.Set("Key_LocationKey_nPosY", (int) (Double.parseDouble(document.getY()) * 1E06));
        if (addr != null) {
            cdata.Set("Key_LocationKey_sDong", addr.getRegion3DepthName());
            cdata.Set("Key_LocationKey_sJiBun", AppUtils.formatJoinString("-", addr.getMainAddressNumber(), addr.getSubAddressNumber()));
        }
        if (roadAddr != null) {
            cdata.Set("Key_LocationKey_sRoadAddress", SmartAppUtil.formatAddress(roadAddr.getAddressName()));
        }
        // The full address is taken from the document itself, so it is set even when both the
        // region and the road parts are null.
        cdata.Set("Key_LocationKey_sFullAddress", document.getAddressName());
        cdata.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(document.getAddressName()));
        // sName is built from the sDong and sJiBun values just stored in this map, so it must stay
        // after those Set calls. When addr was null, those two keys were never set.
        cdata.Set("Key_LocationKey_sName", AppUtils.formatJoinString(" ", cdata.GetString("Key_LocationKey_sDong"), cdata.GetString("Key_LocationKey_sJiBun")));
        cdata.Set("Key_LocationKey_bOnlyDong", false);

        return cdata;
    }


    /**
     * An empty document array throws ArrayIndexOutOfBoundsException. Unlike the single-document
     * overload, no position keys are set, and both address keys come from the region part, so they
     * stay unset when it is null.
     */
    public static Params entityToCData(AddressResponse response) {
        // 첫 번째 document 만 사용
        AddressDocument address = response.getDocuments()[0];
        RegionAddress addr = address.getAddress();
        RoadAddress roadAddress = address.getRoadAddress();

        Params result = new Params();
        if (addr != null) {
            result.Set("Key_LocationKey_sFullAddress", addr.getAddressName());
            result.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(addr.getAddressName()));
            result.Set("Key_LocationKey_sDong", addr.getRegion3DepthName());
            result.Set("Key_LocationKey_sJiBun", AppUtils.formatJoinString("-", addr.getMainAddressNumber(), addr.getSubAddressNumber()));
        }

        if (roadAddress != null) {
            result.Set("Key_LocationKey_sRoadAddress", SmartAppUtil.formatAddress(roadAddress.getAddressName()));
        }

        // The name is read back from the sDong and sJiBun values set above, so this call must come
        // after the region block.
        result.Set("Key_LocationKey_sName", AppUtils.formatJoinString(" ", result.GetString("Key_LocationKey_sDong"), result.GetString("Key_LocationKey_sJiBun")));
        result.Set("Key_LocationKey_bOnlyDong", false);

        return result;
    }

    //endregion 주소
}
