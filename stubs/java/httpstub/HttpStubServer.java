// A local stand-in for the HTTP services the app calls, written from the app's calls and the
// fields its parsing code reads: the place search and geocoding APIs (KakaoSearchProvider,
// NaverSearchProvider, TmapSearchProvider, the map SDK's key check), the route engine
// (RouteService), the photo upload server (ImageUploader), the store-version query
// (app.task.VersionChecker) and the download host (build_info.json, the receipt mail template).
// Every answer is computed from the request and the place data set in stubs/data/places.json, the
// store version from stubs/data/store-version; uploads are stored on disk and served back. JSON is
// read and written with Gson:
//
//   java -cp <classes and the Gson jar> httpstub.HttpStubServer [--port 9180] [--host 127.0.0.1]
//        [--data stubs/data] [--store target/stub-servers/storage]
//        [--manifest src/main/AndroidManifest.xml] [--road-factor 1.3] [--speed-kmh 30]
//        [--reverse-max-m 3000]
//
// stubs/start-http.sh starts it in the background. The app reaches it through
// AppConstants.HttpBaseUrl and the setting web_base_url (stubs/sql/schema.sql) that the call server
// hands it, e.g. in d2md_select_card_mail_info_1 for the receipt mail template.
package httpstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import geo.KatecConverter;
import geo.convert.Point3D;

public final class HttpStubServer {

    /** The name of the stored query that answers the store version (AppConstants.VersionQueryKey in the app). */
    public static final String VERSION_QUERY = "select_store_version";
    /** Whole numbers read as Long, others as Double; nulls and HTML characters written as they are. */
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();

    final Places places;
    final Path dataDir, storeDir, manifest;
    final double roadFactor, speedKmh, reverseMaxM;
    /** Upload sessions handed out by upload_token_check: mytoken to svrtoken. */
    final Map<String, String> uploadTokens = new ConcurrentHashMap<>();
    HttpServer server;

    HttpStubServer(Map<String, String> opts) throws IOException {
        dataDir = Paths.get(opts.getOrDefault("data", "stubs/data"));
        storeDir = Paths.get(opts.getOrDefault("store", "target/stub-servers/storage"));
        manifest = Paths.get(opts.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
        roadFactor = Double.parseDouble(opts.getOrDefault("road-factor", "1.3"));
        speedKmh = Double.parseDouble(opts.getOrDefault("speed-kmh", "30"));
        reverseMaxM = Double.parseDouble(opts.getOrDefault("reverse-max-m", "3000"));
        places = new Places(dataDir.resolve("places.json"));
    }

    /** Starts a server with the given --name value options; tests may call it in-process. */
    public static HttpServer start(String... args) throws IOException {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        HttpStubServer stub = new HttpStubServer(opts);
        String host = opts.getOrDefault("host", "127.0.0.1");
        int port = Integer.parseInt(opts.getOrDefault("port", "9180"));
        stub.server = HttpServer.create(new InetSocketAddress(host, port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.setExecutor(Executors.newCachedThreadPool());
        stub.server.start();
        System.out.println("httpstub: listening on http://" + host + ":" + port + " with "
                + stub.places.all.size() + " places, storage " + stub.storeDir.toAbsolutePath());
        return stub.server;
    }

    public static void main(String[] args) throws IOException {
        start(args);
    }

    // ------------------------------------------------------------------ dispatch

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "/v2/local/geo/coord2address.json": status = kakaoCoord2Address(ex, q); break;
                case "/v2/local/search/address.json": status = kakaoAddress(ex, q); break;
                case "/v2/local/search/keyword.json": status = kakaoKeyword(ex, q); break;
                case "/v1/search/local.json": status = naverLocal(ex, q); break;
                case "/map-reversegeocode/v2/gc": status = naverReverse(ex, q); break;
                case "/map-geocode/v2/geocode": status = naverGeocode(ex, q); break;
                case "/tmap/geo/reversegeocoding": status = tmapReverse(ex, q); break;
                case "/tmap/geo/fullAddrGeo": status = tmapFullAddr(ex, q); break;
                case "/tmapv20/poi/autoCompleteV2": status = tmapAutoComplete(ex, q); break;
                case "/tmap/pois": status = tmapPois(ex, q); break;
                case "/tmap/auth/vector/android": status = tmapKeyCheck(ex, q); break;
                case "/WiseRP/RPService": status = route(ex); break;
                case "/upload_token_check": status = uploadTokenCheck(ex, q); break;
                case "/upload05": status = upload(ex, 5); break;
                case "/upload010": status = upload(ex, 10); break;
                case "/upload020": status = upload(ex, 20); break;
                case "/upload050": status = upload(ex, 50); break;
                case "/upload100": status = upload(ex, 100); break;
                case "/from_open_storage": status = openStorage(ex, q); break;
                case "/query": status = versionQuery(ex); break;
                default: status = staticFile(ex, path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            status = json(ex, 500, obj("error", String.valueOf(t)));
        }
        System.out.println("httpstub: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.close();
    }

    // ------------------------------------------------------------------ Kakao local API

    private static boolean kakaoAuth(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("KakaoAK ") && auth.length() > "KakaoAK ".length();
    }

    private int kakaoDenied(HttpExchange ex) throws IOException {
        return json(ex, 401, obj("errorType", "AccessDeniedError", "message", "cannot find appkey"));
    }

    private Map<String, Object> kakaoAddressObj(Places.Place p, boolean withXY) {
        String[] lot = p.lotNumbers();
        Map<String, Object> a = obj("address_name", p.jibunAddress(),
                "region_1depth_name", p.sido, "region_2depth_name", p.gugun, "region_3depth_name", p.dong,
                "mountain_yn", p.mountain() ? "Y" : "N", "main_address_no", lot[0], "sub_address_no", lot[1]);
        if (withXY) { a.put("x", fmt(p.lon)); a.put("y", fmt(p.lat)); }
        return a;
    }

    private Map<String, Object> kakaoRoadObj(Places.Place p, boolean withXY) {
        String[] bld = p.buildingNumbers();
        Map<String, Object> r = obj("address_name", p.roadAddress(),
                "region_1depth_name", p.sido, "region_2depth_name", p.gugun, "region_3depth_name", p.dong,
                "road_name", p.road, "underground_yn", "N", "main_building_no", bld[0], "sub_building_no", bld[1],
                "building_name", p.name, "zone_no", "");
        if (withXY) { r.put("x", fmt(p.lon)); r.put("y", fmt(p.lat)); }
        return r;
    }

    private int kakaoCoord2Address(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!kakaoAuth(ex)) return kakaoDenied(ex);
        Places.Hit hit = places.nearest(dbl(q, "x", 0), dbl(q, "y", 0), reverseMaxM);
        List<Object> docs = new ArrayList<>();
        if (hit != null) docs.add(obj("road_address", kakaoRoadObj(hit.place, false), "address", kakaoAddressObj(hit.place, false)));
        return json(ex, 200, obj("meta", obj("total_count", docs.size()), "documents", docs));
    }

    private int kakaoAddress(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!kakaoAuth(ex)) return kakaoDenied(ex);
        int page = num(q, "page", 1), size = num(q, "size", 10);
        List<Places.Hit> hits = places.address(q.getOrDefault("query", ""), null, null, 0);
        List<Object> docs = new ArrayList<>();
        for (Places.Hit h : Places.page(hits, page, size)) {
            Places.Place p = h.place;
            boolean road = h.score == 1;
            docs.add(obj("address_name", road ? p.roadAddress() : p.jibunAddress(),
                    "address_type", road ? "ROAD_ADDR" : "REGION_ADDR",
                    "x", fmt(p.lon), "y", fmt(p.lat),
                    "address", kakaoAddressObj(p, true), "road_address", kakaoRoadObj(p, true)));
        }
        return json(ex, 200, obj("meta", obj("total_count", hits.size(), "pageable_count", hits.size(),
                "is_end", page * size >= hits.size()), "documents", docs));
    }

    private int kakaoKeyword(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!kakaoAuth(ex)) return kakaoDenied(ex);
        // Kakao's keyword search takes page only from 1 to 45 and size only from 1 to 15. This
        // stub takes any page and size as given.
        int page = num(q, "page", 1), size = num(q, "size", 15);
        Double x = q.containsKey("x") ? dbl(q, "x", 0) : null, y = q.containsKey("y") ? dbl(q, "y", 0) : null;
        List<Places.Hit> hits = places.keyword(q.getOrDefault("query", ""), x, y, num(q, "radius", 0));
        List<Object> docs = new ArrayList<>();
        for (Places.Hit h : Places.page(hits, page, size)) {
            Places.Place p = h.place;
            // Kakao fills place_url with the place's detail page. This stub always leaves it
            // empty.
            docs.add(obj("id", Integer.toString(p.id), "place_name", p.name, "category_name", p.category,
                    "category_group_code", p.groupCode, "category_group_name", p.groupName, "phone", p.phone,
                    "address_name", p.jibunAddress(), "road_address_name", p.roadAddress(),
                    "x", fmt(p.lon), "y", fmt(p.lat), "place_url", "",
                    "distance", h.distance < 0 ? "" : Long.toString(Math.round(h.distance))));
        }
        return json(ex, 200, obj("meta", obj("total_count", hits.size(), "pageable_count", hits.size(),
                "is_end", page * size >= hits.size()), "documents", docs));
    }

    // ------------------------------------------------------------------ Naver search, NCP geocoding

    private int naverLocal(HttpExchange ex, Map<String, String> q) throws IOException {
        String id = ex.getRequestHeaders().getFirst("X-Naver-Client-Id");
        String secret = ex.getRequestHeaders().getFirst("X-Naver-Client-Secret");
        // Naver's search API rejects a client ID and secret it does not know. This stub accepts
        // any non-empty pair.
        if (isEmpty(id) || isEmpty(secret)) return json(ex, 401, obj("errorMessage", "Not Exist Client ID", "errorCode", "024"));
        int start = Math.max(1, num(q, "start", 1)), display = num(q, "display", 5);
        List<Places.Hit> hits = places.keyword(q.getOrDefault("query", ""), null, null, 0);
        List<Object> items = new ArrayList<>();
        for (Places.Hit h : hits.subList(Math.min(hits.size(), start - 1), Math.min(hits.size(), start - 1 + display))) {
            Places.Place p = h.place;
            // mapx/mapy are KATEC grid metres, as NaverSearchProvider turns them back with katecToWGS84.
            Point3D k = KatecConverter.convert(KatecConverter.WGS84, KatecConverter.KATEC, new Point3D(p.lon, p.lat));
            // Naver's local search marks the matched words in title with <b> tags. This stub sends
            // the plain place name and an empty link.
            items.add(obj("title", p.name, "link", "", "category", p.category, "description", p.name,
                    "telephone", p.phone, "address", p.jibunAddress(), "roadAddress", p.roadAddress(),
                    "mapx", Long.toString(Math.round(k.getX())), "mapy", Long.toString(Math.round(k.getY()))));
        }
        String now = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date());
        return json(ex, 200, obj("lastBuildDate", now, "total", hits.size(), "start", start,
                "display", items.size(), "items", items));
    }

    /**
     * The NCP gateway verifies the key ID and key. Here any two non-empty header values pass, for
     * both reverse geocoding and geocoding.
     */
    private static boolean ncpAuth(HttpExchange ex) {
        return !isEmpty(ex.getRequestHeaders().getFirst("X-NCP-APIGW-API-KEY-ID"))
                && !isEmpty(ex.getRequestHeaders().getFirst("X-NCP-APIGW-API-KEY"));
    }

    private int ncpDenied(HttpExchange ex) throws IOException {
        return json(ex, 401, obj("error", obj("errorCode", "200", "message", "Authentication Failed")));
    }

    private Map<String, Object> ncpArea(String name, double[] center) {
        return obj("name", name, "coords", obj("center", center == null
                ? obj("crs", "", "x", 0.0, "y", 0.0)
                : obj("crs", "EPSG:4326", "x", center[0], "y", center[1])));
    }

    private int naverReverse(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!ncpAuth(ex)) return ncpDenied(ex);
        String[] xy = q.getOrDefault("coords", "0,0").split(",");
        Places.Hit hit = places.nearest(Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim()), reverseMaxM);
        List<Object> results = new ArrayList<>();
        if (hit != null) {
            Places.Place p = hit.place;
            Map<String, Object> region = obj("area0", ncpArea("kr", null),
                    "area1", ncpArea(p.sido, places.center(p, 1)), "area2", ncpArea(p.gugun, places.center(p, 2)),
                    "area3", ncpArea(p.dong, places.center(p, 3)), "area4", ncpArea("", null));
            for (String order : q.getOrDefault("orders", "addr,roadaddr").split(",")) {
                if (order.equals("addr")) {
                    String[] lot = p.lotNumbers();
                    results.add(obj("name", "addr", "region", region, "land",
                            obj("type", p.mountain() ? "2" : "1", "number1", lot[0], "number2", lot[1])));
                } else if (order.equals("roadaddr")) {
                    String[] bld = p.buildingNumbers();
                    results.add(obj("name", "roadaddr", "region", region, "land",
                            obj("type", "", "name", p.road, "number1", bld[0], "number2", bld[1],
                                    "addition0", obj("type", "building", "value", p.name))));
                }
            }
        }
        Map<String, Object> status = results.isEmpty()
                ? obj("code", 3, "name", "no results", "message", "요청한 데이타의 결과가 없습니다.")
                : obj("code", 0, "name", "ok", "message", "done");
        return json(ex, 200, obj("status", status, "results", results));
    }

    private int naverGeocode(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!ncpAuth(ex)) return ncpDenied(ex);
        int page = num(q, "page", 1), count = num(q, "count", 10);
        Double lon = null, lat = null;
        if (!isEmpty(q.get("coordinate"))) {
            String[] xy = q.get("coordinate").split(",");
            lon = Double.parseDouble(xy[0].trim());
            lat = Double.parseDouble(xy[1].trim());
        }
        List<Places.Hit> hits = places.address(q.getOrDefault("query", ""), lon, lat, 0);
        List<Object> addresses = new ArrayList<>();
        for (Places.Hit h : Places.page(hits, page, count)) {
            Places.Place p = h.place;
            addresses.add(obj("roadAddress", p.roadAddress(), "jibunAddress", p.jibunAddress(), "englishAddress", "",
                    "addressElements", new ArrayList<>(), "x", fmt(p.lon), "y", fmt(p.lat),
                    "distance", h.distance < 0 ? 0.0 : h.distance));
        }
        return json(ex, 200, obj("status", "OK", "meta", obj("totalCount", hits.size(), "page", page,
                "count", addresses.size()), "addresses", addresses, "errorMessage", ""));
    }

    // ------------------------------------------------------------------ TMap REST API

    private int tmapDenied(HttpExchange ex) throws IOException {
        return json(ex, 401, obj("error", obj("id", "401", "category", "gw", "code", "INVALID_API_KEY",
                "message", "Invalid appKey")));
    }

    /**
     * TMap checks that the appKey is a registered key. Every TMap handler in this stub, including
     * this key check, accepts any non-empty appKey.
     */
    private int tmapKeyCheck(HttpExchange ex, Map<String, String> q) throws IOException {
        if (isEmpty(q.get("appKey"))) return tmapDenied(ex);
        return json(ex, 200, obj("resultCode", "200", "resultMessage", "success"));
    }

    private int tmapReverse(HttpExchange ex, Map<String, String> q) throws IOException {
        if (isEmpty(q.get("appKey"))) return tmapDenied(ex);
        Places.Hit hit = places.nearest(dbl(q, "lon", 0), dbl(q, "lat", 0), reverseMaxM);
        if (hit == null) {
            return json(ex, 400, obj("error", obj("id", "400", "category", "tmap", "code", "9401",
                    "message", "해당 좌표의 주소가 없습니다.")));
        }
        Places.Place p = hit.place;
        // addressType A10: "admin-dong address,lot-number address,road address".
        String full = p.sido + " " + p.gugun + " " + p.dong + "," + p.jibunAddress() + "," + p.roadAddress();
        return json(ex, 200, obj("addressInfo", obj("fullAddress", full, "addressType", q.getOrDefault("addressType", "A10"),
                "city_do", p.sido, "gu_gun", p.gugun, "adminDong", p.dong, "legalDong", p.dong, "bunji", p.bunji,
                "roadName", p.road, "buildingIndex", p.buildingNo, "buildingName", p.name,
                "mappingDistance", String.format(Locale.ROOT, "%.1f", hit.distance))));
    }

    private int tmapFullAddr(HttpExchange ex, Map<String, String> q) throws IOException {
        if (isEmpty(q.get("appKey"))) return tmapDenied(ex);
        int page = num(q, "page", 1), count = num(q, "count", 20);
        List<Places.Hit> hits = places.address(q.getOrDefault("fullAddr", ""), null, null, 0);
        List<Object> coords = new ArrayList<>();
        for (Places.Hit h : Places.page(hits, page, count)) {
            Places.Place p = h.place;
            coords.add(obj("city_do", p.sido, "gu_gun", p.gugun, "legalDong", p.dong, "adminDong", p.dong,
                    "bunji", p.bunji, "lon", fmt(p.lon), "lat", fmt(p.lat),
                    "newRoadName", p.road, "newBuildingIndex", p.buildingNo, "newBuildingName", p.name,
                    "newLon", fmt(p.lon), "newLat", fmt(p.lat)));
        }
        return json(ex, 200, obj("coordinateInfo", obj("coordType", "WGS84GEO", "totalCount", hits.size(),
                "page", page, "count", coords.size(), "coordinate", coords)));
    }

    /** TMap sends radius in km; 0 means no limit. */
    private Double[] tmapCenter(Map<String, String> q) {
        if (isEmpty(q.get("centerLon")) || isEmpty(q.get("centerLat"))) return new Double[]{null, null};
        return new Double[]{dbl(q, "centerLon", 0), dbl(q, "centerLat", 0)};
    }

    private int tmapAutoComplete(HttpExchange ex, Map<String, String> q) throws IOException {
        if (isEmpty(q.get("appKey"))) return tmapDenied(ex);
        Double[] c = tmapCenter(q);
        List<Places.Hit> hits = places.keyword(q.getOrDefault("searchKeyword", ""), c[0], c[1],
                c[0] == null ? 0 : dbl(q, "radius", 0) * 1000);
        List<Object> suggestions = new ArrayList<>();
        for (Places.Hit h : Places.page(hits, 1, num(q, "numResults", 10))) {
            Places.Place p = h.place;
            suggestions.add(obj("poi_id", Integer.toString(p.id), "keyword", p.name,
                    "full_address", p.roadAddress(), "full_address_jibun", p.jibunAddress(),
                    "coordinates", obj("lon", fmt(p.lon), "lat", fmt(p.lat))));
        }
        // returnCode 1 when something was found, 0 when nothing was.
        return json(ex, 200, obj("response", obj("returnCode", suggestions.isEmpty() ? 0 : 1,
                "totalCount", hits.size(), "suggestions", suggestions)));
    }

    private int tmapPois(HttpExchange ex, Map<String, String> q) throws IOException {
        if (isEmpty(q.get("appKey"))) return tmapDenied(ex);
        Double[] c = tmapCenter(q);
        int page = num(q, "page", 1), count = num(q, "count", 20);
        List<Places.Hit> hits = places.keyword(q.getOrDefault("searchKeyword", ""), c[0], c[1],
                c[0] == null ? 0 : dbl(q, "radius", 0) * 1000);
        List<Places.Hit> shown = Places.page(hits, page, count);
        if (shown.isEmpty()) return send(ex, 204, null, new byte[0]);
        List<Object> pois = new ArrayList<>();
        for (Places.Hit h : shown) {
            Places.Place p = h.place;
            String[] lot = p.lotNumbers();
            String[] bld = p.buildingNumbers();
            pois.add(obj("id", Integer.toString(p.id), "name", p.name, "desc", p.name, "telNo", p.phone,
                    "noorLat", fmt(p.lat), "noorLon", fmt(p.lon), "frontLat", fmt(p.lat), "frontLon", fmt(p.lon),
                    "upperAddrName", p.sido, "middleAddrName", p.gugun, "lowerAddrName", p.dong, "detailAddrName", "",
                    "mlClass", p.mountain() ? "2" : "1",
                    "firstNo", lot[0], "secondNo", lot[1].isEmpty() ? "0" : lot[1],
                    "radius", String.format(Locale.ROOT, "%.3f", h.distance < 0 ? 0.0 : h.distance / 1000),
                    "upperBizName", p.category.split(" > ")[0],
                    "newAddressList", obj("newAddress", List.of(obj("fullAddressRoad", p.roadAddress(),
                            "roadName", p.road, "bldNo1", bld[0], "bldNo2", bld[1],
                            "centerLat", fmt(p.lat), "centerLon", fmt(p.lon))))));
        }
        return json(ex, 200, obj("searchPoiInfo", obj("totalCount", Integer.toString(hits.size()),
                "count", Integer.toString(pois.size()), "page", Integer.toString(page), "pois", obj("poi", pois))));
    }

    // ------------------------------------------------------------------ route engine

    /**
     * POST body "TRID=TR_8001&REQ={json}" as RouteService builds it. Each section's distance is
     * the straight line between its points times the road factor, its time that distance at the
     * set speed; the shape is the line between them in steps of at most 500 m (left out when
     * WantShape is 2).
     */
    @SuppressWarnings("unchecked")
    private int route(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int at = body.indexOf("REQ=");
        if (!body.startsWith("TRID=TR_8001") || at < 0) {
            return json(ex, 200, obj("ResultCode", 1, "ResultMsg", "unknown transaction"));
        }
        String reqText = body.substring(at + 4);
        Map<String, Object> req;
        try {
            req = (Map<String, Object>) GSON.fromJson(reqText, Object.class);
        } catch (RuntimeException notRaw) {
            req = (Map<String, Object>) GSON.fromJson(URLDecoder.decode(reqText, StandardCharsets.UTF_8), Object.class);
        }
        Map<String, Object> option = (Map<String, Object>) req.getOrDefault("Option", new LinkedHashMap<>());
        boolean wantShape = ((Number) option.getOrDefault("WantShape", 0.0)).intValue() != 2;
        List<Object> sections = (List<Object>) req.getOrDefault("List", new ArrayList<>());
        if (!"TR_8002".equals(req.get("TRType")) || sections.isEmpty()) {
            return json(ex, 200, obj("ResultCode", 2, "ResultMsg", "no route section"));
        }
        List<Object> results = new ArrayList<>();
        for (Object o : sections) {
            Map<String, Object> s = (Map<String, Object>) o;
            Map<String, Object> org = (Map<String, Object>) s.get("Org"), dst = (Map<String, Object>) s.get("Dst");
            double x1 = ((Number) org.get("Lon")).doubleValue(), y1 = ((Number) org.get("Lat")).doubleValue();
            double x2 = ((Number) dst.get("Lon")).doubleValue(), y2 = ((Number) dst.get("Lat")).doubleValue();
            double line = Places.distance(x1, y1, x2, y2);
            long distance = Math.round(line * roadFactor);
            long time = Math.round(distance / (speedKmh / 3.6));
            Map<String, Object> r = obj("ID", s.get("ID"), "Distance", distance, "Time", time);
            if (wantShape) {
                List<Object> pos = new ArrayList<>();
                int steps = Math.max(1, (int) Math.ceil(line / 500));
                for (int k = 0; k <= steps; k++) {
                    pos.add(obj("X", x1 + (x2 - x1) * k / steps, "Y", y1 + (y2 - y1) * k / steps));
                }
                r.put("PosList", pos);
            }
            results.add(r);
        }
        return json(ex, 200, obj("ResultCode", 0, "ResultMsg", "OK", "ResultList", results));
    }

    // ------------------------------------------------------------------ photo upload server

    private int uploadTokenCheck(HttpExchange ex, Map<String, String> q) throws IOException {
        if (isEmpty(q.get("token")) || isEmpty(q.get("ws"))) {
            return json(ex, 401, obj("result", "FAIL", "message", "token required"));
        }
        String mytoken = UUID.randomUUID().toString().replace("-", "");
        String svrtoken = UUID.randomUUID().toString().replace("-", "");
        uploadTokens.put(mytoken, svrtoken);
        ex.getResponseHeaders().add("mytoken", mytoken);
        ex.getResponseHeaders().add("svrtoken", svrtoken);
        ex.getResponseHeaders().add("Set-Cookie", "UPSESSION=" + mytoken + "; Path=/");
        return json(ex, 200, obj("result", "OK", "ws", q.get("ws")));
    }

    private int upload(HttpExchange ex, int maxMiB) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) return json(ex, 405, obj("result", "FAIL", "message", "POST only"));
        String mytoken = ex.getRequestHeaders().getFirst("mytoken");
        String svrtoken = ex.getRequestHeaders().getFirst("svrtoken");
        if (isEmpty(mytoken) || !uploadTokens.containsKey(mytoken) || !uploadTokens.get(mytoken).equals(svrtoken)) {
            return json(ex, 401, obj("result", "FAIL", "message", "upload token not checked"));
        }
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!b.find()) return json(ex, 400, obj("result", "FAIL", "message", "multipart/form-data expected"));
        Map<String, Part> parts = multipart(ex.getRequestBody().readAllBytes(), b.group(1));
        Part file = parts.get("upload_file");
        if (file == null || isEmpty(file.filename)) return json(ex, 400, obj("result", "FAIL", "message", "upload_file missing"));
        if (file.data.length > maxMiB * 1024L * 1024L) {
            return json(ex, 413, obj("result", "FAIL", "message", "file larger than " + maxMiB + " MiB"));
        }
        String ws = parts.containsKey("ws") ? parts.get("ws").text() : "";
        String folder = parts.containsKey("saveFolder") ? parts.get("saveFolder").text() : "";
        String name = Paths.get(file.filename).getFileName().toString();
        String key = (folder.endsWith("/") || folder.isEmpty() ? folder : folder + "/") + name;
        Path target = storagePath(ws, key);
        if (target == null) return json(ex, 400, obj("result", "FAIL", "message", "bad ws or saveFolder"));
        boolean overwrite = parts.containsKey("bOverWrite") && parts.get("bOverWrite").text().equals("1");
        if (Files.exists(target) && !overwrite) return json(ex, 409, obj("result", "FAIL", "message", "file exists"));
        Files.createDirectories(target.getParent());
        Files.write(target, file.data);
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/from_open_storage?ws=" + ws + "&file=" + key;
        return json(ex, 200, obj("result", "OK", "ws", ws, "file", key, "size", file.data.length, "url", url));
    }

    private int openStorage(HttpExchange ex, Map<String, String> q) throws IOException {
        Path p = storagePath(q.getOrDefault("ws", ""), q.getOrDefault("file", ""));
        if (p == null || !Files.isRegularFile(p)) return json(ex, 404, obj("result", "FAIL", "message", "no such file"));
        return send(ex, 200, contentType(p), Files.readAllBytes(p));
    }

    /** The stored file of a workspace and key, or null when either would leave the storage. */
    private Path storagePath(String ws, String key) {
        if (isEmpty(ws) || isEmpty(key) || ws.contains("/") || ws.contains("..")) return null;
        Path base = storeDir.resolve(ws).toAbsolutePath().normalize();
        Path p = base.resolve(key).normalize();
        return p.startsWith(base) && !p.equals(base) ? p : null;
    }

    static final class Part {
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> parts = new LinkedHashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Part part = new Part();
            part.filename = filename.find() ? filename.group(1) : null;
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            if (name.find()) parts.put(name.group(1), part);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ store-version query

    /**
     * POST {"ws":"fprocess","query":VERSION_QUERY,"params":{"packagename":…}}. Answers the store's
     * version code: the number in stubs/data/store-version, or without one there the version code
     * of the app that the manifest describes.
     */
    @SuppressWarnings("unchecked")
    private int versionQuery(HttpExchange ex) throws IOException {
        Map<String, Object> req = GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
        if (!"fprocess".equals(req.get("ws")) || !VERSION_QUERY.equals(req.get("query"))) {
            return json(ex, 404, obj("error", "unknown query"));
        }
        Map<String, Object> params = (Map<String, Object>) req.getOrDefault("params", new LinkedHashMap<>());
        String text = new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8);
        Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
        Matcher code = Pattern.compile("android:versionCode=\"(\\d+)\"").matcher(text);
        List<Object> rows = new ArrayList<>();
        if (pkg.find() && code.find() && pkg.group(1).equalsIgnoreCase(String.valueOf(params.get("packagename")))) {
            Path file = dataDir.resolve("store-version");
            String store = (Files.isRegularFile(file) ? Files.readAllLines(file) : List.<String>of()).stream().map(String::trim)
                    .filter(l -> !l.isEmpty() && !l.startsWith("#")).findFirst().orElse(code.group(1));
            rows.add(List.of(pkg.group(1), Integer.parseInt(store)));
        }
        return json(ex, 200, obj("columns", List.of(obj("name", "packagename", "type", "string"),
                obj("name", "versioncode", "type", "int")), "rows", rows));
    }

    // ------------------------------------------------------------------ download host

    /** Files under stubs/data/www: app/build_info.json, receipt/card_receipt.html. */
    private int staticFile(HttpExchange ex, String path) throws IOException {
        Path base = dataDir.resolve("www").toAbsolutePath().normalize();
        Path p = base.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!p.startsWith(base) || !Files.isRegularFile(p)) return json(ex, 404, obj("error", "not found: " + path));
        return send(ex, 200, contentType(p), Files.readAllBytes(p));
    }

    // ------------------------------------------------------------------ helpers

    private static String contentType(Path p) {
        String n = p.getFileName().toString();
        if (n.endsWith(".json")) return "application/json; charset=UTF-8";
        if (n.endsWith(".html")) return "text/html; charset=UTF-8";
        String t = URLConnection.guessContentTypeFromName(n);
        return t == null ? "application/octet-stream" : t;
    }

    private static int json(HttpExchange ex, int status, Object body) throws IOException {
        return send(ex, status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = status == 204 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        return status;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
            q.putIfAbsent(k, v);
        }
        return q;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int num(Map<String, String> q, String k, int def) {
        try {
            return isEmpty(q.get(k)) ? def : (int) Double.parseDouble(q.get(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double dbl(Map<String, String> q, String k, double def) {
        try {
            return isEmpty(q.get(k)) ? def : Double.parseDouble(q.get(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.7f", v);
    }

    /** An ordered object from key/value pairs: obj("a", 1, "b", "x"). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }
}
