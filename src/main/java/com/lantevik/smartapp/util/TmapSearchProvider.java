/*
 * Searches for addresses and places over HTTP and turns each JSON reply into a list of Params
 * records. Each record holds a position in integer millionths of a degree plus jibun, road and
 * name strings. search starts a query and resets paging, and next fetches the following page. The
 * search type fixed at construction picks the geocoding endpoint for addresses; for keywords it
 * picks the autocomplete endpoint first and the POI endpoint for later pages. The endpoint methods
 * write the page and hasMore fields that the paging methods read, and coord2address does the
 * reverse lookup from one point to one record. The network methods block on OkHttp's execute, so
 * they must run off the Android main thread.
 */
package com.lantevik.smartapp.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.rallator.ApiLocalKeys;
import app.rallator.AppConstants;
import app.res.StringRes;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds paging state per instance, so one instance follows one running query; most public entry
 * points synchronize on the instance.
 */
public class TmapSearchProvider {
    /**
     * Chosen once per instance; it decides both the endpoint that search and next use and the page
     * size (10 for ADDRESS, 20 for KEYWORD).
     */
    public static enum SearchType {
        ADDRESS,
        KEYWORD;
    }
    /**
     * Read from the string resources at construction and sent as the appKey query parameter on
     * every request.
     */
    public final String apiKey;

    public final SearchType searchType;
    /**
     * Last query given to search, isEmpty or clear; it stays null until one of them runs, and next
     * reuses it.
     */
    public String query;
    /**
     * page is overwritten with the page number the address and POI replies report; startPage is
     * only ever set to 1, by resetState.
     */
    public int page, startPage;
    /**
     * hasMore is recomputed by each endpoint call and read through isNext; searching is set by
     * search and cleared by resetState.
     */
    public boolean hasMore, searching;

    public TmapSearchProvider(Context context) {
        // Defaults to KEYWORD, so search uses the autocomplete endpoint and pages hold 20 entries.
        this(context, SearchType.KEYWORD);
    }

    public TmapSearchProvider(Context context, SearchType type) {
        searchType = type;
        // The Context is needed only to read the key and is not kept.
        apiKey = context.getString(StringRes.tmap_api_key);
    }

    /**
     * Returns true for null or empty input and, in that case, also wipes the stored query and
     * paging so a later next starts from a clean state; non-empty input changes nothing.
     */
    public synchronized boolean isEmpty(String query) {
        if (TextUtils.isEmpty(query)) {
            this.query = "";
            resetState();
            return true;
        }
        return false;
    }

    /**
     * True only when the text differs and the part before the first character
     * HangulUtil.isInitialSound accepts also differs. While the stored query is still null the
     * equals call throws; that is logged and true is returned, as for any other exception.
     */
    public synchronized boolean isQuery(String query) {
        try {
            return !this.query.equals(query) &&
                    !prefixBeforeInitial(this.query).equals(prefixBeforeInitial(query));
        } catch (Throwable ignored) {
            Logger.e(ignored);
        }
        return true;
    }

    /**
     * Reflects only the last endpoint call; after keyword autocomplete it is true whenever that
     * call kept any entry.
     */
    public boolean isNext() {
        return hasMore;
    }

    /**
     * Puts paging back to page 1 with no further pages; search calls it before each request, so a
     * next right after search asks for page 2.
     */
    public final void resetState() {
        page = startPage = 1;
        hasMore = searching = false;
    }

    /** Clears the query and the paging state. */
    public synchronized void clear() {
        query = "";
        resetState();
    }

    /**
     * Stores the query, resets paging, then calls the endpoint for the search type. It returns
     * null for empty input or on any exception, which is logged. For ADDRESS the page is 1 after
     * the reset; the keyword autocomplete takes no page at all.
     */
    public synchronized ArrayList<Params> search(String query) {
        try {
            this.query = query;
            resetState();
            // The query and the reset are stored before this check, so an empty query still clears
            // earlier paging.
            if (TextUtils.isEmpty(query)) return null;
            if (searching) return null;

            searching = true;
            switch (searchType) {
                case ADDRESS:
                    return searchAddressApi(query,0,0,0,page, pageSize());
                case KEYWORD:
                    return searchKeywordApi(query,0,0,0,pageSize());
            }
        } catch (Throwable ignored) {
            Logger.e(ignored);
        }

        return null;
    }

    /**
     * Fetches page + 1 of the stored query; the endpoint then replaces page with the number the
     * reply reports, so repeated calls walk forward. For KEYWORD this uses the POI endpoint, which
     * takes a page number, whereas search used autocomplete. Any exception, including the
     * RuntimeException wrappers from the endpoints, is logged and gives null. Nothing here stops
     * at the last page, so callers check isNext first.
     */
    public synchronized ArrayList<Params> next() {
        try {
            switch (searchType) {
                case ADDRESS:
                    return searchAddressApi(query,0,0,0, page + 1, pageSize());
                case KEYWORD:
                    return searchPoiApi(query, 0, 0, 0, page + 1, pageSize());
            }
        } catch (Throwable ignored) {
            Logger.e(ignored);
        }

        return null;
    }

    /**
     * Address lookup of page 1 that leaves query unchanged but, through searchAddressApi, still
     * overwrites page and hasMore.
     */
    public synchronized ArrayList<Params> address(String query) {
        if (TextUtils.isEmpty(query)) return null;
        return searchAddressApi(query, 0, 0, 0, 1, pageSize());
    }

    /**
     * posX, posY and range are passed on, but searchAddressApi uses them only to decide whether to
     * sort the results, not in the request.
     */
    public synchronized ArrayList<Params> address(String query, int posX, int posY, int range) {
        if (TextUtils.isEmpty(query)) return null;
        return searchAddressApi(query, posX, posY, range, 1, pageSize());
    }

    /**
     * Unlike search, this does not catch exceptions: JSON or I/O failures arrive as
     * RuntimeException from searchKeywordApi.
     */
    public synchronized ArrayList<Params> keyword(String query) {
        if (TextUtils.isEmpty(query)) return null;
        return searchKeywordApi(query,0,0,0, pageSize());
    }

    /**
     * With a usable position and a positive range, results go into a fresh list, so the caller
     * gets an empty list rather than null when the endpoint returns null or nothing. Otherwise the
     * endpoint's result, possibly null, is returned as it is.
     */
    public synchronized ArrayList<Params> keyword(String query, int posX, int posY, int range) {
        if (TextUtils.isEmpty(query)) return null;
        if (SmartAppUtil.isEnableLocation(posX, posY) && range > 0) {
            ArrayList<Params> oneResult = new ArrayList<>();
            ArrayList<Params> result = searchKeywordApi(query,posX,posY,range, pageSize());
            if(result != null && result.size() > 0){
                oneResult.addAll(result);
            }
            return oneResult;
        }

        return searchKeywordApi(query,posX,posY,range, pageSize());
    }

    /**
     * Reverse-geocodes a point given as integer millionths of a degree (x longitude, y latitude)
     * into one Params record. It returns null on HTTP failure, missing addressInfo, empty address,
     * unusable position or any exception.
     */
    public synchronized Params coord2address(int x, int y) {

        // Example: x 127027000 becomes lon 127.027; dividing by a double literal keeps the
        // fraction.
        double lon = x / 1000000.0;
        double lat = y / 1000000.0;

        try {

            String str = AppConstants.HttpBaseUrl + "/tmap/geo/reversegeocoding?";

            HttpUrl parse = HttpUrl.parse(str);
            HttpUrl.Builder builder = parse.newBuilder();
            builder.addQueryParameter("version", "1");
            builder.addQueryParameter("lon", ""+lon);
            builder.addQueryParameter("lat", ""+lat);
            builder.addQueryParameter("appKey", apiKey);
            builder.addQueryParameter("addressType", "A10");
            builder.addEncodedQueryParameter("fullAddr", query);

            Request.Builder request = new Request.Builder().url(builder.build().toString()).addHeader("Accept", "application/json");
            // execute blocks the calling thread until the reply arrives.
            Response response = new OkHttpClient().newCall(request.build()).execute();

            if (response.isSuccessful()) {
                // string() reads the whole body and closes it, so only the failure branch below
                // closes the response explicitly.
                String body = response.body().string();
                if (body != null) {
                    Logger.d("response body = " + body);

                    JSONObject rootJson = new JSONObject(body);

                    JSONObject addressInfoJson = null;
                    // A reply without addressInfo, or with it null, yields null rather than an
                    // empty record.
                    if (rootJson.has("addressInfo") && !rootJson.isNull("addressInfo")) {
                        addressInfoJson = rootJson.getJSONObject("addressInfo");
                    }

                    if (addressInfoJson == null) {
                        return null;
                    }

                    // Position keys come from the input, not the reply, so the record keeps the
                    // exact integers passed in.
                    Params result = new Params();
                    result.Set("Key_LocationKey_nPosX", x);
                    result.Set("Key_LocationKey_nPosY", y);

                    // add address
                    String fullAddress = "";
                    if (addressInfoJson != null) {
                        if(addressInfoJson.has("fullAddress") && !addressInfoJson.isNull("fullAddress")){ fullAddress = addressInfoJson.getString("fullAddress"); }
                    }

                    // Expects at least three comma-separated parts: index 1 is taken as the jibun
                    // address and index 2 as the road address. With fewer parts the index access
                    // throws and the outer catch returns null.
                    String[] addrArray = fullAddress.trim().split(",");

                    String jibunAddress = addrArray[1].toString();
                    String lastToken = "";
                    ApiLocalKeys.clear(result);
                    if (!TextUtils.isEmpty(jibunAddress)) {
                        String[] temp = jibunAddress.trim().split(" ");
                        // The last word, with dashes removed, decides what is stripped. Example: a
                        // lot number 123-4 becomes 1234, all digits, so nothing is stripped. A
                        // non-numeric last word is removed from this address and later from the
                        // road address.
                        lastToken = temp[temp.length - 1].trim().replace("-", "");
                        if (TextUtils.isEmpty(lastToken) || TextUtils.isDigitsOnly(lastToken)) lastToken = "";
                        // String.replace removes every occurrence of the token, not just the
                        // trailing one.
                        if (!TextUtils.isEmpty(lastToken)) jibunAddress = jibunAddress.replace(lastToken, "").trim();

                        result.Set("Key_LocationKey_sFullAddress", jibunAddress);
                        result.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(jibunAddress));
                    }

                    // add dong
                    String legalDong = "";
                    String sDong = "";
                    if (addressInfoJson != null) {
                        if (addressInfoJson.has("legalDong") && !addressInfoJson.isNull("legalDong")) { legalDong = addressInfoJson.getString("legalDong"); }
                    }
                    // sDong is set only when non-empty, and the name step below needs it.
                    if (!TextUtils.isEmpty(legalDong)) {
                        sDong = legalDong;
                        result.Set("Key_LocationKey_sDong", sDong);
                    }

                    // add jibun
                    String bunji = "";
                    if (addressInfoJson != null) {
                        if (addressInfoJson.has("bunji") && !addressInfoJson.isNull("bunji")) { bunji = addressInfoJson.getString("bunji"); }
                    }
                    // Set even when empty, unlike the dong, so the name check below sees an empty
                    // jibun and skips the name.
                    result.Set("Key_LocationKey_sJiBun", bunji);

                    // add road address
                    String roadAddress = addrArray[2].toString();
                    // Stripped of the same non-numeric last jibun word, then formatted by
                    // SmartAppUtil.formatAddress.
                    if (!TextUtils.isEmpty(roadAddress)) {
                        if (!TextUtils.isEmpty(lastToken)) { roadAddress = roadAddress.replace(lastToken, ""); }
                        result.Set("Key_LocationKey_sRoadAddress", SmartAppUtil.formatAddress(roadAddress));
                    }

                    // add name
                    if (!TextUtils.isEmpty(result.GetString("Key_LocationKey_sDong")) && !TextUtils.isEmpty(result.GetString("Key_LocationKey_sJiBun"))) {
                        String name = AppUtils.formatJoinString(" ", result.GetString("Key_LocationKey_sDong"), result.GetString("Key_LocationKey_sJiBun"));
                        result.Set("Key_LocationKey_sName", name);
                    }

                    // Final gate: the record is discarded if the jibun address came out empty or
                    // isEnableLocation rejects the input coordinates.
                    if (TextUtils.isEmpty(result.GetString("Key_LocationKey_sFullAddress")) ||
                            !SmartAppUtil.isEnableLocation(result.GetInt("Key_LocationKey_nPosX"), result.GetInt("Key_LocationKey_nPosY"))) {
                        return null;
                    }

                    result.Set("Key_LocationKey_bOnlyDong", false);
                    return result;
                }
            } else {
                response.close();
            }
        } catch (Throwable ignored) {
            Logger.e(ignored);
        }

        return null;
    }

    /**
     * Geocodes a full address text and returns one page of candidates. It returns null on HTTP
     * failure, missing coordinateInfo or coordinate array, or any exception (logged). The location
     * arguments are not sent; they only enable sorting. It writes page and hasMore as a side
     * effect.
     */
    public final ArrayList<Params> searchAddressApi(String query, int locPosX, int locPosY, int locFilterKm, int page, int pageSize) {

        try {
            String str = AppConstants.HttpBaseUrl + "/tmap/geo/fullAddrGeo?";

            // A usable position and a positive filter switch on the sort at the end.
            boolean locEnable = SmartAppUtil.isEnableLocation(locPosX, locPosY) && locFilterKm > 0;

            HttpUrl parse = HttpUrl.parse(str);
            HttpUrl.Builder builder = parse.newBuilder();
            builder.addQueryParameter("version", "1");
            builder.addQueryParameter("appKey", apiKey);
            builder.addQueryParameter("page", Integer.toString(page));
            builder.addQueryParameter("count", Integer.toString(pageSize));
            builder.addQueryParameter("fullAddr", query);

            Request.Builder request = new Request.Builder().url(builder.build().toString()).addHeader("Accept", "application/json");
            Response response = new OkHttpClient().newCall(request.build()).execute();
            // The body is not read on failure, so the response is closed here to release the
            // connection.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }

            // string() reads and closes the body.
            String body = response.body().string();
            if (body == null) return null;

            Logger.d("response body = " + body);

            JSONObject rootJson = new JSONObject(body);

            JSONObject coordinateInfoJson = null;

            if (rootJson.has("coordinateInfo") && !rootJson.isNull("coordinateInfo")) {
                coordinateInfoJson = rootJson.getJSONObject("coordinateInfo");
            }

            // Returning here leaves page and hasMore from the previous call unchanged.
            if (coordinateInfoJson == null) {
                return null;
            }
            // Counters default to 0 when absent; a totalCount of 0 gives totalPage 0 and so
            // hasMore false.
            int totalCount = 0;
            if (coordinateInfoJson.has("totalCount") && !coordinateInfoJson.isNull("totalCount")) { totalCount = coordinateInfoJson.getInt("totalCount"); }

            int currentPage = 0;
            if (coordinateInfoJson.has("page") && !coordinateInfoJson.isNull("page")) { currentPage = coordinateInfoJson.getInt("page"); }

            int currentCount = 0;
            if (coordinateInfoJson.has("count") && !coordinateInfoJson.isNull("count")) { currentCount = coordinateInfoJson.getInt("count"); }

            int totalPage = 0;
            if (pageSize > 0) {
                // Worked numbers: totalCount 25 and pageSize 10 give totalPage 3 (ceiling of 2.5).
                // hasMore is then true only on pages 1 and 2, and only if that page returned
                // exactly 10 entries.
                totalPage = (int) Math.ceil((double) totalCount / pageSize);
            }

            JSONArray coordinateArray = null;
            if (coordinateInfoJson.has("coordinate") && !coordinateInfoJson.isNull("coordinate")) {
                coordinateArray = coordinateInfoJson.getJSONArray("coordinate");
            }

            if (coordinateArray == null) {
                return null;
            }

            // Entries are kept in reply order, which the distance check below relies on.
            ArrayList<Params> addrList = new ArrayList<Params>(); // 최종
            for (int idx = 0; idx < coordinateArray.length(); idx++) {
                JSONObject suggestObj = coordinateArray.getJSONObject(idx);

                if (suggestObj == null) continue;

                String cityDo = "";
                if (suggestObj.has("city_do") && !suggestObj.isNull("city_do")) { cityDo = suggestObj.getString("city_do"); }

                String guGun = "";
                if (suggestObj.has("gu_gun") && !suggestObj.isNull("gu_gun")) { guGun = suggestObj.getString("gu_gun"); }

                String eupMyun = "";
                if (suggestObj.has("eup_myun") && !suggestObj.isNull("eup_myun")) { eupMyun = suggestObj.getString("eup_myun"); }

                String legalDong = ""; // 법정동
                if (suggestObj.has("legalDong") && !suggestObj.isNull("legalDong")) { legalDong = suggestObj.getString("legalDong"); }

                String ri = ""; // 리
                if (suggestObj.has("ri") && !suggestObj.isNull("ri")) { ri = suggestObj.getString("ri"); }

                String bunji = ""; // 번지
                if (suggestObj.has("bunji") && !suggestObj.isNull("bunji")){ bunji = suggestObj.getString("bunji"); }
                // Starts from "city_do gu_gun" and appends each optional part with a leading space
                // only when present, so missing parts add no extra spaces; an empty city or
                // district still leaves the middle space.
                String jibunAddress = cityDo + " " + guGun; // e.g. 서울특별시 강남구
                jibunAddress += (!TextUtils.isEmpty(eupMyun) ? " " + eupMyun : ""); // (옵션) e.g. 반포면
                jibunAddress += (!TextUtils.isEmpty(legalDong) ? " " + legalDong : ""); // e.g. 압구정동
                jibunAddress += (!TextUtils.isEmpty(ri) ? " " + ri : "");
                jibunAddress += (!TextUtils.isEmpty(bunji) ? " " + bunji : ""); // e.g. 161

                Params result = new Params();
                ApiLocalKeys.clear(result);

                // add address
                String lastToken = "";
                // The string always holds at least the joining space, so this branch always runs
                // here; with both city and district empty, trim and split yield one empty word and
                // lastToken stays empty.
                if (!TextUtils.isEmpty(jibunAddress)) {
                    String[] temp = jibunAddress.trim().split(" ");
                    // Same last-word rule as coord2address. Example: for "Seoul Gangnam 123-4" the
                    // word becomes 1234, all digits, so nothing is stripped. For "Seoul Gangnam
                    // Tower" lastToken is Tower and the address becomes "Seoul Gangnam".
                    lastToken = temp[temp.length - 1].trim().replace("-", "");
                    if (TextUtils.isEmpty(lastToken) || TextUtils.isDigitsOnly(lastToken)) lastToken = "";
                    if (!TextUtils.isEmpty(lastToken)) jibunAddress = jibunAddress.replace(lastToken, "").trim();

                    result.Set("Key_LocationKey_sFullAddress", jibunAddress);
                    result.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(jibunAddress));
                }

                // Built the same way from road name, building index and building name; the
                // non-numeric last jibun word, if any, is stripped from it too.
                String roadAddress = cityDo + " " + guGun; // e.g. 서울특별시 강남구
                String roadName = "";
                if (suggestObj.has("newRoadName") && !suggestObj.isNull("newRoadName")){ roadName = suggestObj.getString("newRoadName"); }

                String buildingIndex = "";
                if (suggestObj.has("newBuildingIndex") && !suggestObj.isNull("newBuildingIndex")){ buildingIndex = suggestObj.getString("newBuildingIndex"); }

                String buildingName = "";
                if (suggestObj.has("newBuildingName") && !suggestObj.isNull("newBuildingName")){ buildingName = suggestObj.getString("newBuildingName"); }
                roadAddress += (!TextUtils.isEmpty(roadName) ? " " + roadName : "");
                roadAddress += (!TextUtils.isEmpty(buildingIndex) ? " " + buildingIndex : "");
                roadAddress += (!TextUtils.isEmpty(buildingName) ? " " + buildingName : "");

                if (!TextUtils.isEmpty(roadAddress)) {
                    if (!TextUtils.isEmpty(lastToken)) roadAddress = roadAddress.replace(lastToken, "");
                    result.Set("Key_LocationKey_sRoadAddress", SmartAppUtil.formatAddress(roadAddress));
                }

                // lon/lat 이 없으면 newLon/newLat 사용
                double lon = 0;
                // Coordinates arrive as strings. lon/lat is preferred and newLon/newLat is used
                // otherwise; a missing pair leaves 0. Text that does not parse throws, and the
                // outer catch then returns null for the whole call.
                if (suggestObj.has("lon") && !suggestObj.isNull("lon")){ lon = Double.parseDouble(suggestObj.getString("lon")); }
                else if (suggestObj.has("newLon") && !suggestObj.isNull("newLon")) { lon = Double.parseDouble(suggestObj.getString("newLon")); }

                double lat = 0;
                if (suggestObj.has("lat") && !suggestObj.isNull("lat")){ lat = Double.parseDouble(suggestObj.getString("lat")); }
                else if (suggestObj.has("newLat") && !suggestObj.isNull("newLat")) { lat = Double.parseDouble(suggestObj.getString("newLat")); }

                // Stored as millionths of a degree, truncated toward zero by the cast: 37.5
                // becomes 37500000.
                result.Set("Key_LocationKey_nPosX", (int)(lon * 1000000));
                result.Set("Key_LocationKey_nPosY", (int)(lat * 1000000));

                // Entries closer than 50 (in SmartAppUtil.distance units) to an entry already kept
                // are skipped. Because results are checked in API order, the earlier one wins.
                boolean locNear = true;
                for(Params p : addrList){
                    double distance = SmartAppUtil.distance(result.GetInt("Key_LocationKey_nPosX"), result.GetInt("Key_LocationKey_nPosY"),
                            p.GetInt("Key_LocationKey_nPosX"), p.GetInt("Key_LocationKey_nPosY"));
                    if(distance < 50){
                        locNear = false;
                        break;
                    }
                }

                // 위치값에 대한 유효성 체크
                if(!locNear || TextUtils.isEmpty(result.GetString("Key_LocationKey_sAddress")) ||
                        !SmartAppUtil.isEnableLocation(result.GetInt("Key_LocationKey_nPosX"), result.GetInt("Key_LocationKey_nPosY"))){
                    continue;
                }
                result.Set("Key_LocationKey_bOnlyDong", false);
                addrList.add(result);
            }

            // Takes the page number the reply reports, or 0 if it is absent; next adds 1 to it.
            this.page = currentPage;
            this.hasMore = currentPage < totalPage ? (currentCount == pageSize) : false;

            // 위치 필터링 가능할때만
            if (locEnable) {
                // Sorted only when a usable position and range were given; otherwise reply order
                // is kept.
                Collections.sort(addrList, new CategoryDistanceComparator());
            }

            return addrList;
        } catch (Throwable ignored) {
            Logger.e(ignored);
        }

        return null;
    }

    /**
     * Autocomplete lookup: one request with no page parameter that returns up to pageSize
     * suggestions. It returns null on HTTP failure, a missing response object, returnCode 0 or
     * missing suggestions. JSON and I/O failures are rethrown wrapped in RuntimeException rather
     * than logged. It sets hasMore to whether anything was kept and leaves page alone.
     */
    public final ArrayList<Params> searchKeywordApi(String query, int locPosX, int locPosY, int locFilterKm, int pageSize) {
        try {
            String str = AppConstants.HttpBaseUrl + "/tmapv20/poi/autoCompleteV2?";

            boolean locEnable = SmartAppUtil.isEnableLocation(locPosX, locPosY) && locFilterKm > 0;

            HttpUrl parse = HttpUrl.parse(str);
            HttpUrl.Builder builder = parse.newBuilder();
            builder.addQueryParameter("version", "1");
            // centerLon and centerLat are sent only with a usable position and a positive range,
            // converted back from millionths of a degree. radius is sent in every case, and is 0
            // when no range was given.
            if (locEnable) {
                double centerLon = locPosX / 1000000.0;
                double centerLat = locPosY / 1000000.0;
                builder.addQueryParameter("centerLon", Double.toString(centerLon));
                builder.addQueryParameter("centerLat", Double.toString(centerLat));
            }
            builder.addQueryParameter("radius", Integer.toString(locFilterKm));
            builder.addQueryParameter("searchKeyword", query);
            builder.addQueryParameter("appKey", apiKey);
            builder.addQueryParameter("numResults", Integer.toString(pageSize));

            // Logs a copy of the URL with appKey replaced by asterisks, so the key itself is not
            // written to the log.
            Logger.d("url = " + builder.build().newBuilder().setQueryParameter("appKey", "***").build().toString());

            Request.Builder request = new Request.Builder().url(builder.build().toString()).addHeader("Accept", "application/json");
            Response response = new OkHttpClient().newCall(request.build()).execute();

            if (!response.isSuccessful()) {
                response.close();
                return null;
            }

            String body = response.body().string();

            JSONObject rootJson = new JSONObject(body);

            JSONObject responseJson = null;

            if (rootJson.has("response") && !rootJson.isNull("response")) { responseJson = rootJson.getJSONObject("response");
            }

            if (responseJson == null) {
                return null;
            }

            int returnCode = 0;
            if (responseJson.has("returnCode") && !responseJson.isNull("returnCode")) { returnCode = responseJson.getInt("returnCode"); }

            // A returnCode of 0, including when the field is absent, is treated as no result.
            if (returnCode == 0) {
                return null;
            }

            int totalCount = 0;
            if (responseJson.has("totalCount") && !responseJson.isNull("totalCount")) { totalCount = responseJson.getInt("totalCount"); }

            JSONArray suggestArray = null;
            if (responseJson.has("suggestions") && !responseJson.isNull("suggestions")) {
                suggestArray = responseJson.getJSONArray("suggestions");
            }

            if (suggestArray == null) {
                return null;
            }

            Logger.d("TEST = " + suggestArray.optString(0));

            ArrayList<Params> placeList = new ArrayList<Params>(); // 최종

            for (int idx = 0; idx < suggestArray.length(); idx++) {
                JSONObject suggestObj = suggestArray.getJSONObject(idx);

                if (suggestObj == null) continue;

                String fullAddress = ""; // 도로명
                String fullAddressJibun = ""; // 지번
                if (suggestObj.has("full_address") && !suggestObj.isNull("full_address")) { fullAddress = suggestObj.getString("full_address");}
                if (suggestObj.has("full_address_jibun") && !suggestObj.isNull("full_address_jibun")) { fullAddressJibun = suggestObj.getString("full_address_jibun"); }

                Params result = new Params();
                ApiLocalKeys.clear(result);

                // add name
                String keyword = "";
                if (suggestObj.has("keyword") && !suggestObj.isNull("keyword")) { keyword = suggestObj.getString("keyword"); }
                if (!TextUtils.isEmpty(keyword)) { result.Set("Key_LocationKey_sName", keyword); }

                // add address
                String jibunAddress = fullAddressJibun;
                // Starts as the keyword so that, when the jibun address is empty or ends in a
                // number, the keyword text is stripped from the addresses instead. Example:
                // keyword Cafe with a jibun ending in 12 strips Cafe from both addresses.
                String lastToken = keyword;
                if (!TextUtils.isEmpty(jibunAddress)) {
                    String[] temp = jibunAddress.trim().split(" ");
                    lastToken = temp[temp.length - 1].trim().replace("-", "");
                    if (TextUtils.isEmpty(lastToken) || TextUtils.isDigitsOnly(lastToken)) lastToken = keyword;
                    if (!TextUtils.isEmpty(lastToken)) jibunAddress = jibunAddress.replace(lastToken, "").trim();

                    // The full address keeps the stripped text; sAddress is its formatted form and
                    // drives the empty-address check below.
                    result.Set("Key_LocationKey_sFullAddress", jibunAddress);
                    result.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(jibunAddress));
                }

                // add road address
                String roadAddress = fullAddress;

                if (!TextUtils.isEmpty(roadAddress)) {
                    if (!TextUtils.isEmpty(lastToken)) roadAddress = roadAddress.replace(lastToken, "");
                    result.Set("Key_LocationKey_sRoadAddress", SmartAppUtil.formatAddress(roadAddress));
                }

                JSONObject coordinatesObj = null;
                if (suggestObj.has("coordinates") && !suggestObj.isNull("coordinates")) { coordinatesObj = suggestObj.getJSONObject("coordinates"); }
                // Suggestions without a coordinates object are skipped before any position check.
                if (coordinatesObj == null) continue;

                double lon = 0;
                if (coordinatesObj.has("lon") && !coordinatesObj.isNull("lon")){ lon = Double.parseDouble(coordinatesObj.getString("lon")); }

                double lat = 0;
                if (coordinatesObj.has("lat") && !coordinatesObj.isNull("lat")){ lat = Double.parseDouble(coordinatesObj.getString("lat")); }

                result.Set("Key_LocationKey_nPosX", (int)(lon * 1000000));
                result.Set("Key_LocationKey_nPosY", (int)(lat * 1000000));

                // Here the position check runs before the distance check, so invalid points never
                // block valid ones; the address endpoint checks both together afterward.
                if(!SmartAppUtil.isEnableLocation(result.GetInt("Key_LocationKey_nPosX"), result.GetInt("Key_LocationKey_nPosY"))){
                    continue;
                }
                // Same rule as the address endpoint: skip anything closer than 50 distance units
                // to an entry already kept.
                boolean locNear = true;
                for(Params p : placeList){
                    double distance = SmartAppUtil.distance(result.GetInt("Key_LocationKey_nPosX"), result.GetInt("Key_LocationKey_nPosY"),
                            p.GetInt("Key_LocationKey_nPosX"), p.GetInt("Key_LocationKey_nPosY"));
                    if(distance < 50){
                        locNear = false;
                        break;
                    }
                }

                // 위치값에 대한 유효성 체크
                if(!locNear || TextUtils.isEmpty(result.GetString("Key_LocationKey_sAddress"))){
                    continue;
                }
                result.Set("Key_LocationKey_bOnlyDong", false);
                placeList.add(result);
            }

            // Set from the kept count alone, without any upstream total; next then pages through
            // the POI endpoint.
            this.hasMore = placeList.size() > 0;

            // 위치 필터링 가능할때만
            if (locEnable) {
                Collections.sort(placeList, new CategoryDistanceComparator());
            }

            return placeList;

        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * POI search by keyword, used by next for KEYWORD. It sends page and count and, optionally, a
     * centre and radius, and it keeps only entries that carry a road-address record. It returns
     * null on HTTP failure or a missing poi array. JSON and I/O errors are rethrown wrapped in
     * RuntimeException, which next catches.
     */
    public final ArrayList<Params> searchPoiApi(String query, int locPosX, int locPosY, int locFilterKm, int page, int pageSize) {
        try {
            String str = AppConstants.HttpBaseUrl + "/tmap/pois?";

            boolean locEnable = SmartAppUtil.isEnableLocation(locPosX, locPosY) && locFilterKm > 0;

            HttpUrl parse = HttpUrl.parse(str);
            HttpUrl.Builder builder = parse.newBuilder();
            builder.addQueryParameter("version", "1");
            if (locEnable) {
                double centerLon = locPosX / 1000000.0;
                double centerLat = locPosY / 1000000.0;
                builder.addQueryParameter("centerLon", Double.toString(centerLon));
                builder.addQueryParameter("centerLat", Double.toString(centerLat));
            }
            builder.addQueryParameter("radius", Integer.toString(locFilterKm));
            builder.addQueryParameter("searchKeyword", query);
            builder.addQueryParameter("appKey", apiKey);
            builder.addQueryParameter("page", Integer.toString(page));
            builder.addQueryParameter("count", Integer.toString(pageSize));
            // The page size is sent both as count and as numResults.
            builder.addQueryParameter("numResults", Integer.toString(pageSize));

            Logger.d("url = " + builder.build().newBuilder().setQueryParameter("appKey", "***").build().toString());

            Request.Builder request = new Request.Builder().url(builder.build().toString()).addHeader("Accept", "application/json");
            Response response = new OkHttpClient().newCall(request.build()).execute();

            if (!response.isSuccessful()) {
                response.close();
                return null;
            }

            String body = response.body().string();

            JSONObject rootJson = new JSONObject(body);

            JSONObject poiJson = null;
            if (rootJson.has("searchPoiInfo") && !rootJson.isNull("searchPoiInfo")) { poiJson = rootJson.getJSONObject("searchPoiInfo");}

            int totalCount = 0;
            if (poiJson.has("totalCount") && !poiJson.isNull("totalCount")) { totalCount = poiJson.getInt("totalCount"); }

            int currentPage = 0;
            if (poiJson.has("page") && !poiJson.isNull("page")) { currentPage = poiJson.getInt("page"); }

            int currentCount = 0;
            if (poiJson.has("count") && !poiJson.isNull("count")) { currentCount = poiJson.getInt("count"); }

            int totalPage = 0;
            if (pageSize > 0) {
                totalPage = (int) Math.ceil((double) totalCount / pageSize);
            }

            JSONObject poisJson = null;
            if (poiJson.has("pois") && !poiJson.isNull("pois")) { poisJson = poiJson.getJSONObject("pois");
            }

            JSONArray poiArray = null;
            if (poisJson.has("poi") && !poisJson.isNull("poi")) { poiArray = poisJson.getJSONArray("poi");
            }

            // With no poi array the call ends before page and hasMore are written, so both keep
            // their earlier values.
            if (poiArray == null) {
                return null;
            }

            Logger.d("TEST = " + poiArray.getString(0));

            ArrayList<Params> placeList = new ArrayList<Params>(); // 최종

            for (int idx = 0; idx < poiArray.length(); idx++) {
                JSONObject suggestObj = poiArray.getJSONObject(idx);

                if (suggestObj == null) continue;

                JSONObject newAddressListObj = null;
                if (suggestObj.has("newAddressList") && !suggestObj.isNull("newAddressList")) { newAddressListObj = suggestObj.getJSONObject("newAddressList"); }

                // Entries without newAddressList, or with an empty newAddress array, are skipped;
                // only the first newAddress element supplies the road address.
                if (newAddressListObj == null) continue;

                JSONArray newAddressArray = null;
                if (newAddressListObj.has("newAddress") && !newAddressListObj.isNull("newAddress")) {
                    newAddressArray = newAddressListObj.getJSONArray("newAddress");
                }

                if (newAddressArray == null || newAddressArray.length() <= 0) continue;

                JSONObject newAddressObj = newAddressArray.getJSONObject(0);

                if (newAddressObj == null) continue;

                String fullAddress = ""; // 도로명
                if (newAddressObj.has("fullAddressRoad") && !newAddressObj.isNull("fullAddressRoad")) { fullAddress = newAddressObj.getString("fullAddressRoad"); }

                String upperAddrName = ""; // 상위주소
                if (suggestObj.has("upperAddrName") && !suggestObj.isNull("upperAddrName")) { upperAddrName = suggestObj.getString("upperAddrName"); }

                String midleAddrName = ""; // 중위주소
                if (suggestObj.has("middleAddrName") && !suggestObj.isNull("middleAddrName")) { midleAddrName = suggestObj.getString("middleAddrName"); }

                String lowerAddrName = ""; // 하위주소
                if (suggestObj.has("lowerAddrName") && !suggestObj.isNull("lowerAddrName")) { lowerAddrName = suggestObj.getString("lowerAddrName"); }

                String firstNo = ""; // 번지 (건물번호 1)
                // firstNo and secondNo count only when present and non-zero; getInt tests them as
                // numbers and getString keeps their text.
                if (suggestObj.has("firstNo") && suggestObj.getInt("firstNo") != 0)  { firstNo = suggestObj.getString("firstNo"); }

                String secondNo = ""; // 번지 (건물번호 2)
                if (suggestObj.has("secondNo") && suggestObj.getInt("secondNo") != 0)  { secondNo = suggestObj.getString("secondNo"); }

                // Example: upper A, middle B, lower C, firstNo 96 and secondNo 2 give "A B C
                // 96-2". Its last word 96-2 becomes 962, all digits, so the POI name is stripped
                // instead.
                String jibunAddress = upperAddrName; // 상위 주소 (e.g. 서울특별시)
                jibunAddress += " " + midleAddrName; //중위 주소 (e.g. 강남구)
                jibunAddress += " " + lowerAddrName; // 하위 주소 (e.g. 삼성로)
                jibunAddress += " " + firstNo; // 건물번호1 (e.g. 96)
                jibunAddress += (secondNo != "" ? "-" + secondNo : ""); // (옵션)건물번호2 (e.g. 96-2) 2개면 '-'로 구분한다.

                Params result = new Params();
                ApiLocalKeys.clear(result);

                // add poi
                String desc = "";
                if (suggestObj.has("desc") && !suggestObj.isNull("desc")) { desc = suggestObj.getString("desc"); }
                if (!TextUtils.isEmpty(desc)) { result.Set("Key_LocationKey_sPoi", desc); }

                // add name
                String name = "";
                if (suggestObj.has("name") && !suggestObj.isNull("name")) { name = suggestObj.getString("name"); }
                if (!TextUtils.isEmpty(name)) { result.Set("Key_LocationKey_sName", name); }

                // add address
                String lastToken = name;
                if (!TextUtils.isEmpty(jibunAddress)) {
                    String[] temp = jibunAddress.trim().split(" ");
                    lastToken = temp[temp.length - 1].trim().replace("-", "");
                    if (TextUtils.isEmpty(lastToken) || TextUtils.isDigitsOnly(lastToken)) lastToken = name;
                    if (!TextUtils.isEmpty(lastToken)) jibunAddress = jibunAddress.replace(lastToken, "").trim();

                    result.Set("Key_LocationKey_sFullAddress", jibunAddress);
                    result.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(jibunAddress));
                }

                // add road address
                String roadAddress = fullAddress;
                if (!TextUtils.isEmpty(roadAddress)) {
                    if (!TextUtils.isEmpty(lastToken)) roadAddress = roadAddress.replace(lastToken, "");
                    result.Set("Key_LocationKey_sRoadAddress", SmartAppUtil.formatAddress(roadAddress));
                }

                double lon = 0;
                // Only noorLon/noorLat are read here; without them the point stays 0.
                if (suggestObj.has("noorLon") && !suggestObj.isNull("noorLon")){ lon = Double.parseDouble(suggestObj.getString("noorLon")); }

                double lat = 0;
                if (suggestObj.has("noorLat") && !suggestObj.isNull("noorLat")){ lat = Double.parseDouble(suggestObj.getString("noorLat")); }

                result.Set("Key_LocationKey_nPosX", (int)(lon * 1000000));
                result.Set("Key_LocationKey_nPosY", (int)(lat * 1000000));

                // Each entry's radius value is stored, truncated to int, as
                // Key_ApiLocalKey_nDistance and used for the range filter below.
                double distance = 0;
                if (suggestObj.has("radius") && !suggestObj.isNull("radius")) {
                    distance = suggestObj.getDouble("radius");
                }

                result.Set("Key_ApiLocalKey_nDistance", (int) distance);

                boolean locNear = true;
                for(Params p : placeList){
                    double dis = SmartAppUtil.distance(result.GetInt("Key_LocationKey_nPosX"), result.GetInt("Key_LocationKey_nPosY"),
                            p.GetInt("Key_LocationKey_nPosX"), p.GetInt("Key_LocationKey_nPosY"));
                    if(dis < 50){
                        locNear = false;
                        break;
                    }
                }

                // 위치값에 대한 유효성 체크
                if(!locNear || TextUtils.isEmpty(result.GetString("Key_LocationKey_sAddress")) ||
                        !SmartAppUtil.isEnableLocation(result.GetInt("Key_LocationKey_nPosX"), result.GetInt("Key_LocationKey_nPosY"))){
                    continue;
                }
                result.Set("Key_LocationKey_bOnlyDong", false);

                // 위치 필터링 가능할때
                if (locEnable) {
                    // Compares the entry's radius value with locFilterKm directly, and entries are
                    // dropped only while a position filter is active. Example: radius 2.5 with
                    // locFilterKm 3 is kept; 3.5 is dropped.
                    if (distance <= locFilterKm) {
                        placeList.add(result);
                    }
                } else {
                    placeList.add(result);
                }
            }

            // Takes the page number the reply reports; next adds 1 to it on the following call.
            this.page = currentPage;
            // Same paging rule as searchAddressApi. Worked numbers: totalCount 45 and pageSize 20
            // give totalPage 3.
            this.hasMore = currentPage < totalPage ? (currentCount == pageSize) : false;

            // 위치 필터링 가능할때
            if (locEnable) {
                Collections.sort(placeList, new CategoryDistanceComparator());
            }

            return placeList;

        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * ADDRESS pages hold 10 entries and every other type 20. The value is also sent as the request
     * count, and the hasMore rule compares the returned count with it.
     */
    public final int pageSize() {
        switch (searchType) {
            case ADDRESS:
                return 10;
            case KEYWORD:
            default:
                return 20;
        }
    }

    // 초성이 처음 나오기 전까지의 문자열
    public final String prefixBeforeInitial(String src) {
        // Builds the result character by character and stops at the first character
        // HangulUtil.isInitialSound accepts. If there is none, the whole string is returned; a
        // null src throws.
        String char_dest = "";
        for(int i=0; i<src.length(); i++) {
            char ch = src.charAt(i);
            // Example: for "abc" followed by such a character and then "d", the result is "abc".
            if(HangulUtil.isInitialSound(ch))
                break;
            else
                char_dest += ch;
        }

        return char_dest;
    }
}
