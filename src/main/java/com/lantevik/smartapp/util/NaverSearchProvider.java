/*
 * Wraps two HTTP lookups behind one stateful object: a keyword local-search endpoint signed with
 * clientId/clientSecret, and geocode and reverse-geocode endpoints under REQUEST_CLOUD_URL signed
 * with the cloud key pair. search() resets paging and fetches the first page for the configured
 * SearchType, and next() asks for the following page from the page, startIndex and hasMore fields
 * that fetchAddresses and fetchKeywordResults rewrite after each parsed reply. Results are Params
 * lists keyed by Key_LocationKey_* names, with positions held as degrees times 1,000,000 in ints.
 * Every request blocks on OkHttp execute(), and failures are logged and turn into a null result.
 */
package com.lantevik.smartapp.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import app.rallator.ApiLocalKeys;
import app.rallator.AppConstants;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.core2.Point2;
import app.res.StringRes;

public class NaverSearchProvider {
    public static final String REQUEST_CLOUD_URL = AppConstants.HttpBaseUrl;
    public static final String REQUEST_URL = AppConstants.HttpBaseUrl + "/v1/search/local.json";

    /**
     * ADDRESS routes search()/next() to the geocode endpoint with page numbers and 20 rows per
     * page; KEYWORD routes them to local search with 1-based start offsets and 10 rows per page.
     * getAll builds a new array on each call.
     */
    public enum SearchType {
        ADDRESS, KEYWORD;
        public static SearchType[] getAll() {
            return new SearchType[] {
                    ADDRESS, KEYWORD
            };
        }
    }

    /**
     * The cloud pair signs both geocode calls; clientId/clientSecret sign only the keyword search.
     */
    public final String cloudClientId;
    public final String cloudClientSecret;
    public final String clientId;
    public final String clientSecret;
    public final SearchType type;

    /**
     * Shared paging state: page is the page number the last geocode reply reported, startIndex is
     * the next 1-based offset for keyword search, and hasMore is whatever the most recent fetch
     * computed.
     */
    public int page, startIndex;
    public boolean hasMore;
    /**
     * Last text given to search(), isEmpty() or clear(); next() pages through it. It is null until
     * one of those runs, and isQuery then throws inside its try and returns true.
     */
    public String query;

    public NaverSearchProvider(Context context) {
        this(context, SearchType.ADDRESS);
    }

    /**
     * Credentials are read from string resources once; the Context is not kept.
     */
    public NaverSearchProvider(Context context, SearchType type) {
        super();
        this.type = type;
        this.cloudClientId = context.getString(StringRes.rest_naver_cloud_client_id);
        this.cloudClientSecret = context.getString(StringRes.rest_naver_cloud_client_secret);
        this.clientId = context.getString(StringRes.naver_client_id);
        this.clientSecret = context.getString(StringRes.naver_client_secret);
    }

    /**
     * Empty or null text also clears the stored query and paging, so emptying an input field stops
     * next() from continuing the old search; non-empty text leaves all state alone.
     */
    public synchronized boolean isEmpty(String query) {
        if (TextUtils.isEmpty(query)) {
            this.query = "";
            resetPaging();
            return true;
        }
        return false;
    }

    /**
     * Returns false when the text is unchanged, or when both old and new text are the same up to
     * the first character HangulUtil.isInitialSound accepts.
     */
    public synchronized boolean isQuery(String query) {
        try {
            // Example: with isInitialSound accepting q, old "AB" and new "ABq" both trim to "AB",
            // so no new request is signalled.
            if (this.query.equals(query)) {
                return false;
            }
            String start = trimToInitialSound(this.query);
            String end = trimToInitialSound(query);
            if (start.equals(end)) {
                return false;
            }
        } catch (Throwable e) {
            // A null argument or a null stored query ends up here and is treated as a changed
            // query.
            Logger.e(e);
        }
        return true;
    }

    /**
     * Keeps the characters before the first one HangulUtil.isInitialSound accepts. A string
     * starting with such a character yields "".
     */
    public final String trimToInitialSound(String query) {
        // Builds the prefix one char at a time; a null argument throws NullPointerException.
        String value = "";
        for (int i=0; i<query.length(); ++i) {
            char text = query.charAt(i);
            if (HangulUtil.isInitialSound(text)) {
                break;
            }
            value += text;
        }
        return value;
    }

    public boolean isNext() {
        return hasMore;
    }

    /**
     * Paging is reset before the empty check, so an empty query both clears state and returns
     * null. The first request carries no location, so nothing is radius-filtered.
     */
    public synchronized ArrayList<Params> search(String query) {
        try {
            this.query = query;
            resetPaging();

            if (TextUtils.isEmpty(query)) {
                return null;
            }
            switch (type) {
            case ADDRESS:
                return fetchAddresses(query, 0, 0, 0, page, getPageSize());
            case KEYWORD:
                return fetchKeywordResults(query, 0, 0, 0, startIndex, getPageSize());
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * this.page holds the page just received, hence page + 1 for ADDRESS; for KEYWORD startIndex
     * already points past the rows received. hasMore is not checked here.
     */
    public synchronized ArrayList<Params> next() {
        try {
            switch (type) {
            case ADDRESS:
                return fetchAddresses(query, 0, 0, 0, page + 1, getPageSize());
            case KEYWORD:
                return fetchKeywordResults(query, 0, 0, 0, startIndex, getPageSize());
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        return null;
    }

    public synchronized void clear() {
        this.query = "";
        resetPaging();
    }

    /**
     * Always page 1 and no paging reset, but a parsed reply still overwrites page and hasMore,
     * which changes what next() fetches.
     */
    public synchronized ArrayList<Params> address(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        return fetchAddresses(query, 0, 0, 0, 1, getPageSize());
    }

    public synchronized ArrayList<Params> keyword(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        return fetchKeywordResults(query, 0, 0, 0, 1, getPageSize());
    }

    /**
     * lng and lat are degrees times 1,000,000; radius is checked against the distance the geocode
     * reply reports.
     */
    public synchronized ArrayList<Params> address(String query, int lng, int lat, int radius) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        return fetchAddresses(query, lng, lat, radius, 1, getPageSize());
    }

    /**
     * With a usable location and positive radius, every page is collected by following startIndex
     * while hasMore stays true. Example with total 25 and 10 rows per reply: start 1 gives
     * startIndex 11 (10 < 25), start 11 gives 21 (20 < 25), start 21 gives 31 and 30 < 25 ends the
     * loop. Each reply is sorted and de-duplicated only within itself, so the merged list is not
     * ordered as a whole.
     */
    public synchronized ArrayList<Params> keyword(String query, int lng, int lat, int radius) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        if (SmartAppUtil.isEnableLocation(lng, lat) && radius > 0) {
            ArrayList<Params> items = new ArrayList<>();
            ArrayList<Params> searchItems = fetchKeywordResults(query, lng, lat, radius, 1, getPageSize());
            if (searchItems != null && searchItems.size() > 0) {
                items.addAll(searchItems);
            }
            while (hasMore) {
                searchItems = fetchKeywordResults(query, lng, lat, radius, startIndex, getPageSize());
                if (searchItems == null) {
                    // a failed request leaves the paging state unchanged
                    break;
                }
                if (searchItems.size() > 0) {
                    items.addAll(searchItems);
                }
            }
            return items;
        } else {
            return fetchKeywordResults(query, lng, lat, radius, 1, getPageSize());
        }
    }

    /**
     * Reverse-geocodes a point given in degrees times 1,000,000 and keeps the result whose region
     * centre is nearest it. Returns null unless some accepted result yielded a lot-number address
     * and the point passes SmartAppUtil.isEnableLocation.
     */
    public synchronized Params coord2address(int lng, int lat) {
        try {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(REQUEST_CLOUD_URL + "/map-reversegeocode/v2/gc?").newBuilder();
            urlBuilder.addQueryParameter("request", "coordsToaddr");
            // Scales back to degrees for the query, e.g. lng 126978000 becomes "126.978".
            urlBuilder.addQueryParameter("coords", lng / 1E06 + "," + lat / 1E06);
            urlBuilder.addQueryParameter("sourcecrs", "epsg:4326");
            urlBuilder.addQueryParameter("targetcrs", "epsg:4326");
            urlBuilder.addQueryParameter("orders", "addr,roadaddr");
            urlBuilder.addQueryParameter("output", "json");

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(urlBuilder.build().toString())
                    .addHeader("X-NCP-APIGW-API-KEY-ID", cloudClientId)
                    .addHeader("X-NCP-APIGW-API-KEY", cloudClientSecret)
                    .build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            String jsonString = response.body().string();
            if (jsonString == null) {
                return null;
            }
            Logger.d("response body = " + jsonString);

            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray resultItems = jsonObject.has("results") && !jsonObject.isNull("results") ? jsonObject.getJSONArray("results") : null;
            if (resultItems == null) {
                return null;
            }
            // One Params gathers results as they win on distance. A later winner overwrites only
            // the keys it sets, so keys such as Key_LocationKey_sJiBun can remain from an earlier,
            // farther result.
            Params best = new Params();
            // <= lets a later result with equal distance replace the current one.
            int bestDistance = Integer.MAX_VALUE;
            for (int i=0; i<resultItems.length(); ++i) {
                JSONObject item = resultItems.getJSONObject(i);
                JSONObject region = item.has("region") && !item.isNull("region") ? item.getJSONObject("region") : null;
                if (region == null) {
                    continue;
                }
                // region
                StringBuilder dongaddress = new StringBuilder();
                ArrayList<String> dongnames = new ArrayList<>();
                double lng1 = 0, lat1 = 0;
                {
                    // Visits area0 to area4. area0's name is skipped, names from area1 up go to
                    // dongnames, and from area3 up also to dongaddress; e.g. area1..area4
                    // "A","B","C","D" give dongnames [A,B,C,D] and dongaddress "C D". The deepest
                    // area with a non-zero EPSG:4326 centre supplies lng1/lat1.
                    for (int n = 0; n < 5; ++n) {
                        JSONObject area = region.has("area" + n) && !region.isNull("area" + n) ? region.getJSONObject("area" + n) : null;
                        if (area == null) {
                            continue;
                        }
                        String name = area.has("name") && !area.isNull("name") ? area.getString("name") : "";
                        if (n > 0) {
                            if (!TextUtils.isEmpty(name)) {
                                dongnames.add(name);
                                if (n >= 3) {
                                    if (dongaddress.length() > 0) {
                                        dongaddress.append(" ");
                                    }
                                    dongaddress.append(name);
                                }
                            }
                        }
                        // region.coords.center
                        JSONObject coords = area.has("coords") && !area.isNull("coords") ? area.getJSONObject("coords") : null;
                        if (coords != null) {
                            JSONObject center = coords.has("center") && !coords.isNull("center") ? coords.getJSONObject("center") : null;
                            if (center != null) {
                                String type = center.has("crs") && !center.isNull("crs") ? center.getString("crs") : "";
                                if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("EPSG:4326")) {
                                    if (center.has("x") && !center.isNull("x") && center.has("y") && !center.isNull("y")) {
                                        double llng = center.getDouble("x");
                                        double llat = center.getDouble("y");
                                        if (llng != 0 && llat != 0) {
                                            lng1 = llng;
                                            lat1 = llat;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // land
                JSONObject address = item.has("land") && !item.isNull("land") ? item.getJSONObject("land") : null;
                ArrayList<String> jibuns = new ArrayList<>();
                ArrayList<String> roadnames = new ArrayList<>();
                {
                    if (address != null) {
                        String type = address.has("type") && !address.isNull("type") ? address.getString("type") : "";
                        String name = address.has("name") && !address.isNull("name") ? address.getString("name") : "";

                        boolean hasRoadAddress = !TextUtils.isEmpty(type) && !type.equalsIgnoreCase("reserved");
                        if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase("reserved")) {
                            roadnames.add(name);
                        }

                        String name1 = address.has("number1") && !address.isNull("number1") ? address.getString("number1") : "";
                        if (!TextUtils.isEmpty(name1) && !name1.equalsIgnoreCase("reserved")) {
                            if (hasRoadAddress) {
                                jibuns.add(name1);
                            } else {
                                roadnames.add(name1);
                            }
                        }

                        String name2 = address.has("number2") && !address.isNull("number2") ? address.getString("number2") : "";
                        if (!TextUtils.isEmpty(name2) && !name2.equalsIgnoreCase("reserved")) {
                            if (hasRoadAddress) {
                                if (!TextUtils.isEmpty(name1) && !name1.equalsIgnoreCase("reserved")) {
                                    jibuns.add("-");
                                }
                                jibuns.add(name2);
                            }
                        }
                    }
                }
                // addition
                {
                    // A building-type addition0 value is appended after the road name and number.
                    address = item.has("addition0") && !item.isNull("addition0") ? item.getJSONObject("addition0") : null;
                    if (address != null) {
                        String type = address.has("type") && !address.isNull("type") ? address.getString("type") : "";
                        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("building")) {
                            String name = address.has("value") && !address.isNull("value") ? address.getString("value") : "";
                            if (!TextUtils.isEmpty(name)) {
                                roadnames.add(name);
                            }
                        }
                    }
                }

                // The centre is scaled to micro-degrees before comparing; with no usable centre it
                // stays (0, 0).
                int distance = SmartAppUtil.distance(lng, lat, (int)(lng1 * 1E06), (int)(lat1 * 1E06));
                if (distance <= bestDistance) {
                    if (jibuns.size() > 0) {
                        StringBuilder fulladdress = new StringBuilder();
                        for (String name : dongnames) {
                            if (fulladdress.length() > 0) {
                                fulladdress.append(" ");
                            }
                            fulladdress.append(name);
                        }
                        // A space precedes each lot piece unless the piece is "-" or the text
                        // already ends in "-". Tracing dongnames [A,B,C] with jibuns [12,-,3]: "A
                        // B C 12", then "A B C 12-", then "A B C 12-3", and jibun becomes "12-3".
                        StringBuilder jibun = new StringBuilder();
                        for (String name : jibuns) {
                            if (fulladdress.length() > 0) {
                                if (!name.equalsIgnoreCase("-")) {
                                    if (!fulladdress.toString().endsWith("-")) {
                                        fulladdress.append(" ");
                                        if (jibun.length() > 0) {
                                            jibun.append(" ");
                                        }
                                    }
                                }
                            }
                            fulladdress.append(name);
                            jibun.append(name);
                        }
                        String full_address = fulladdress.length() > 0 ? fulladdress.toString() : "";
                        String post_address = fulladdress.length() > 0 ? SmartAppUtil.formatAddress(fulladdress.toString()) : "";
                        best.Set("Key_LocationKey_sFullAddress", full_address);
                        best.Set("Key_LocationKey_sAddress", post_address);
                        if (dongaddress.length() > 0) {
                            best.Set("Key_LocationKey_sDong", dongaddress.toString());
                        }
                        if (!TextUtils.isEmpty(jibun)) {
                            best.Set("Key_LocationKey_sJiBun", jibun.toString());
                        }
                        if (!TextUtils.isEmpty(best.GetString("Key_LocationKey_sDong")) && !TextUtils.isEmpty(best.GetString("Key_LocationKey_sJiBun"))) {
                            best.Set("Key_LocationKey_sName", AppUtils.formatJoinString(" ",
                                    best.GetString("Key_LocationKey_sDong"),
                                    best.GetString("Key_LocationKey_sJiBun")));
                        }
                    }
                    // Road form is dongnames followed by roadnames, space-joined, then passed
                    // through SmartAppUtil.formatAddress.
                    if (roadnames.size() > 0) {
                        StringBuilder fulladdress = new StringBuilder();
                        for (String name : dongnames) {
                            if (fulladdress.length() > 0) {
                                fulladdress.append(" ");
                            }
                            fulladdress.append(name);
                        }
                        for (String name : roadnames) {
                            if (fulladdress.length() > 0) {
                                fulladdress.append(" ");
                            }
                            fulladdress.append(name);
                        }
                        best.Set("Key_LocationKey_sRoadAddress", SmartAppUtil.formatAddress(fulladdress.toString()));
                    }
                    // Stores the requested coordinates, not the region centre.
                    best.Set("Key_LocationKey_nPosX", lng);
                    best.Set("Key_LocationKey_nPosY", lat);
                    bestDistance = distance;
                }
            }
            if (!TextUtils.isEmpty(best.GetString("Key_LocationKey_sAddress")) && SmartAppUtil.isEnableLocation(best.GetInt("Key_LocationKey_nPosX"), best.GetInt("Key_LocationKey_nPosY"))) {
                best.Set("Key_LocationKey_bOnlyDong", false);
                return best;
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * Runs one keyword search page: start is the 1-based offset and pageNum the row count sent as
     * display. Rows need an address and a usable position, and rows within 50 distance units of
     * one already kept are dropped. With a location, rows farther than radius are dropped and the
     * rest carry their distance. startIndex and hasMore are updated only when the reply parses.
     */
    public final ArrayList<Params> fetchKeywordResults(String query, int lng, int lat, int radius, int start, int pageNum) {
        try {
            boolean hasGps = false;
            if (SmartAppUtil.isEnableLocation(lng, lat) && radius > 0) {
                hasGps = true;
            }
            ArrayList<Params> items = null;
            HttpUrl.Builder urlBuilder = HttpUrl.parse(REQUEST_URL).newBuilder();
            // The query is encoded here, so '+' and '%' in it are sent as literal characters.
            urlBuilder.addQueryParameter("query", query);
            urlBuilder.addQueryParameter("start", Integer.toString(start));
            urlBuilder.addQueryParameter("display", Integer.toString(pageNum));

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(urlBuilder.build().toString())
                    .addHeader("X-Naver-Client-Id", clientId)
                    .addHeader("X-Naver-Client-Secret", clientSecret)
                    .build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            String jsonString = response.body().string();
            Logger.d("response = " + jsonString);

            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray locationItems = jsonObject.has("items") && !jsonObject.isNull("items") ? jsonObject.getJSONArray("items") : null;
            if (locationItems == null) {
                return null;
            }
            items = new ArrayList<>();
            for (int i = 0; i < locationItems.length(); ++i) {
                JSONObject item = locationItems.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                Params params = new Params();
                ApiLocalKeys.clear(params);

                String value = item.has("description") && !item.isNull("description") ? item.getString("description") : "";
                if (!TextUtils.isEmpty(value)) {
                    params.Set("Key_LocationKey_sPoi", value);
                }

                value = item.has("address") && !item.isNull("address") ? item.getString("address") : "";
                if (!TextUtils.isEmpty(value)) { // 지번주소
                    params.Set("Key_LocationKey_sFullAddress", value);
                    value = SmartAppUtil.formatAddress(value);
                    params.Set("Key_LocationKey_sAddress", value);
                }
                value = item.has("roadAddress") && !item.isNull("roadAddress") ? item.getString("roadAddress") : "";
                if (!TextUtils.isEmpty(value)) { // 도로명주소
                    value = SmartAppUtil.formatAddress(value);
                    params.Set("Key_LocationKey_sRoadAddress", value);
                }
                // 위도, 경도
                int x = item.has("mapx") && !item.isNull("mapx") ? item.getInt("mapx") : 0;
                int y = item.has("mapy") && !item.isNull("mapy") ? item.getInt("mapy") : 0;
                Point2 pos = SmartAppUtil.katecToWGS84(x, y);
                params.Set("Key_LocationKey_nPosX", pos.nPosX);
                params.Set("Key_LocationKey_nPosY", pos.nPosY);

                // skip results lying close to one already added
                boolean add = true;
                // Only rows already kept are compared, so a row rejected later for address or
                // radius does not suppress a nearby one.
                for (Params param : items) {
                    int dist = SmartAppUtil.distance(
                            params.GetInt("Key_LocationKey_nPosX"),
                            params.GetInt("Key_LocationKey_nPosY"),
                            param.GetInt("Key_LocationKey_nPosX"),
                            param.GetInt("Key_LocationKey_nPosY"));
                    int minDist = 50;
                    if (dist < minDist) {
                        add = false;
                        break;
                    }
                }
                if (!add) {
                    continue;
                }

                if (!TextUtils.isEmpty(params.GetString("Key_LocationKey_sAddress")) && SmartAppUtil.isEnableLocation(pos.nPosX, pos.nPosY)) {
                    if (hasGps) {
                        int dist = SmartAppUtil.distance(lng, lat, pos.nPosX, pos.nPosY);
                        if (dist <= radius) {
                            params.Set("Key_ApiLocalKey_nDistance", dist);
                            items.add(params);
                        }
                    } else {
                        items.add(params);
                    }
                }
            }
            int total = jsonObject.has("total") && !jsonObject.isNull("total") ? jsonObject.getInt("total") : 0;
            int display = jsonObject.has("display") && !jsonObject.isNull("display") ? jsonObject.getInt("display") : 0;
            int qstart = jsonObject.has("start") && !jsonObject.isNull("start") ? jsonObject.getInt("start") : 0;

            // Example: start 1 with display 10 and total 25 gives startIndex 11 and hasMore true;
            // start 21 with display 5 gives 26 and 25 < 25 is false.
            startIndex = qstart + display;
            hasMore = startIndex - 1 < total;

            if (hasGps) {
                // 검색결과 거리순으로 정렬
                Collections.sort(items, new CategoryDistanceComparator());
            }
            return items;
        } catch (Throwable e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * Runs one geocode page: page is 1-based and pageNum is sent as count. With a usable location
     * the point goes out as coordinate, and each address's reported distance is used for the
     * radius filter and sort. A reply missing meta returns null with paging unchanged.
     */
    public final ArrayList<Params> fetchAddresses(String query, int lng, int lat, int radius, int page, int pageNum) {
        try {
            boolean hasGps = false;
            if (SmartAppUtil.isEnableLocation(lng, lat) && radius > 0) {
                hasGps = true;
            }
            ArrayList<Params> items = null;
            HttpUrl.Builder urlBuilder = HttpUrl.parse(REQUEST_CLOUD_URL + "/map-geocode/v2/geocode").newBuilder();
            urlBuilder.addQueryParameter("query", query);
            if (hasGps) {
                urlBuilder.addQueryParameter("coordinate", lng / 1E06 + "," + lat / 1E06);
            }
            urlBuilder.addQueryParameter("page", Integer.toString(page));
            urlBuilder.addQueryParameter("count", Integer.toString(pageNum));

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(urlBuilder.build().toString())
                    .addHeader("X-NCP-APIGW-API-KEY-ID", cloudClientId)
                    .addHeader("X-NCP-APIGW-API-KEY", cloudClientSecret)
                    .addHeader("Accept", "application/json")
                    .build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            String jsonString = response.body().string();
            if (jsonString == null) {
                return null;
            }
            Logger.d("response body = " + jsonString);

            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject metaObject = jsonObject.has("meta") && !jsonObject.isNull("meta") ? jsonObject.getJSONObject("meta") : null;
            if (metaObject == null) {
                return null;
            }
            // 건수 및 현재 페이지
            int totalCount = metaObject.has("totalCount") && !metaObject.isNull("totalCount") ? metaObject.getInt("totalCount") : 0;
            int qpage = metaObject.has("page") && !metaObject.isNull("page") ? metaObject.getInt("page") : 0;
            int qcount = metaObject.has("count") && !metaObject.isNull("count") ? metaObject.getInt("count") : 0;
            // A pageNum of 0 gives maxPage 0, which keeps hasMore false.
            int maxPage = pageNum > 0 ? (int)Math.ceil(totalCount / (double)pageNum) : 0;

            JSONArray locationItems = jsonObject.has("addresses") && !jsonObject.isNull("addresses") ? jsonObject.getJSONArray("addresses") : null;
            if (locationItems == null) {
                return null;
            }
            items = new ArrayList<>();
            for (int i = 0; i < locationItems.length(); ++i) {
                JSONObject item = locationItems.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                String full_address = item.has("jibunAddress") && !item.isNull("jibunAddress") ? item.getString("jibunAddress") : "";
                Params params = new Params();
                ApiLocalKeys.clear(params);

                // The last word of the lot address, hyphens removed, is kept only if it is not all
                // digits; e.g. "A B 12-3" gives "123", which is cleared, so nothing is stripped.
                // Otherwise every occurrence of that text is removed from both address strings. A
                // hyphenated word such as "X1-2" becomes "X12", no longer matches the text, and so
                // removes nothing.
                String jibun = "";
                if (!TextUtils.isEmpty(full_address)) {
                    String[] temps = full_address.trim().split(" ");
                    jibun = temps[temps.length - 1].trim().replace("-", "");
                    if (!TextUtils.isEmpty(jibun) && TextUtils.isDigitsOnly(jibun.trim())) {
                        jibun = "";
                    }
                    if (!TextUtils.isEmpty(jibun)) {
                        full_address = full_address.replace(jibun, "").trim();
                    }
                    params.Set("Key_LocationKey_sFullAddress", full_address);

                    full_address = SmartAppUtil.formatAddress(full_address); // 지번
                    params.Set("Key_LocationKey_sAddress", full_address);
                }
                full_address = item.has("roadAddress") && !item.isNull("roadAddress") ? item.getString("roadAddress") : "";
                if (!TextUtils.isEmpty(full_address)) {
                    if (!TextUtils.isEmpty(jibun)) {
                        full_address = full_address.replace(jibun, "");
                    }
                    full_address = SmartAppUtil.formatAddress(full_address); // 도로명
                    params.Set("Key_LocationKey_sRoadAddress", full_address);
                }
                // 위도, 경도
                double lng1 = item.has("x") && !item.isNull("x") ? Double.parseDouble(item.getString("x")) : 0;
                double lat1 = item.has("y") && !item.isNull("y") ? Double.parseDouble(item.getString("y")) : 0;
                params.Set("Key_LocationKey_nPosX", (int)(lng1 * 1E06));
                params.Set("Key_LocationKey_nPosY", (int)(lat1 * 1E06));
                // 거리
                double distance = item.has("distance") && !item.isNull("distance") ? item.getDouble("distance") : 0;
                params.Set("Key_ApiLocalKey_nDistance", (int)distance);

                if (!TextUtils.isEmpty(params.GetString("Key_LocationKey_sAddress")) && SmartAppUtil.isEnableLocation(params.GetInt("Key_LocationKey_nPosX"), params.GetInt("Key_LocationKey_nPosY"))) {
                    params.Set("Key_LocationKey_bOnlyDong", false);
                    if (hasGps) {
                        if (distance <= radius) {
                            items.add(params);
                        }
                    } else {
                        items.add(params);
                    }
                }
            }
            // A reply whose meta lacks page stores 0 here.
            this.page = qpage;
            // maxPage is totalCount / pageNum rounded up, so 40 results at 20 per page give
            // maxPage 2. Page 1 then reports more and page 2 does not. A reply whose count differs
            // from pageNum also ends paging.
            this.hasMore = qpage < maxPage && qcount == pageNum;

            if (hasGps) {
                // 검색결과 거리순으로 정렬
                Collections.sort(items, new CategoryDistanceComparator());
            }
            return items;
        } catch (Throwable e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * The returned size is sent as display for keyword search or count for geocode, and also feeds
     * the maxPage calculation.
     */
    public final int getPageSize() {
        switch (type) {
        case ADDRESS:
            return 20;
        }
        return 10;
    }

    /**
     * Both counters are 1-based, matching the first page of each endpoint.
     */
    public final void resetPaging() {
        page = 1;
        startIndex = 1;
        hasMore = false;
    }
}
