/*
 * Runs address searches, keyword searches and coordinate-to-address lookups against the Kakao
 * local REST endpoints under AppConstants.HttpBaseUrl, using blocking OkHttp GET requests, and
 * turns each JSON "documents" entry into a Params map with Key_LocationKey_* and Key_ApiLocalKey_*
 * keys. Coordinates are kept as ints holding the API's x/y values times one million, and are
 * divided back by one million when sent. The entry points search, keyword and address record
 * query, nextType and the keyword location. The page methods record page and hasMore only when a
 * request parses, and next() reads all of this to fetch page + 1. Network and parsing failures are
 * logged and returned as null rather than thrown.
 */
package com.lantevik.smartapp.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import app.rallator.ApiLocalKeys;
import app.rallator.AppConstants;

import app.res.StringRes;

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

/**
 * KakaoSearchProvider는 Kakao의 REST API를 호출해서 주소 검색 또는 키워드 검색을 수행하는 유틸리티입니다.
 * <p>
 * 주요 기능:
 * 1. 주소 검색 (Type.ADDRESS)
 *    - 예: "서울", "강남구", "강남역" 등 지역명 및 도로명 검색
 *    - 검색 결과를 LocationKey 형태로 매핑
 *
 * 2. 키워드 검색 (Type.KEYWORD)
 *    - 예: "삼성역", "카페", "병원" 등 특정 점포 또는 장소 검색
 *    - 카테고리명, 거리 등을 포함한 결과 제공
 *
 * 3. 페이지네이션
 *    - 페이지 단위로 데이터를 가져옴
 *    - next() 호출 시 다음 페이지 검색
 *
 * 4. 거리 기반 필터링
 *    - 주어진 X,Y 좌표와의 거리(radius) 내 결과만 가져옴
 *
 * 5. 중복 제거
 *    - 동일한 위치(50 이내)의 결과는 하나만 남김
 */
public class KakaoSearchProvider {

    // 검색 타입 구분 (주소 / 키워드)
    public enum SearchType {
        ADDRESS,   // 주소 검색
        KEYWORD    // 키워드(장소) 검색
    }

    public final Context context;       // Context: REST 키 가져오기용
    public final String restKey;        // Kakao REST API Key
    public final SearchType type;       // 검색 타입
    /**
     * Set only by the two page methods after a successful parse, and cleared by resetPage;
     * isNext() just returns it.
     */
    public boolean hasMore;             // 다음 페이지 존재 여부
    public int page;                    // 현재 검색 페이지 번호
    public String query;                // 이전 검색 키워드 (isQuery 비교용)
    /**
     * All three zero means the last keyword search had no location. searchKeywordPage then sends
     * no x/y/radius, because a radius of zero already fails its radius > 0 test.
     */
    private int nextX, nextY, nextRadius; // 다음 페이지 키워드 검색 위치
    /**
     * Stays null until search, keyword or address runs, so next() falls back to type before then.
     */
    private SearchType nextType;          // 다음 페이지 검색 타입

    /** 기본 생성자: 키워드 검색 기본값 */
    public KakaoSearchProvider(Context context) {
        this(context, SearchType.KEYWORD);
    }

    /** 생성자: 검색 타입 지정 (주소/키워드) */
    public KakaoSearchProvider(Context context, SearchType type) {
        this.context = context;
        this.type = type;
        // Read once here. Every request sends it in the Authorization header after "KakaoAK",
        // joined by AppUtils.formatJoinString with a space.
        this.restKey = context.getString(StringRes.kakao_rest_key); // strings.xml에 저장된 REST KEY
    }

    /**
     * 현재 설정된 페이지 크기(page size) 반환
     * 주소 검색 20개, 키워드 검색 15개, 기본 10개
     */
    public final int pageSize() {
        // Passed to the API as the size parameter. For KEYWORD, asking for page 3 therefore covers
        // results 31 to 45, since (3 - 1) * 15 + 1 = 31. The default branch is not reached by
        // either current constant.
        switch (type) {
            case KEYWORD:
                return 15;
            case ADDRESS:
                return 20;
            default:
                return 10;
        }
    }

    /**
     * page 번호를 1로, 다음 페이지 여부를 false로 리셋
     */
    public final void resetPage() {
        // After this, isNext() reports false until a page method parses a page that keeps at least
        // one result and has is_end false.
        page = 1;
        hasMore = false;
    }

    /** 현재 검색어가 비어있는지 확인 */
    public synchronized boolean isEmpty(String query) {
        // TextUtils.isEmpty is true for both null and "". A blank input therefore also wipes the
        // stored query and the paging state, not just reports it.
        if (TextUtils.isEmpty(query)) {
            this.query = "";
            resetPage();
            return true;
        }
        return false;
    }

    /** 검색어와 페이지 상태 초기화 */
    public synchronized void clear() {
        query = "";
        resetPage();
    }

    /**
     * 검색어 변경 여부 확인
     * - 단순히 글자가 변경된 것인지
     * - 초성 검색 등으로 인해 앞부분이 달라졌는지
     */
    public synchronized boolean isQuery(String query) {
        // Returns false, meaning no new search is needed, when the text is identical. It also
        // returns false when both strings share the same part before their first character that
        // HangulUtil.isInitialSound accepts. When neither string has such a character, the prefix
        // is the whole string, so the second test adds nothing to equals.
        try {
            if (this.query.equals(query)) return false;

            // 초성 앞부분만 비교
            if (prefixBeforeInitial(this.query).equals(prefixBeforeInitial(query)))
                return false;

            return true;
        } catch (Throwable e) {
            Logger.error(e);
            // Any exception, for example a null stored query or a null argument, is reported as a
            // changed query, so the caller searches again.
            return true;
        }
    }

    /** 초성 판단용 헬퍼: 문자열에서 초성 전까지 문자열 추출 */
    public final String prefixBeforeInitial(String s) {
        // Copies characters up to, but not including, the first one isInitialSound accepts. It
        // returns "" when the first character matches and the whole string when none does. A null
        // argument throws, and isQuery catches that.
        String result = "";
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (HangulUtil.isInitialSound(c)) break;
            result += c;
        }
        return result;
    }

    /** 다음 페이지가 있는지 여부 */
    public boolean isNext() { return hasMore; }

    /** 다음 페이지 검색 */
    public synchronized ArrayList<Params> next() {
        try {
            // nextType wins over type. An ADDRESS provider whose last call was keyword() therefore
            // continues keyword paging here.
            switch (nextType != null ? nextType : type) {
                case ADDRESS:
                    // next() does not check hasMore itself, so callers ask isNext() first. On
                    // success the page method stores page + 1 into page, so repeated calls step
                    // through 2, 3 and so on. A null result leaves page unchanged, so a retry asks
                    // for the same page again.
                    return searchAddressPage(query, page + 1, pageSize());
                case KEYWORD:
                    // next() continues with this.query and the location of the last keyword search.
                    return searchKeywordPage(query, nextX, nextY, nextRadius, page + 1, pageSize());
                default:
                    break;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        // Reached only for an exception outside the page methods, since they catch their own
        // failures.
        return null;
    }

    /**
     * 검색 실행
     * 1) 주소 검색
     * 2) 키워드 검색 (카테고리/거리 포함)
     */
    public synchronized ArrayList<Params> search(String query) {
        try {
            // The query and the paging state are reset before the blank check. A blank search
            // therefore still clears the previous state, while returning null.
            this.query = query;
            resetPage();
            nextX = nextY = nextRadius = 0;
            nextType = type;
            if (TextUtils.isEmpty(query)) return null;

            switch (type) {
                case ADDRESS:
                    return searchAddressPage(query, page, pageSize());
                case KEYWORD:
                    // Zero x, y and radius make searchKeywordPage leave out the location
                    // parameters.
                    return searchKeywordPage(query, 0, 0, 0, page, pageSize());
                default:
                    break;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * 위치 기반 키워드 검색
     * @param x 중심 X 좌표 (마이크로단위)
     * @param y 중심 Y 좌표 (마이크로단위)
     * @param radius 반경 (m 단위)
     */
    public synchronized ArrayList<Params> keyword(String query, int x, int y, int radius) {
        // Unlike search(), a blank query returns null without touching any stored state.
        if (TextUtils.isEmpty(query)) return null;
        this.query = query;
        // Stored so that next() repeats the search over the same area. A radius above 20000 is
        // clamped later, inside searchKeywordPage.
        nextX = x; nextY = y; nextRadius = radius;
        nextType = SearchType.KEYWORD;
        // Page 1 is requested directly rather than through resetPage. If the request fails, page
        // and hasMore keep the values from the earlier search.
        return searchKeywordPage(query, x, y, radius, 1, pageSize());
    }

    /** 키워드 검색 단순 버전 */
    public synchronized ArrayList<Params> keyword(String query) {
        if (TextUtils.isEmpty(query)) return null;
        this.query = query;
        nextX = nextY = nextRadius = 0;
        nextType = SearchType.KEYWORD;
        // Same as the located keyword() above, except that all three location values are zero.
        return searchKeywordPage(query, 0, 0, 0, 1, pageSize());
    }

    /** 주소 검색 첫 페이지 */
    public synchronized ArrayList<Params> address(String query) {
        if (TextUtils.isEmpty(query)) return null;
        this.query = query;
        // nextX, nextY and nextRadius are left as they were. next() reads them only in its KEYWORD
        // branch, so they do not affect address paging.
        nextType = SearchType.ADDRESS;
        return searchAddressPage(query, 1, pageSize());
    }

    /**
     * 좌표 → 주소 변환
     */
    public synchronized Params coord2address(int x, int y) {
        // x and y are in millionths and are sent back as decimals. For example, 37500000 becomes
        // "37.5".
        try {
            // KakaoMap REST API Coord to Address
            HttpUrl.Builder host =
                    HttpUrl.parse(AppConstants.HttpBaseUrl + "/v2/local/geo/coord2address.json").newBuilder();

            host.addQueryParameter("x", Double.toString((double)x / 1000000.0));
            host.addQueryParameter("y", Double.toString((double)y / 1000000.0));

            String url = host.build().toString();
            Request request = new Request.Builder().url(url)
                    .addHeader("Authorization", AppUtils.formatJoinString(" ", "KakaoAK", restKey))
                    .build();

            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();
            // On failure the response is closed explicitly. On success, body().string() reads the
            // body to the end and closes it.
            if (!response.isSuccessful()) { response.close(); return null; }

            String body = response.body().string();
            if (body == null) return null;

            Logger.debug("response body = " + body);

            JSONObject result = new JSONObject(body);
            JSONObject meta = result.has("meta") && !result.isNull("meta") ? result.getJSONObject("meta") : null;
            if (meta == null) return null;

            // A missing meta, a missing or zero total_count, or a missing documents array all give
            // null.
            int total_count = meta.has("total_count") && !meta.isNull("total_count") ? meta.getInt("total_count") : 0;
            if (total_count <= 0) return null;

            // 검색 결과 문서 목록 분석
            JSONArray documents = result.has("documents") && !result.isNull("documents") ? result.getJSONArray("documents") : null;
            if (documents == null) return null;
            Params params = new Params();

            // Every document writes into the same Params. A later document overwrites the keys an
            // earlier one set, and keys a later one lacks keep their earlier values. nPosX and
            // nPosY always echo the input point, not any coordinate from the response.
            for (int index = 0; index < documents.length(); ++index) {
                JSONObject document = documents.getJSONObject(index);
                params.Set("Key_LocationKey_nPosX", x);
                params.Set("Key_LocationKey_nPosY", y);

                JSONObject address = document.has("address") && !document.isNull("address") ? document.getJSONObject("address") : null;
                if (address != null) {
                    String address_name = address.has("address_name") && !address.isNull("address_name") ? address.getString("address_name") : "";
                    if (!TextUtils.isEmpty(address_name)) {
                        params.Set("Key_LocationKey_sFullAddress", address_name);
                        params.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(address_name));
                    }

                    String region_3depth_name = address.has("region_3depth_name") && !address.isNull("region_3depth_name") ? address.getString("region_3depth_name") : "";
                    if (!TextUtils.isEmpty(region_3depth_name)) params.Set("Key_LocationKey_sDong", region_3depth_name);

                    String main_address_no = address.has("main_address_no") && !address.isNull("main_address_no") ? address.getString("main_address_no") : "";
                    String sub_address_no = address.has("sub_address_no") && !address.isNull("sub_address_no") ? address.getString("sub_address_no") : "";

                    // The lot number is built from main_address_no and sub_address_no, joined with
                    // "-" by AppUtils.formatJoinString.
                    String jibun = AppUtils.formatJoinString("-", main_address_no, sub_address_no);
                    if (!TextUtils.isEmpty(jibun)) params.Set("Key_LocationKey_sJiBun", jibun);
                }

                JSONObject road_address = document.has("road_address") && !document.isNull("road_address") ? document.getJSONObject("road_address") : null;
                if (road_address != null) {
                    String address_name = road_address.has("address_name") && !road_address.isNull("address_name") ? road_address.getString("address_name") : "";
                    if (!TextUtils.isEmpty(address_name)) params.Set("Key_LocationKey_sRoadAddress", SmartAppUtil.formatAddress(address_name));
                }

                // Here sName needs both dong and jibun. searchAddressPage accepts either one.
                if (!TextUtils.isEmpty(params.GetString("Key_LocationKey_sDong"))
                        && !TextUtils.isEmpty(params.GetString("Key_LocationKey_sJiBun"))) {
                    params.Set("Key_LocationKey_sName", AppUtils.formatJoinString(" ",
                            params.GetString("Key_LocationKey_sDong"), params.GetString("Key_LocationKey_sJiBun")));
                }
            }

            // Gives null when no full address was found or when SmartAppUtil.isEnableLocation
            // rejects the input point.
            if (TextUtils.isEmpty(params.GetString("Key_LocationKey_sFullAddress"))
                    || !SmartAppUtil.isEnableLocation(params.GetInt("Key_LocationKey_nPosX"), params.GetInt("Key_LocationKey_nPosY")))
                return null;

            params.Set("Key_LocationKey_bOnlyDong", false); // 동 단위 이상,즉 주소로서 리턴

            return params;
        }
        catch (Throwable e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * 주소 검색 (페이지 단위)
     */
    public final ArrayList<Params> searchAddressPage(String query, int page, int size) {
        // Not synchronized itself. It writes page and hasMore, and every caller in this class
        // holds the instance lock when calling it.
        try {
            // 검색 URL 생성 (쿼리 파라미터 포함)
            HttpUrl.Builder host = HttpUrl.parse(AppConstants.HttpBaseUrl + "/v2/local/search/address.json").newBuilder();
            // The query is encoded here, so '+' and '%' in it are sent as literal characters.
            host.addQueryParameter("query", query);
            host.addQueryParameter("page", Integer.toString(page));
            host.addQueryParameter("size", Integer.toString(size));

            Request request = new Request.Builder().url(host.build().toString())
                    .addHeader("Authorization", AppUtils.formatJoinString(" ", "KakaoAK", restKey))
                    .build();

            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) { response.close(); return null; }

            String body = response.body().string();
            if (body == null) return null;

            Logger.debug("response body = " + body);

            // JSON 결과 파싱
            JSONObject result = new JSONObject(body);
            JSONObject meta = result.has("meta") && !result.isNull("meta") ? result.getJSONObject("meta") : null;
            if (meta == null) return null;

            // total_count and pageable_count are only logged. is_end alone drives hasMore, and a
            // missing is_end is read as false, so more pages are assumed.
            int total_count = meta.has("total_count") && !meta.isNull("total_count") ? meta.getInt("total_count") : 0;
            int pageable_count = meta.has("pageable_count") && !meta.isNull("pageable_count") ? meta.getInt("pageable_count") : 0;
            boolean is_end = meta.has("is_end") && !meta.isNull("is_end") ? meta.getBoolean("is_end") : false;

            Logger.debug("total_count=" + total_count + ", pageable_count=" + pageable_count + ", is_end=" + is_end);

            JSONArray documents = result.has("documents") && !result.isNull("documents") ? result.getJSONArray("documents") : null;
            if (documents == null) return null;

            ArrayList<Params> addressList = new ArrayList<Params>();

            for (int index = 0; index < documents.length(); ++index) {
                JSONObject document = documents.getJSONObject(index);

                Params params = new Params();

                // 좌표 설정
                if (document.has("x") && document.has("y") && !document.isNull("x") && !document.isNull("y")) {
                    // The API gives x and y as strings. They are scaled by one million and cast to
                    // int, which truncates toward zero, so "37.5" becomes 37500000. When either
                    // value is missing, both keys stay unset.
                    params.Set("Key_LocationKey_nPosX", (int)(Double.parseDouble(document.getString("x")) * 1000000.0));
                    params.Set("Key_LocationKey_nPosY" , (int)(Double.parseDouble(document.getString("y")) * 1000000.0));
                }

                JSONObject address = document.has("address") && !document.isNull("address") ? document.getJSONObject("address") : null;
                if (address != null) {
                    String address_name = address.has("address_name") && !address.isNull("address_name") ? address.getString("address_name") : "";
                    if (!TextUtils.isEmpty(address_name)) {
                        params.Set("Key_LocationKey_sFullAddress", address_name);
                        params.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(address_name));
                    }

                    String region_3depth_name = address.has("region_3depth_name") && !address.isNull("region_3depth_name") ? address.getString("region_3depth_name") : "";
                    if (!TextUtils.isEmpty(region_3depth_name)) params.Set("Key_LocationKey_sDong", region_3depth_name);

                    String main_address_no = address.has("main_address_no") && !address.isNull("main_address_no") ? address.getString("main_address_no") : "";
                    String sub_address_no = address.has("sub_address_no") && !address.isNull("sub_address_no") ? address.getString("sub_address_no") : "";

                    String jibun = AppUtils.formatJoinString("-", main_address_no, sub_address_no);
                    if (!TextUtils.isEmpty(jibun)) params.Set("Key_LocationKey_sJiBun", jibun);
                }

                JSONObject road_address = document.has("road_address") && !document.isNull("road_address") ? document.getJSONObject("road_address") : null;
                if (road_address != null) {
                    String address_name = road_address.has("address_name") && !road_address.isNull("address_name") ? road_address.getString("address_name") : "";
                    if (!TextUtils.isEmpty(address_name)) params.Set("Key_LocationKey_sRoadAddress", SmartAppUtil.formatAddress(address_name));
                }

                // Falls back to the document's top-level address_name when the nested address
                // object gave no full address.
                if (TextUtils.isEmpty(params.GetString("Key_LocationKey_sFullAddress"))) {
                    String address_name = document.has("address_name") && !document.isNull("address_name") ? document.getString("address_name") : "";
                    if (!TextUtils.isEmpty(address_name)) {
                        params.Set("Key_LocationKey_sFullAddress", address_name);
                        params.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(address_name));
                    }
                }

                // 동과 지번으로 이름 설정
                if (!TextUtils.isEmpty(params.GetString("Key_LocationKey_sDong"))
                        || !TextUtils.isEmpty(params.GetString("Key_LocationKey_sJiBun"))) {
                    params.Set("Key_LocationKey_sName", AppUtils.formatJoinString(" ",
                            params.GetString("Key_LocationKey_sDong"), params.GetString("Key_LocationKey_sJiBun")));
                }

                // 같은 좌표는 제외
                boolean bAdd = true;
                // Each document is compared only with results already kept, so rejected documents
                // never block later ones. A 20-document page needs at most 0 + 1 + ... + 19 = 190
                // distance checks.
                for (Params p : addressList) {
                    // 주소결과는 이미 추가된 결과와의 거리가 50 이상일 때만 포함한다
                    double distance = SmartAppUtil.distance(params.GetInt("Key_LocationKey_nPosX"), params.GetInt("Key_LocationKey_nPosY"),
                            p.GetInt("Key_LocationKey_nPosX"), p.GetInt("Key_LocationKey_nPosY"));
                    // Results closer than 50, in SmartAppUtil.distance's units, to one already
                    // kept are dropped, so the first document of each cluster in API order wins.
                    // The check only covers the current page, so the same place can still come
                    // back on a later page.
                    if (distance < 50) {
                        bAdd = false;
                        break;
                    }
                }

                // A result is kept only when it is not a near-duplicate, has a full address, and
                // its coordinates pass isEnableLocation.
                if (bAdd && !TextUtils.isEmpty(params.GetString("Key_LocationKey_sFullAddress"))
                        && SmartAppUtil.isEnableLocation(params.GetInt("Key_LocationKey_nPosX"), params.GetInt("Key_LocationKey_nPosY"))) {
                    params.Set("Key_LocationKey_bOnlyDong", false); // 동 단위 이상,즉 주소로서 리턴
                    addressList.add(params);
                }
            }

            // Stored only once the page has parsed. The callers' requested page number therefore
            // becomes current only on success.
            this.page = page;
            // A page whose documents are all filtered out ends paging, even when is_end is false.
            // For example, 15 documents with no usable address give hasMore false.
            this.hasMore = addressList.size() > 0 && !is_end;

            return addressList;
        }
        catch (Throwable e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * 키워드 검색 (장소, 카테고리 포함)
     */
    public final ArrayList<Params> searchKeywordPage(String query, int x, int y, int radius, int page, int size) {
        try {
            // Location parameters are sent only when isEnableLocation accepts the point and the
            // radius is positive. The same flag later controls distance reading and sorting.
            boolean isXyRadius = SmartAppUtil.isEnableLocation(x, y) && radius > 0;

            String host_api_url = AppConstants.HttpBaseUrl + "/v2/local/search/keyword.json";
            HttpUrl.Builder host = HttpUrl.parse(host_api_url).newBuilder();
            // Like page and size, the query is encoded here, so a '%' followed by hex digits is
            // sent as a literal percent sign, not an escape.
            host.addQueryParameter("query", query);
            if (isXyRadius) {
                host.addQueryParameter("x", Double.toString(x / 1e6));
                host.addQueryParameter("y", Double.toString(y / 1e6));
                // The radius is capped at 20000, so a request for 50000 is sent as 20000.
                host.addQueryParameter("radius", Integer.toString(Math.min(20000, radius)));
            }
            host.addQueryParameter("page", Integer.toString(page));
            host.addQueryParameter("size", Integer.toString(size));

            String url = host.build().toString();
            Request request = new Request.Builder().url(url)
                    .addHeader("Authorization", AppUtils.formatJoinString(" ", "KakaoAK", restKey))
                    .build();

            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) { response.close(); return null; }

            String body = response.body().string();

            Logger.debug("response = " + body);

            // JSON 결과 파싱
            JSONObject result = new JSONObject(body);
            JSONObject meta = result.has("meta") && !result.isNull("meta") ? result.getJSONObject("meta") : null;
            if (meta == null) return null;

            int total_count = meta.has("total_count") && !meta.isNull("total_count") ? meta.getInt("total_count") : 0;
            int pageable_count = meta.has("pageable_count") && !meta.isNull("pageable_count") ? meta.getInt("pageable_count") : 0;
            boolean is_end = meta.has("is_end") && !meta.isNull("is_end") ? meta.getBoolean("is_end") : false;

            Logger.debug("total_count=" + total_count + ", pageable_count=" + pageable_count + ", is_end=" + is_end);

            JSONArray documents = result.has("documents") && !result.isNull("documents") ? result.getJSONArray("documents") : null;
            if (documents == null) return null;

            ArrayList<Params> pointList = new ArrayList<Params>();

            for (int index = 0; index < documents.length(); ++index) {
                JSONObject document = documents.getJSONObject(index);

                Params params = new Params();
                ApiLocalKeys.clear(params);

                // 좌표 설정
                if (document.has("x") && document.has("y") && !document.isNull("x") && !document.isNull("y")) {
                    // Same scaling as in searchAddressPage: the decimal string times one million,
                    // truncated to int.
                    params.Set("Key_LocationKey_nPosX", (int)(Double.parseDouble(document.getString("x")) * 1000000.0));
                    params.Set("Key_LocationKey_nPosY", (int)(Double.parseDouble(document.getString("y")) * 1000000.0));
                }

                // 분류 설정
                String category_name = document.has("category_name") && !document.isNull("category_name") ? document.getString("category_name") : "";
                if (!TextUtils.isEmpty(category_name)) {
                    params.Set("Key_ApiLocalKey_sCategoryName", category_name);
                }

                String category_group_code = document.has("category_group_code") && !document.isNull("category_group_code") ? document.getString("category_group_code") : "";
                if (!TextUtils.isEmpty(category_group_code)) params.Set("Key_ApiLocalKey_sCategoryGroupCode", category_group_code);

                String category_group_name = document.has("category_group_name") && !document.isNull("category_group_name") ? document.getString("category_group_name") : "";
                if (!TextUtils.isEmpty(category_group_code)) params.Set("Key_ApiLocalKey_sCategoryGroupName", category_group_name);

                // 거리 설정
                int distance = isXyRadius && document.has("distance") && !document.isNull("distance") ? document.getInt("distance") : 0;
                if (distance != 0) params.Set("Key_ApiLocalKey_nDistance", distance);

                // 상호명 설정
                String place_name = document.has("place_name") && !document.isNull("place_name") ? document.getString("place_name") : "";
                // place_name is stored as sPoi, which sets keyword results apart from address
                // results.
                if (!TextUtils.isEmpty(place_name)) params.Set("Key_LocationKey_sPoi", place_name);

                // 주소 설정
                String address_name = document.has("address_name") && !document.isNull("address_name") ? document.getString("address_name") : "";
                if (!TextUtils.isEmpty(address_name)) {
                    params.Set("Key_LocationKey_sFullAddress", address_name);
                    params.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(address_name));
                }

                // 도로명 주소 설정
                String road_address_name = document.has("road_address_name") && !document.isNull("road_address_name") ? document.getString("road_address_name") : "";
                if (!TextUtils.isEmpty(road_address_name)) params.Set("Key_LocationKey_sRoadAddress", SmartAppUtil.formatAddress(road_address_name));

                // 같은 좌표는 제외
                boolean bAdd = true;
                // The same near-duplicate rule as in searchAddressPage: the first document in API
                // order wins, and the check covers only this page.
                for (Params p : pointList) {
                    // 이미 추가된 결과와 거리가 50 미만이면 동일 좌표위치로 본다
                    double distance2 = SmartAppUtil.distance(params.GetInt("Key_LocationKey_nPosX"), params.GetInt("Key_LocationKey_nPosY"),
                            p.GetInt("Key_LocationKey_nPosX"), p.GetInt("Key_LocationKey_nPosY"));
                    if (distance2 < 50) {
                        bAdd = false;
                        break;
                    }
                }

                // This tests sAddress, which holds SmartAppUtil.formatAddress's output, not
                // sFullAddress as the address search does.
                if (bAdd && !TextUtils.isEmpty(params.GetString("Key_LocationKey_sAddress"))
                        && SmartAppUtil.isEnableLocation(params.GetInt("Key_LocationKey_nPosX"), params.GetInt("Key_LocationKey_nPosY"))) {
                    params.Set("Key_LocationKey_bOnlyDong", false);
                    pointList.add(params);
                }
            }

            this.page = page;
            // Same rule as in the address search: no kept results or is_end true ends paging.
            this.hasMore = pointList.size() > 0 && !is_end;

            // Sorting happens after deduplication. Which duplicate survives therefore follows API
            // order, and only the kept list is reordered by CategoryDistanceComparator.
            if (isXyRadius) Collections.sort(pointList, new CategoryDistanceComparator());

            return pointList;
        }
        catch (Throwable e) {
            Logger.error(e);
        }
        return null;
    }

}
