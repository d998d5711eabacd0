/*
 * Wraps the Tmap HTTP endpoints for POI search, autocomplete, reverse geocoding, route finding and
 * time-prediction routes, and turns each XML or JSON reply into app model objects. Each
 * synchronous method builds a query string or POST body on top of the static tmapBaseUrl, fetches
 * it through fetchDocument, fetchPostDocument or fetchJson, and hands the result to a parse
 * helper. Most of them return null at once when AssetBitmapLoader.isVerifyApiKey is false. Each
 * asynchronous overload starts a new Thread that runs the synchronous version through a private
 * notify helper and passes the result, null included, to its listener on that worker thread. Some
 * options (poiCount, poiRadius, searchOption, viaPoints, timeMachineSearchOption) reach the core
 * methods through instance fields that are reset after each use, so overlapping calls on one
 * instance share them.
 */
package app.tmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.address.model.AddressInfo;
import app.address.model.AdminDongCoord;
import app.address.model.LegalDongCoord;
import app.address.model.RoadCoord;
import app.map.overlay.PolylineItem;
import app.rallator.AppConstants;
import poi.EvCharger;
import poi.GroupSub;
import poi.NewAddress;
import poi.PoiInfo;

/**
 * Tmap API를 사용해 검색 설정과 비동기 요청을 실행하는 클래스입니다.
 *
 * <p>작업 중 서버와 통신하며, 좌표를 처리하면서 검색 결과를 생성합니다.</p>
 *
 * <p>사용자는 커스터마이징 가능 요청 작업(POI 검색, 경로 탐색, 역지오코딩, 자동완성)
 * 과 Tmap 식별 키를 관리할 수 있습니다. 동기 및 비동기 요청 메서드 외에
 * 비동기 처리를 위한 콜백 인터페이스도 포함하고 있습니다.</p>
 */
public class TmapApi {

    /**
     * Receives the result of findPoiAreaDataByName on the worker thread. The list is null when the
     * key is unverified, when the request or parse fails, or when no dongInfo entry was read, so
     * the listener never gets an empty list.
     */
    public interface PoiAreaListener {
        /**
         * 지역 정보 조회 결과를 전달합니다.
         *
         * @param poiItems POI 정보
         */
        void onFindPoiAreaDataByName(ArrayList<PoiInfo> poiItems);
    }

    /**
     * Receives the label built by requestReverseLabel, or null when no document came back or
     * parsing threw. When the key is unverified, findReverseLabel calls it with null on the
     * caller's own thread instead of a worker thread.
     */
    public interface ReverseLabelListener {
        /**
         * 역방향 조회 라벨 정보를 반환합니다.
         * @param label 역방향 조회 라벨 정보
         */
        void onFindReverseLabel(ReverseLabel label);
    }

    /**
     * TmapAPI 키 검증 콜백 인터페이스입니다.
     */
    public interface ApiKeyListener {
        /**
         * SKT Tmap API 키 검증에 성공했을 때 호출됩니다.
         */
        void SKTMapApikeySucceed();

        /**
         * SKT Tmap API 키 검증에 실패했을 때 호출됩니다.
         *
         * @param msg 실패 원인을 나타내는 메시지
         */
        void SKTMapApikeyFailed(String msg);
    }

    /**
     * 자동완성 응답 콜백 인터페이스입니다.
     */
    public interface AutoCompleteListener {
        /**
         * 자동완성한 결과를 전달합니다.
         *
         * @param result 자동완성 검색 결과
         */
        void onAutoComplete(ArrayList<String> result);
    }

    /**
     * 업그레이드된 자동완성 기능 응답 콜백 인터페이스입니다.
     */
    public interface AutoCompleteV2Listener {
        /**
         * 자동완성 결과를 전달합니다.
         *
         * @param result 자동완성 결과
         */
        void onAutoCompleteV2(ArrayList<PoiSuggestion> result);
    }

    /**
     * 좌표를 이용해 주소 정보를 반환하는 콜백 인터페이스입니다.
     */
    public interface ConvertGpsToAddressListener {
        /**
         * GPS 좌표를 주소로 변환한 결과를 전달합니다.
         *
         * @param address 좌표에 해당하는 주소 문자열
         */
        void onConverGPSToAddress(String address);
    }

    /**
     * 좌표에 대한 주소 정보를 전달합니다.
     */
    public interface ReverseGeocodingListener {
        /**
         * 좌표를 주소로 변환한 결과를 전달합니다.
         * @param addressInfo 좌표에 해당하는 주소 정보
         */
        void onReverseGeocoding(AddressInfo addressInfo);
    }

    /**
     * 주소 검색 결과 POI 정보를 반환합니다.
     */
    public interface AddressPoiListener {
        /**
         * 주소 검색 결과 POI 정보를 반환합니다.
         *
         * @param poiInfo 검색된 POI 정보
         */
        void onFindAddress(ArrayList<PoiInfo> poiInfo);
    }

    /**
     * 주어진 제목을 포함하는 POI 정보를 반환합니다.
     */
    public interface TitlePoiListener {
        /**
         * 주어진 제목을 포함하는 POI 정보를 반환합니다.
         *
         * @param poiInfo 주어진 키워드가 포함된 제목을 가지고 있는 POI 정보
         */
        void onFindTitlePOI(ArrayList<PoiInfo> poiInfo);
    }

    /**
     * 주어진 키워드를 기반으로 POI 정보를 반환합니다.
     */
    public interface AllPoiListener {
        /**
         * 주어진 키워드를 기반으로 POI 정보를 반환합니다.
         *
         * @param poiInfo 주어진 키워드에 해당하는 POI 정보
         */
        void onFindAllPOI(ArrayList<PoiInfo> poiInfo);
    }

    /**
     * Receives the result of findAroundNamePOI on the worker thread. The list is null for an
     * unverified key, a failed fetch or a reply that parsePoiList cannot walk.
     */
    public interface AroundNamePoiListener {
        /**
         * 주어진 키워드에 해당하는 POI 정보를 반환합니다.
         * @param poiInfo 주어진 키워드에 해당하는 POI 정보
         */
        void onFindAroundNamePOI(ArrayList<PoiInfo> poiInfo);
    }

    /**
     * 주어진 키워드에 해당하는 POI 정보를 반환합니다.
     */
    public interface AroundKeywordPoiListener {
        /**
         * 주어진 키워드에 해당하는 POI 정보를 반환합니다.
         * @param poiInfo 주어진 키워드에 해당하는 POI 항목
         */
        void onFindAroundKeywordPOI(ArrayList<PoiInfo> poiInfo);
    }

    /**
     * 경유지 리스트 기반으로 경로 정보를 반환합니다.
     */
    public interface MultiPointPathListener {
        /**
         * 경로 정보를 반환합니다.
         *
         * @param polylineItem 경로 정보
         */
        void onFindMultiPointPathData(PolylineItem polylineItem);
    }

    /**
     * 출발지와 도착지 사이의 경로 정보를 반환합니다.
     */
    public interface PathDataListener {
        /**
         * 경로 정보를 반환합니다.
         *
         * @param polylineItem 경로 정보
         */
        void onFindPathData(PolylineItem polylineItem);
    }

    /**
     * 출발지와 도착지 사이의 경로 정보를 반환합니다.
     * <p>Xml 형태로 나타납니다.</p>
     */
    public interface PathDataAllListener {
        /**
         * 경로 정보를 반환합니다.
         *
         * @param document 경로 정보
         */
        void onFindPathDataAll(Document document);
    }

    /**
     * 지정한 타입에 따른 경로 정보를 반환합니다.
     */
    public interface PathDataWithTypeListener {
        /**
         * 경로 정보를 반환합니다.
         *
         * @param polylineItem 경로 정보
         */
        void onFindPathDataWithType(PolylineItem polylineItem);
    }

    /**
     * 지정한 타입에 따른 경로 정보를 반환합니다.
     * <p>Xml 형태로 나타납니다.</p>
     */
    public interface PathDataAllTypeListener {
        /**
         * 경로 정보를 반환합니다.
         *
         * @param document 경로 정보
         */
        void onFindPathDataAllType(Document document);
    }

    /**
     * 예측된 교통 정보를 반환합니다.
     * <p>Xml 형태로 나타납니다.</p>
     */
    public interface TimeMachineCarPathListener {
        /**
         * 예측된 교통 정보를 반환합니다.
         *
         * @param document 예측된 교통 정보
         */
        void onFindTimeMachineCarPath(Document document);
    }

    /**
     * API 응답 코드를 전달받는 콜백 인터페이스입니다.
     */
    public interface ResponseCodeInfoListener {
        /**
         * API 응답 코드를 반환합니다.
         *
         * @param tag 메소드 이름
         * @param responseCode API 응답 코드
         * @param reqUrl API 참조 주소
         */
        void onResponseCodeInfo(String tag, int responseCode, String reqUrl);
    }

    /**
     * Prefix of every Tmap request URL in this class, set by setBaseUrl to the given root plus
     * "/tmap/". It stays null until setBaseUrl has run, so call setBaseUrl before any request.
     */
    public static String tmapBaseUrl;
    /**
     * Server root exactly as passed to setBaseUrl, kept alongside the derived tmapBaseUrl;
     * getBaseUrl returns tmapBaseUrl, not this value.
     */
    public static String baseUrl;
    /**
     * Result slot written by requestInvokeStatistics on its worker thread and read by
     * invokeStatistics after join. It is static, so every instance and every caller shares the one
     * value.
     */
    public static boolean statisticsSucceeded;
    /**
     * Optional static hook that fetchDocument and fetchPostDocument tell the tag, HTTP status code
     * and URL of each request. When it is null no status is reported;
     * setOnResponseCodeInfoListener sets it.
     */
    public static TmapApi.ResponseCodeInfoListener responseCodeListener;
    /**
     * Result count for the next findAddressPOI, findAllPOI, findTitlePOI or findAroundNamePOI
     * call. Zero or below (the reset value is -1) sends no count, values above 200 are sent as
     * 200, and each of those methods sets it back to -1 after building its URL.
     */
    public int poiCount = -1;
    /**
     * Radius for the next findAroundNamePOI call. Zero or below sends no radius, values above 33
     * are sent as 33, and that method sets it back to 0 after building its URL.
     */
    public int poiRadius = 0;
    /**
     * Optional searchOption for the next findTimeMachineCarPath request; it goes into the body
     * only when non-null and is cleared once the request returns.
     */
    public String timeMachineSearchOption = null;

    /**
     * Route option for the next findPathDataWithType call. The value -1 leaves it out of the POST
     * body; any other value, 0 included, is sent, and the method resets it to -1 before sending.
     */
    public int searchOption = -1;
    /**
     * Via points for the next findPathDataWithType call, sent as the passList parameter. The
     * method sets it to null before sending, so a list applies to one request only.
     */
    public ArrayList<TMapPoint> viaPoints;

    /**
     * Performs a GET through TmapUtils.getDownloadFromUrl and parses the reply into a DOM Document
     * with TmapUtils.getDocument. When responseCodeListener is set it is told the status code
     * before parsing starts. An IOException while talking to the server returns null, and callers
     * treat a null Document as a failed request.
     */
    public static Document fetchDocument(String refUrl, String tag) {
        URLConnection url = TmapUtils.getDownloadFromUrl(refUrl);
        Document doc = null;

        HttpURLConnection urlConnection;

        try {
            urlConnection = (HttpURLConnection) url;
            if (TmapApi.responseCodeListener != null) {
                // Reading the status code makes HttpURLConnection send the request if it has not
                // been sent yet; the tag and refUrl serve only this report.
                TmapApi.responseCodeListener.onResponseCodeInfo(
                        tag,
                        urlConnection.getResponseCode(),
                        refUrl
                );
            }

            if (url != null) {
                // The parsed Document may be null; every caller checks for null and reports it as
                // no result.
                doc = TmapUtils.getDocument(url);
                if (doc == null &&
                        urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK &&
                        !urlConnection.getResponseMessage().equals("Unauthorized") && // 401
                        !urlConnection.getResponseMessage().equals("Bad Request") // 400
                ) {
                    urlConnection.getResponseMessage();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return doc;
        }

        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter buff = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(buff));

            buff.getBuffer().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return doc;
    }

    /**
     * Checks the app key with a blocking GET to the auth endpoint under AppConstants.HttpBaseUrl,
     * so checkApiKey runs it on a new thread. On HTTP 200 it calls AssetBitmapLoader.setAppKey and
     * then SKTMapApikeySucceed; any other status or an exception leads to SKTMapApikeyFailed with
     * a message.
     */
    public static void verifyApiKey(final ApiKeyListener listener) {
        StringBuilder destUrl = new StringBuilder();

        int responseCode;
        String errorMsg = null;
        HttpURLConnection urlConnection = null;
        // The key travels as the appKey query parameter here, while requestInvokeStatistics sends
        // it as a request header instead.
        destUrl.append(AppConstants.HttpBaseUrl)
                .append("/tmap/auth/vector/android?format=json")
                .append("&appKey=").append(AssetBitmapLoader.apiKey);
        try {
            urlConnection = (HttpURLConnection)
                    new URL(destUrl.toString()).openConnection();
            urlConnection.setRequestMethod("GET");

            responseCode = urlConnection.getResponseCode();

            // Only status 200 counts as success; any other code, including other 2xx codes, goes
            // to the error branch and reads the error body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                AssetBitmapLoader.setAppKey();
                listener.SKTMapApikeySucceed();

            } else { // 오류 발생
                String strResult;

                // For error statuses HttpURLConnection supplies the body through getErrorStream;
                // the lines are joined without separators before JSON parsing. If no error stream
                // is available, the exception is caught by the outer handler and the listener gets
                // the exception message instead.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urlConnection.getErrorStream()));
                StringBuffer buff = new StringBuffer();

                while ((strResult = reader.readLine()) != null) {
                    buff.append(strResult);
                }
                strResult = buff.toString();

                reader.close();

                // Expects a body shaped like {"error":{"message":...}}; any other shape throws, is
                // printed, and leaves errorMsg null for the fallback below.
                try {
                    JSONObject error = new JSONObject(strResult);

                    error = error.getJSONObject("error");
                    errorMsg = error.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Null or empty messages are replaced by a fixed Korean text, so this branch
                // always hands the listener a non-empty string.
                if (errorMsg == null || errorMsg.equals("")) {
                    errorMsg = "ApiKey 인증에 실패 했습니다.";
                }
                listener.SKTMapApikeyFailed(errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message passed on here may itself be null, so listeners should not
            // assume a non-null argument.
            listener.SKTMapApikeyFailed(e.getMessage());
        } finally {
            // disconnect runs on every path, after the listener callbacks have returned or thrown.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Builds a reverseLabel GET around the center point, fetches it with fetchDocument and fills
     * one ReverseLabel from the poiInfo elements, calling the listener on the current thread. When
     * several poiInfo elements come back each one overwrites the previous, so the label holds the
     * last; with none, the listener still gets a ReverseLabel with no fields set here.
     */
    public static void requestReverseLabel(int zoomLevel, TMapPoint centerPoint, ReverseLabelListener listener) {
        StringBuilder query = new StringBuilder();
        ReverseLabel rLabel = new ReverseLabel();

        // 요청 레벨은 15~19 범위로 보정
        int zoom = zoomLevel < 15 ? 15 : zoomLevel > 19 ? 19 : zoomLevel;
        try {
            query.append(TmapApi.tmapBaseUrl);
            // Both request and response coordinate types are WGS84GEO, and format=xml lets
            // fetchDocument parse the reply into a Document.
            query.append("geo/reverseLabel?version=1&format=xml&reqCoordType=WGS84GEO&resCoordType=WGS84GEO")
                    .append("&bizAppId=1");

            // 중심 좌표인 경우
            query.append("&centerLat=").append(centerPoint.getLatitude())
                    .append("&centerLon=").append(centerPoint.getLongitude());
            // The clamped zoom is sent here; for example zoomLevel 12 becomes reqLevel=15, 21
            // becomes 19 and 17 stays 17.
            query.append("&reqLevel=").append(zoom);

            Document xmlDoc = fetchDocument(query.toString(), "findReverseLabel");
            query.delete(0, query.length());

            if (xmlDoc != null) {
                NodeList nodeList = xmlDoc.getElementsByTagName("poiInfo");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    rLabel.setId(TmapUtils.getContentFromNode(element, "id"));
                    // A missing or non-numeric poiLat or poiLon makes parseDouble throw; the
                    // exception is caught below and the listener receives null instead of a partly
                    // filled label.
                    rLabel.setLat(Double.parseDouble(TmapUtils.getContentFromNode(element, "poiLat")));
                    rLabel.setLon(Double.parseDouble(TmapUtils.getContentFromNode(element, "poiLon")));
                    rLabel.setName(TmapUtils.getContentFromNode(element, "name"));
                }
                listener.onFindReverseLabel(rLabel);
            } else {
                listener.onFindReverseLabel(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFindReverseLabel(null);
        }
    }

    /**
     * Sends a GET that reports a result flag ("su" for true, "fa" for false) under the given
     * category name, with the app key as an appKey header. On HTTP 200 it parses the XML reply and
     * sets statisticsSucceeded when the first result element reads "success". A non-200 status or
     * any exception sets the flag to false; a 200 reply with another result value leaves it
     * unchanged, which is false when invoked through invokeStatistics.
     */
    public static void requestInvokeStatistics(boolean success, String managerName) {
        StringBuilder query = new StringBuilder();
        String result;
        int responseCode;
        InputStream is;
        HttpURLConnection urlConnection = null;
        result = (success) ? "su" : "fa";
        query.append(TmapApi.tmapBaseUrl).append("invokeStatistics?version=1&format=xml")
                .append("&invokeCate=").append(managerName)
                .append("&invokeResult=").append(result);

        try {
            urlConnection = (HttpURLConnection)
                    new URL(query.toString()).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("appKey", AssetBitmapLoader.apiKey);

            responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();

                // A new factory is created for each call; the feature below must be set before
                // newDocumentBuilder for the builder to honour it.
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                try {
                    // DOCTYPE 선언을 막아 외부 엔티티를 처리하지 않음
                    docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // 지원하지 않는 파서에서는 기본 설정을 사용
                }
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                Document doc = docBuilder.parse(is);

                // When the reply has no result element, item(0) is null and the chained call
                // throws; the catch below then sets statisticsSucceeded to false.
                if (doc.getElementsByTagName("result").item(0).getFirstChild().getNodeValue().equals("success")) {
                    TmapApi.statisticsSucceeded = true;
                }

                is.close();

            } else {
                TmapApi.statisticsSucceeded = false;
            }
        } catch (Exception e) {
            TmapApi.statisticsSucceeded = false;
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Tmap API 키를 검증합니다.
     * @param listener Tmap API 키 검증 결과를 수신하는 콜백 리스너
     */
    public static void checkApiKey(final ApiKeyListener listener) {
        // verifyApiKey runs on a fresh thread, so this returns before the result is known and the
        // listener methods are invoked off the caller's thread.
        Thread apiKeyThread = new Thread(() -> {
            verifyApiKey(listener);
        });
        apiKeyThread.start();
    }

    /**
     * 중심 좌표 주변의 라벨(POI) 정보를 조회합니다.
     * @param centerPoint 중심 좌표
     * @param zoomLevel 요청 레벨 (15~19 범위로 보정)
     * @param listener 라벨 정보를 수신하는 콜백 리스너
     */
    public static void findReverseLabel(TMapPoint centerPoint, final int zoomLevel, ReverseLabelListener listener) {
        // With an unverified key the listener is called right away on the caller's thread with
        // null, and no thread is started.
        if (!AssetBitmapLoader.isVerifyApiKey) {
            listener.onFindReverseLabel(null);
            return;
        }

        // The network request, the parsing and the listener callback all run on this new thread.
        Thread thread = new Thread(() -> requestReverseLabel(zoomLevel, centerPoint, listener));
        thread.start();
    }

    /**
     * Resets statisticsSucceeded, runs requestInvokeStatistics on a new thread and blocks on join
     * until it finishes, so the caller waits for the whole round trip. Being static synchronized,
     * concurrent calls are serialized on the class lock, so one call's result cannot be
     * overwritten by another invokeStatistics call before it is returned.
     */
    public static synchronized boolean invokeStatistics(String managerName, boolean success) {
        TmapApi.statisticsSucceeded = false;
        Thread statThread = new Thread(() -> requestInvokeStatistics(success, managerName));

        statThread.start();
        try {
            // If the waiting thread is interrupted, join throws, the exception is printed and the
            // flag is returned as it stands, possibly before the worker has written it.
            statThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TmapApi.statisticsSucceeded;
    }

    /**
     * base URL를 설정합니다.
     * @param url 기본 URL
     */
    public static void setBaseUrl(String url) {
        // For a root R, tmapBaseUrl becomes R + "/tmap/", and request paths such as
        // "pois?version=1..." are appended right after that slash, giving
        // R/tmap/pois?version=1...; a root ending in a slash would therefore produce a double
        // slash before tmap.
        baseUrl = url;
        tmapBaseUrl = url + "/tmap/";
    }

    /**
     * POST counterpart of fetchDocument: TmapUtils.getDownloadFromPostUrl sends postData, and the
     * reply is parsed into a Document. isJson is true for the JSON bodies built by
     * findMultiPointPathData and findTimeMachineCarPath and false for the form-encoded bodies of
     * the route methods. The URL reported to responseCodeListener is refUrl and postData joined by
     * a slash, and any exception returns null.
     */
    public final Document fetchPostDocument(String tag, String refUrl, String postData, boolean isJson) {
        URLConnection url = TmapUtils.getDownloadFromPostUrl(refUrl, postData, isJson);
        Document doc = null;

        HttpURLConnection urlConnection;

        try {
            urlConnection = (HttpURLConnection) url;
            if (TmapApi.responseCodeListener != null) {
                TmapApi.responseCodeListener.onResponseCodeInfo(
                        tag,
                        urlConnection.getResponseCode(),
                        refUrl + "/" + postData
                );
            }

            if (url != null) {
                doc = TmapUtils.getDocument(url);
                if (doc == null &&
                        urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK &&
                        !urlConnection.getResponseMessage().equals("Unauthorized") && // 401
                        !urlConnection.getResponseMessage().equals("Bad Request") // 400
                ) {
                    urlConnection.getResponseMessage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return doc;
    }

    /**
     * Reads the whole GET reply as text, joining lines without separators, and parses it as one
     * JSONObject. Any failure in connecting, reading or JSON parsing yields null, and each caller
     * checks for null before parsing further. The reader is handed to
     * AssetBitmapLoader.closeStream in finally, which receives null when the reader was never
     * created.
     */
    public final JSONObject fetchJson(String refUrl) {
        StringBuilder str;
        BufferedReader bsr;
        JSONObject jObject = null;

        str = new StringBuilder();
        bsr = null;
        try {
            URLConnection urlConnection = TmapUtils.getDownloadFromUrl(refUrl);
            bsr = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));

            String line = "";
            while ((line = bsr.readLine()) != null) {
                str.append(line);
            }

            jObject = new JSONObject(str.toString()); // 가져온 JSON 문자열 변환
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AssetBitmapLoader.closeStream(bsr);
        }
        return jObject;
    }

    /**
     * Turns the Placemark elements of a route reply into a PolylineItem: LINE nodes add their
     * space-separated "lon,lat" pairs as line points and POINT nodes whose pointType marks a via
     * point add pass points. For CAR_PATH a pointType of exactly "E" sets noPass, after which
     * neither pass points nor line points are added, so the polyline ends at that marker;
     * PEDESTRIAN_PATH never sets noPass. A pair that fails to parse is printed and dropped on its
     * own without stopping the rest.
     */
    public final PolylineItem parsePathDocument(PathType pathType, NodeList nodeList) {
        PolylineItem polyline = new PolylineItem("TmapPath", null);
        boolean noPass = false;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element element = (Element) nodeList.item(i);
            String nodeType = TmapUtils.getContentFromNode(element, "tmap:nodeType");
            // POINT 와 LINE 두 가지 타입만 사용
            if (nodeType.equals("POINT")) {
                String pointType = TmapUtils.getContentFromNode(element, "tmap:pointType");
                // POINT nodes without a pointType contribute nothing and are skipped before the
                // path type is examined.
                if (pointType == null) {
                    continue;
                }

                if (pathType.equals(PathType.CAR_PATH)) {
                    if (noPass == false) {
                        // String.matches requires the whole value to match, so "B.*" accepts any
                        // pointType starting with B, such as "B1", while "E" accepts only the
                        // exact value "E".
                        if (pointType.matches("B.*")) {//B로 시작하는 포인트는 경유지
                            String coordinates = TmapUtils.getContentFromNode(element, "coordinates");
                            if (coordinates != null) {
                                String[] coordinate;

                                try {
                                    // A value such as "127.0,37.5" splits into ["127.0","37.5"],
                                    // giving latitude 37.5 and longitude 127.0; fewer than two
                                    // parts throws and only this point is dropped.
                                    coordinate = coordinates.split(",");
                                    // [1]을 위도, [0]을 경도로 사용
                                    polyline.addPassPoint(new TMapPoint(Double.parseDouble(coordinate[1]), Double.parseDouble(coordinate[0])));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (pointType.matches("E")) {//E 이후의 포인트와 라인은 사용하지 않음
                            noPass = true;
                        }
                    }
                } else if (pathType.equals(PathType.PEDESTRIAN_PATH)) {
                    // Pedestrian via points are those whose pointType starts with "PP", for
                    // example "PP1"; this branch ignores noPass, so pedestrian pass points are
                    // collected from the whole document.
                    if (pointType.matches("PP.*")) {//PP로 시작하는 포인트는 경유지
                        String coordinates = TmapUtils.getContentFromNode(element, "coordinates");
                        if (coordinates != null) {
                            String[] coordinate;

                            try {
                                coordinate = coordinates.trim().split(",");
                                // [1]을 위도, [0]을 경도로 사용
                                polyline.addPassPoint(new TMapPoint(Double.parseDouble(coordinate[1]), Double.parseDouble(coordinate[0])));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (nodeType.equals("LINE")) {
                if (noPass == false) {
                    String coordinates = TmapUtils.getContentFromNode(element, "coordinates");

                    // 그림 그려지는 기본 기준점들
                    if (coordinates != null) {
                        // coordinates holds space-separated "lon,lat" pairs, each parsed in its
                        // own try; for "127.0,37.5 127.1,37.6" two line points are added in that
                        // order, and a malformed pair is printed and skipped while its neighbours
                        // are kept.
                        String linend[] = coordinates.split(" ");

                        for (String linen : linend) {
                            try {
                                double lat = Double.parseDouble(linen.split(",")[1]);
                                double lon = Double.parseDouble(linen.split(",")[0]);
                                polyline.addLinePoint(new TMapPoint(lat, lon));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        return polyline;
    }

    /**
     * Chooses the endpoint (CAR_PATH uses routes, PEDESTRIAN_PATH uses routes/pedestrian) and the
     * via-point rule that parsePathDocument applies to POINT nodes.
     */
    public enum PathType {
        CAR_PATH,
        PEDESTRIAN_PATH
    }

    /**
     * Tmap 자동완성 API입니다.
     * @param strQuery 검색 키워드
     * @return 자동완성 결과
     */
    public ArrayList<String> autoComplete(String strQuery) {
        // Unlike autoCompleteV2, which falls back to an empty list, this method returns null for
        // an unverified key, a missing document or any exception.
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        StringBuilder query = new StringBuilder();
        try {
            // The keyword is URL-encoded as UTF-8 so Korean text and reserved characters survive
            // the query string; URLEncoder also turns spaces into '+'.
            query.append(TmapApi.tmapBaseUrl).append("poi/autoComplete?version=1&format=xml")
                    .append("&searchKeyword=").append(URLEncoder.encode(strQuery, "UTF-8"));

            Document doc = fetchDocument(query.toString(), "autoComplete");
            ArrayList<String> list = new ArrayList<String>();

            if (doc != null) {
                NodeList nodeList = doc.getElementsByTagName("suggestions");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    // Each suggestions element yields the text of its keyword child, added in
                    // document order.
                    list.add(TmapUtils.getContentFromNode((Element) nodeList.item(i), "keyword"));
                }

                return list;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 강화된 자동완성 기능을 제공하는 API입니다.
     * @param strQuery 검색 키워드
     * @param lat 검색 중심위치의 위도
     * @param lon 검색 중심위치의 경도
     * @param radius 검색반경
     * @param numResults 출력 결과 갯수
     * @return 자동완성 결과 리스트
     */
    public ArrayList<PoiSuggestion> autoCompleteV2(String strQuery, double lat, double lon, int radius, int numResults) {
        // An unverified key returns null, while a failed request or parse returns an empty list,
        // so callers must handle both.
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        StringBuilder query = new StringBuilder();
        try {
            JSONObject jObject;

            query.append(TmapApi.tmapBaseUrl).append("poi/autoCompleteV2?version=1&format=json");
            strQuery = URLEncoder.encode(strQuery, "UTF-8");
            query.append("&searchKeyword=").append(strQuery);

            // The center is sent only when both values are positive, so a 0,0 placeholder leaves
            // it out, as does any point south of the equator or west of the prime meridian.
            if (lat > 0 && lon > 0) {
                query.append("&centerLat=").append(lat).append("&centerLon=").append(lon);
            }

            // Radius is sent only when it lies in 0..33; 50 or -1 leaves the parameter out rather
            // than clamping it, unlike findAroundKeywordPOI.
            if (radius >= 0 && radius <= 33) {
                query.append("&radius=").append(radius);
            }

            // numResults above 100 is sent as 100 (150 sends numResults=100), 1..100 is sent as
            // given, and 0 or less leaves the parameter out.
            if (numResults > 100) {
                query.append("&numResults=100");
            } else if (1 <= numResults) {
                query.append("&numResults=").append(numResults);
            }

            // A null JSON object falls through to the empty list; a reply without
            // response.suggestions makes parseSuggestions throw, and the catch also ends in the
            // empty list.
            jObject = fetchJson(query.toString());
            if (jObject != null) {
                return parseSuggestions(jObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 수신된 좌표값을 해당 지역 행정구역정보를 포함하는 주소정보를 제공하는 API 입니다.
     *
     * @param latitude 좌표의 위도 값
     * @param longitude 좌표의 경도 값
     * @return 주소 문자열
     */
    public String convertGpsToAddress(double latitude, double longitude) {
        // No request is made when the key is unverified or the point lies outside the box checked
        // by isValidKoreaCoordinate; both cases return null.
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        if (!isValidKoreaCoordinate(latitude, longitude)) {
            return null;
        }

        StringBuilder query = new StringBuilder();
        Document xmlDoc;
        String lat;
        String lon;

        try {
            // addressType=A02 and format=xml are fixed here, so the reply is read with
            // fetchDocument and only fullAddress is extracted, rather than the full AddressInfo
            // that reverseGeocoding builds.
            query.append(TmapApi.tmapBaseUrl)
                    .append("geo/reversegeocoding?version=1&coordType=WGS84GEO&addressType=A02&format=xml");
            lat = URLEncoder.encode(Double.toString(latitude), "UTF-8");
            lon = URLEncoder.encode(Double.toString(longitude), "UTF-8");
            query.append("&lat=").append(lat).append("&lon=").append(lon); // 위도 경도

            xmlDoc = fetchDocument(query.toString(), "convertGpsToAddress");

            if (xmlDoc != null) {
                NodeList nodeList = xmlDoc.getElementsByTagName("addressInfo");
                String fullAddress = null;
                // If several addressInfo elements are returned the last one's fullAddress wins;
                // with none, fullAddress stays null and null is returned.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);

                    fullAddress = TmapUtils.getContentFromNode(element, "fullAddress");
                }

                return fullAddress;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 주소로 POI를 검색합니다.
     *
     * @param strQuery 검색어
     * @return POI 검색 결과
     */
    public ArrayList<PoiInfo> findAddressPOI(String strQuery) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        StringBuilder query = new StringBuilder();

        try {
            JSONObject jObject;

            // The request built here is the same as in findAllPOI and findTitlePOI: searchType=all
            // with poiGroupYn=Y, so the three differ only in their Javadoc and listener type.
            strQuery = URLEncoder.encode(strQuery, "UTF-8");
            query.append(TmapApi.tmapBaseUrl)
                    .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                    .append("&searchKeyword=").append(strQuery)
                    .append("&poiGroupYn=Y");

            // Worked cases: poiCount -1 or 0 sends no count, 50 sends count=50, and 300 is lowered
            // to 200 and sent as count=200.
            if (poiCount <= 0 || poiCount > 200) { // 0 일때, 최대 200이 넘는 경우
                if (poiCount > 200) {
                    poiCount = 200;
                    query.append("&count=").append(poiCount);
                }
            } else {
                query.append("&count=").append(poiCount);
            }
            // Resetting to -1 makes the count a one-shot setting; the next call that does not go
            // through a count overload sends no count.
            poiCount = -1;

            jObject = fetchJson(query.toString());
            if (jObject != null) {
                return parsePoiList(jObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * POI명으로 POI를 검색합니다.
     *
     * @param strQuery 검색어
     * @return POI 검색 결과
     */
    public ArrayList<PoiInfo> findAllPOI(String strQuery) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        StringBuilder query = new StringBuilder();

        try {
            JSONObject jObject;

            strQuery = URLEncoder.encode(strQuery, "UTF-8");
            query.append(TmapApi.tmapBaseUrl)
                    .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                    .append("&searchKeyword=").append(strQuery)
                    .append("&poiGroupYn=Y");

            // Same one-shot poiCount rule as findAddressPOI; poiCount is instance state, so
            // searches running at the same time on one instance can read a count set for another
            // call.
            if (poiCount <= 0 || poiCount > 200) { // 0 일때, 최대 200이 넘는 경우
                if (poiCount > 200) {
                    poiCount = 200;
                    query.append("&count=").append(poiCount);
                }
            } else {
                query.append("&count=").append(poiCount);
            }
            poiCount = -1;

            jObject = fetchJson(query.toString());
            if (jObject != null) {
                return parsePoiList(jObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 중심위치를 기준으로 일정반경내에 검색어를 위치로 가지는 POI를 검색합니다.
     * 동명이 POI도 있으므로 이를 주소와 함께 출력하면 좋습니다.
     *
     * @param centerPoint 중심 좌표
     * @param strQuery 검색어
     * @param radius 검색 반경
     * @param numResults 출력 결과 개수
     * @return POI 검색 결과
     */
    public ArrayList<PoiInfo> findAroundKeywordPOI(TMapPoint centerPoint, String strQuery, int radius, int numResults) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        StringBuilder query = new StringBuilder();

        try {
            JSONObject jObject;

            query.append(tmapBaseUrl)
                    .append("pois?version=1&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=json");

            query.append("&centerLat=").append(centerPoint.getLatitude())
                    .append("&centerLon=").append(centerPoint.getLongitude());

            // searchtypCd=R is sent on every call of this method together with the keyword, which
            // is appended after radius and count.
            query.append("&searchtypCd=R");

            // A negative radius is sent as 1 and larger values are capped at 33: -5 sends 1, 0
            // sends 0, 10 sends 10 and 50 sends 33.
            if (radius < 0) {
                query.append("&radius=").append(1);
            } else {
                int searchRadius = Math.min(radius, 33);
                query.append("&radius=").append(searchRadius);
            }

            // Counts of 0 or less default to 20 and larger ones are capped at 200: 0 sends 20, 30
            // sends 30 and 500 sends 200. These limits come from the parameters, and this method
            // never reads or resets poiCount or poiRadius.
            if (numResults <= 0) {
                query.append("&count=").append(20);
            } else {
                int searchNumResults = Math.min(numResults, 200);
                query.append("&count=").append(searchNumResults);
            }

            strQuery = URLEncoder.encode(strQuery, "UTF-8");
            query.append("&searchKeyword=").append(strQuery);
            query.append("&poiGroupYn=Y");

            jObject = fetchJson(query.toString());
            if (jObject != null) {
                return parsePoiList(jObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Tmap의 주변상호 검색서비스는 지정된 반경 내에서 지정된 업종과 관련된 상호를 지정된 중심위치를 기준으로 지정된 반경 내의 상호를 검색하는 API를 제공합니다.
     *
     * @param centerPoint 중심 좌표
     * @param strQuery 검색어
     * @return 검색 결과
     */
    public ArrayList<PoiInfo> findAroundNamePOI(TMapPoint centerPoint, String strQuery) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        StringBuilder query = new StringBuilder();

        try {
            JSONObject jObject;

            query.append(tmapBaseUrl)
                    .append("pois/search/around?version=1&format=json&reqCoordType=WGS84GEO")
                    .append("&resCoordType=WGS84GEO&searchType=name");
            // The query is sent as the categories parameter with searchType=name, not as
            // searchKeyword as in the other POI searches.
            strQuery = URLEncoder.encode(strQuery, "UTF-8");
            query.append("&categories=").append(strQuery);

            // 중심 좌표에 대한 정보
            query.append("&centerLat=").append(centerPoint.getLatitude());
            query.append("&centerLon=").append(centerPoint.getLongitude());

            // 출력 개수
            if (poiCount <= 0 || poiCount > 200) { // 0 일때, 최대 200이 넘는 경우
                // Same count rule as the keyword searches: 0 or less omits it, above 200 sends 200
                // and stores 200, otherwise it is sent as given; poiCount then resets to -1.
                if (poiCount > 200) {
                    poiCount = 200;
                    query.append("&count=").append(poiCount);
                }
            } else {
                query.append("&count=").append(poiCount);
            }
            poiCount = -1;

            // 반경 설정
            if (poiRadius <= 0 || poiRadius > 33) { // 0 일때, 최대 33이 넘는 경우
                // Radius rule: 0 or less omits it, 1..33 is sent as given, and above 33 sends 33
                // without changing the field; poiRadius then resets to 0, so radius and count are
                // both one-shot settings.
                if (poiRadius > 33) {
                    query.append("&radius=").append(33);
                }
            } else {
                query.append("&radius=").append(poiRadius);
            }
            poiRadius = 0;

            jObject = fetchJson(query.toString());
            if (jObject != null) {
                return parsePoiList(jObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 경유지 리스트를 거치는 경로를 탐색합니다.
     * @param startPoint 출발 위치
     * @param endPoint 도착 위치
     * @param pointList 경유지 리스트
     * @param searchOption 검색옵션
     * @return TMap 그리기 정보
     */
    public PolylineItem findMultiPointPathData(TMapPoint startPoint, TMapPoint endPoint, ArrayList<TMapPoint> pointList, int searchOption) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        StringBuilder query = new StringBuilder();

        try {
            Document doc;
            NodeList nodeList;
            String coordinates;
            PolylineItem instance = new PolylineItem("findMultiPointPathData", null);

            // routeSequential30 takes a JSON body, sent through fetchPostDocument with isJson
            // true, and answers in XML whose Placemark elements are read below.
            query.append(TmapApi.tmapBaseUrl).append("routes/routeSequential30?version=1&format=xml");

            String format = "yyyyMMddHHmm";
            Locale locale = Locale.US;
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
            // startTime is the current device time as twelve digits from year to minute; Locale.US
            // keeps the formatted digits ASCII.
            String startDateStr = simpleDateFormat.format(date);

            StringBuilder postStr = new StringBuilder();

            // The JSON body is built by string concatenation: every value, numbers included, is
            // written as a quoted string, and the tabs are whitespace between tokens that a JSON
            // parser ignores.
            postStr.append("{");

            // option
            postStr.append("\t\"searchOption\" : \"" + searchOption + "\",");

            postStr.append("\t\"reqCoordType\" : \"WGS84GEO\",");

            postStr.append("\t\"resCoordType\" : \"WGS84GEO\",");

            // 출발지 정보
            postStr.append("\t\"startName\" : \"출발\",");

            postStr.append("\t\"startX\" : \"" + startPoint.getLongitude() + "\",");

            postStr.append("\t\"startY\" : \"" + startPoint.getLatitude() + "\",");

            postStr.append("\t\"startTime\" : \"" + startDateStr + "\",");

            // 도착지점 정보
            postStr.append("\t\"endName\" : \"도착\",");

            postStr.append("\t\"endX\" : \"" + endPoint.getLongitude() + "\",");

            postStr.append("\t\"endY\" : \"" + endPoint.getLatitude() + "\",");

            // 경유구간 정보
            postStr.append("\t\"viaPoints\" : ");

            postStr.append("\t[");

            // Each via point gets the id and name "via" plus its index; with two points the array
            // reads [{"viaPointId":"via0",...},{"viaPointId":"via1",...}], with the comma added
            // only between entries. An empty pointList yields an empty array, and a null list
            // throws, which the outer catch turns into null.
            for (int i = 0; i < pointList.size(); i++) {
                postStr.append("\t    { ");

                postStr.append("\t\t\"viaPointId\" : \"via" + i + "\",");

                postStr.append("\t\t\"viaPointName\" : \"via" + i + "\",");

                postStr.append("\t\t\"viaX\" : \"" + pointList.get(i).getLongitude() + "\",");

                postStr.append("\t\t\"viaY\" : \"" + pointList.get(i).getLatitude() + "\"");

                postStr.append("\t    }");

                if (i < pointList.size() - 1) {// 마지막 항목이 아니면 콤마 추가
                    postStr.append(",");
                }
            }

            postStr.append("\t] \t");

            postStr.append("}");

            doc = fetchPostDocument("findMultiPointPathData", query.toString(), postStr.toString(), true);

            if (doc != null) {
                nodeList = doc.getElementsByTagName("Placemark");

                // Only LINE placemarks are used, each through its first LineString's coordinates;
                // POINT placemarks are ignored here, unlike parsePathDocument, so no pass points
                // are recorded.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);

                    String nodeType = TmapUtils.getContentFromNode(element, "tmap:nodeType");

                    // A placemark without tmap:nodeType throws at equals, and the outer catch then
                    // returns null for the whole route.
                    if (nodeType.equals("LINE")) {
                        Element lineElement = (Element) (element.getElementsByTagName("LineString").item(0));
                        coordinates = TmapUtils.getContentFromNode(lineElement, "coordinates");

                        if (coordinates != null) {
                            String linend[], linen[];
                            // The try surrounds the whole loop, so one malformed pair stops the
                            // remaining pairs of this placemark, while points already added and
                            // later placemarks are kept.
                            try {
                                linend = coordinates.split(" ");
                                for (String lineStr : linend) {
                                    linen = lineStr.split(",");
                                    instance.addLinePoint(new TMapPoint(Double.parseDouble(linen[1]), Double.parseDouble(linen[0])));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // A document with no LINE placemarks still returns an empty PolylineItem rather
                // than null.
                return instance;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * POI 상세 정보를 비동기로 수신합니다.
     *
     * @param strID POI ID
     * @param listener POI 정보를 수신 하는 콜백 리스너
     */
    public void findPOIDetailInfo(final String strID, final AllPoiListener listener) {
        // With an unverified key this returns without ever calling the listener, unlike
        // findReverseLabel, which reports null.
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return;
        }

        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder query = new StringBuilder();

                        try {
                            JSONObject jObject;

                            // getBaseUrl returns tmapBaseUrl, and the id is inserted as a path
                            // segment as given, for example
                            // pois/<id>?version=1&resCoordType=WGS84GEO&format=json, without URL
                            // encoding.
                            query.append(TmapApi.getBaseUrl()).append("pois/")
                                    .append(strID)
                                    .append("?version=1&resCoordType=WGS84GEO&format=json");

                            jObject = fetchJson(query.toString());
                            query.delete(0, query.length());

                            if (jObject != null) {
                                // parsePoiDetail returns a one-element list for any JSON object;
                                // if poiDetailInfo is missing, that single PoiInfo has null fields
                                // and an empty evChargerList rather than the call failing.
                                ArrayList poiList = parsePoiDetail(jObject);
                                listener.onFindAllPOI(poiList);
                            } else {
                                listener.onFindAllPOI(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFindAllPOI(null);
                        }
                    }
                });
        thread.start();
    }

    /**
     * 경로 정보를 수신합니다.
     * @param startPoint 출발 위치
     * @param endPoint 도착 위치
     * @return 경로 정보
     */
    public PolylineItem findPathData(TMapPoint startPoint, TMapPoint endPoint) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        StringBuilder query = new StringBuilder();
        Document doc;
        NodeList nodeList;
        String coordinates;
        String linend[], linen[];

        try {
            PolylineItem polyLineItem = new PolylineItem("findPathData", null);

            // A POST to routes?version=1 with a form body: startY and endY carry latitudes, startX
            // and endX longitudes.
            query.append(tmapBaseUrl).append("routes?version=1");

            double startLatitude = startPoint.getLatitude();
            double startLongitude = startPoint.getLongitude();
            double endLatitude = endPoint.getLatitude();
            double endLongitude = endPoint.getLongitude();

            String postStr = "reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml"
                    + "&startY=" + startLatitude + "&startX=" + startLongitude
                    + "&endY=" + endLatitude + "&endX=" + endLongitude;

            doc = fetchPostDocument("findPathData", query.toString(), postStr, false);

            query.delete(0, query.length());

            if (doc != null) {
                // Every LineString in the reply contributes its points in document order, so the
                // polyline is all segments joined end to end; each malformed pair is skipped on
                // its own.
                nodeList = doc.getElementsByTagName("LineString");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    coordinates = TmapUtils.getContentFromNode(element, "coordinates");
                    if (coordinates != null) {
                        linend = coordinates.split(" ");
                        for (int k = 0; k < linend.length; k++) {
                            try {
                                linen = linend[k].split(",");
                                polyLineItem.addLinePoint(new TMapPoint(Double.parseDouble(linen[1]), Double.parseDouble(linen[0])));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // A reply without LineString elements still yields an empty PolylineItem rather
                // than null.
                return polyLineItem;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Xml 형태로 응답된 정보를 받습니다.
     * @param startPoint 출발 위치
     * @param endPoint 도착 위치
     * @return Xml 형태의 경로 정보
     */
    public Document findPathDataAll(TMapPoint startPoint, TMapPoint endPoint) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        StringBuilder query = new StringBuilder();
        try {
            Document doc;

            // Sends the same POST as findPathData but returns the unparsed Document instead of a
            // polyline, so the caller reads whatever elements it needs.
            query.append(tmapBaseUrl).append("routes?version=1");

            double startLatitude = startPoint.getLatitude();
            double startLongitude = startPoint.getLongitude();
            double endLatitude = endPoint.getLatitude();
            double endLongitude = endPoint.getLongitude();

            String postStr = "reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml"
                    + "&startY=" + startLatitude + "&startX=" + startLongitude
                    + "&endY=" + endLatitude + "&endX=" + endLongitude;

            doc = fetchPostDocument("findPathDataAll", query.toString(), postStr, false);

            if (doc != null) {
                return doc;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Xml 형태로 응답된 정보를 받습니다.
     * @param pathType 경로 유형
     * @param startPoint 출발 위치
     * @param endPoint 도착 위치
     * @return Xml 형태의 경로 정보
     */
    public Document findPathDataAllType(PathType pathType, TMapPoint startPoint, TMapPoint endPoint) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        try {
            Document doc;

            StringBuilder query = new StringBuilder();
            query.append(tmapBaseUrl);
            // A null pathType matches neither comparison and throws nothing here, leaving the URL
            // as tmapBaseUrl with no endpoint path.
            if (PathType.CAR_PATH == pathType) {
                query.append("routes?version=1");
            } else if (PathType.PEDESTRIAN_PATH == pathType) {
                query.append("routes/pedestrian?version=1");
            }

            double startLatitude, startLongitude, endLatitude, endLongitude;
            StringBuilder postStr;

            startLatitude = startPoint.getLatitude();
            startLongitude = startPoint.getLongitude();
            endLatitude = endPoint.getLatitude();
            endLongitude = endPoint.getLongitude();

            // The fixed start and end names are URL-encoded because the body is form data; this
            // method sends no passList or searchOption, unlike findPathDataWithType.
            String stLabel = URLEncoder.encode("출발지", "UTF-8");
            String edLabel = URLEncoder.encode("도착지", "UTF-8");
            postStr = new StringBuilder();
            postStr.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml")
                    .append("&startY=").append(startLatitude).append("&startX=").append(startLongitude)
                    .append("&endY=").append(endLatitude).append("&endX=").append(endLongitude)
                    .append("&startName=").append(stLabel)
                    .append("&endName=").append(edLabel);

            doc = fetchPostDocument("findPathDataAllType", query.toString(), postStr.toString(), false);

            if (doc != null) {
                return doc;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 타입별 경로를 탐색합니다.
     * @param pathType 경로 유형
     * @param startPoint 출발 위치
     * @param endPoint 도착 위치
     * @return 경로 정보
     */
    public PolylineItem findPathDataWithType(PathType pathType, TMapPoint startPoint, TMapPoint endPoint) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        try {
            Document doc;

            new PolylineItem("findPathDataWithType", null);
            StringBuilder query = new StringBuilder();
            // The same endpoint choice as findPathDataAllType: routes for CAR_PATH,
            // routes/pedestrian for PEDESTRIAN_PATH.
            query.append(tmapBaseUrl);
            if (PathType.CAR_PATH == pathType) {
                query.append("routes?version=1");
            } else if (PathType.PEDESTRIAN_PATH == pathType) {
                query.append("routes/pedestrian?version=1");
            }

            StringBuilder postStr;

            postStr = new StringBuilder();
            postStr.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");

            // 출발
            postStr.append("&startY=").append(startPoint.getLatitude());
            postStr.append("&startX=").append(startPoint.getLongitude());

            // 도착
            postStr.append("&endY=").append(endPoint.getLatitude());
            postStr.append("&endX=").append(endPoint.getLongitude());

            // 출발지 / 도착지 이름은 기본값으로 입력
            postStr.append("&startName=").append(URLEncoder.encode("출발지", "UTF-8"));
            postStr.append("&endName=").append(URLEncoder.encode("도착지", "UTF-8"));

            // 경유지 지정 키워드
            if (this.viaPoints != null && this.viaPoints.size() > 0) {
                // Via points are joined as "lon,lat" pairs separated by '_', so two points give
                // "127.0,37.5_127.1,37.6"; the whole list is then URL-encoded, which turns each
                // ',' into %2C and leaves '_' as it is.
                String passList = "";

                for (int i = 0; i < this.viaPoints.size(); i++) {
                    String dummy = "";
                    dummy = this.viaPoints.get(i).getLongitude() + "," + this.viaPoints.get(i).getLatitude();
                    if (i != this.viaPoints.size() - 1) {
                        dummy += "_";
                    }

                    passList += dummy;
                }

                postStr.append("&passList=").append(URLEncoder.encode(passList, "UTF-8"));
            }

            // viaPoints and searchOption are both cleared before the request is sent, so a value
            // set by an overload applies to this one request even when the fetch returns nothing.
            this.viaPoints = null;

            // 옵션값
            if (searchOption != -1) {
                // Any value other than the -1 marker is sent, 0 included.
                postStr.append("&searchOption=").append(searchOption);
            }

            searchOption = -1;

            doc = fetchPostDocument("findPathDataWithType", query.toString(), postStr.toString(), false);

            if (doc != null) {
                // Parsing is delegated to parsePathDocument, which applies the car or pedestrian
                // via-point rules and the end-marker cut-off for cars.
                return parsePathDocument(pathType, doc.getElementsByTagName("Placemark"));
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 추출된 주소정보에서 특정 지역의 좌표정보를 제공하는 API 입니다.
     *
     * @param keyword 검색 키워드
     * @param count 단일 페이지의 Row 개수 (최대값 200)
     * @param page 서버에서 응답하고자 하는 페이지 번호
     * @return 지역정보 조회 결과
     */
    public ArrayList<PoiInfo> findPoiAreaDataByName(String keyword, int count, int page) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        try {
            StringBuilder query = new StringBuilder();
            ArrayList<PoiInfo> poiItems = new ArrayList<>();

            query.append(TmapApi.tmapBaseUrl)
                    .append("poi/findPoiAreaDataByName?version=1&addressType=all&resCoordType=WGS84GEO&format=json");

            keyword = URLEncoder.encode(keyword, "UTF-8");
            // count below 1 is sent as 1 and above 200 as 200, so 0 sends 1 and 250 sends 200;
            // page is held to 1..200 the same way, so 0 sends 1 and 300 sends 200.
            if (count < 1) {
                query.append("&count=").append(1);
            } else {
                query.append("&count=").append(Math.min(count, 200));
            }

            if (page < 1) {
                query.append("&page=").append(1);
            } else if (page > 200) {
                query.append("&page=").append(200);
            } else {
                query.append("&page=").append(page);
            }

            // The encoded keyword is sent as area_dong.
            query.append("&area_dong=").append(keyword);

            JSONObject jsonObject = fetchJson(query.toString());
            if (jsonObject != null) {
                // getJSONObject throws when findPoiAreaDataByNameInfo is absent; the catch below
                // prints it and the method returns null.
                jsonObject = jsonObject.getJSONObject("findPoiAreaDataByNameInfo");

                // A missing dongInfo makes optJsonArray return null and the loop condition throw,
                // which also ends in null; a present but malformed entry only leaves that item's
                // fields null.
                JSONArray dongInfo = optJsonArray(jsonObject, "dongInfo");
                for (int j = 0; j < dongInfo.length(); j++) {
                    JSONObject dong = optJsonObjectAt(dongInfo, j);
                    PoiInfo poiItem = new PoiInfo();
                    poiItem.name = optString(dong, "address");
                    poiItem.noorLat = optString(dong, "resLat");
                    poiItem.noorLon = optString(dong, "resLon");

                    poiItems.add(poiItem);
                }

                // An empty result list is reported as null, so callers never receive an empty list
                // from this method.
                if (poiItems.size() > 0) {
                    return poiItems;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 예측된 교통 정보를 반환합니다.
     * Xml 형태로 응답된 정보를 받습니다.
     * @param destInfo 출발지 및 목적지 정보
     * @param predictionTime 예측 시간
     * @param wayPointList 경유 지점 목록
     * @return Xml 형태의 경로 정보
     */
    public Document findTimeMachineCarPath(HashMap<String, String> destInfo, Date predictionTime, ArrayList<TMapPoint> wayPointList) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        try {
            Document doc;

            StringBuilder query = new StringBuilder();

            // Coordinate types and the reply format travel in the query string, while the
            // routesInfo JSON travels in the POST body.
            query.append(TmapApi.tmapBaseUrl)
                    .append("routes/prediction?version=1")
                    .append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml")
                    .append("&callback=application/xml");

            String rStName = null;
            String rStlat = null;
            String rStlon = null;

            String rGoName = null;
            String rGolat = null;
            String rGolon = null;

            String type = null;

            // Keys are tested with contains in the order of this if-chain, so a key is assigned to
            // the first name it contains, and any key containing "type" fills type. A name that
            // never appears leaves its value null, which is then written as JSON null.
            Iterator<Map.Entry<String, String>> it = destInfo.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pairs = it.next();

                if (pairs.getKey().contains("rStName")) {
                    rStName = pairs.getValue();

                } else if (pairs.getKey().contains("rStlat")) {
                    rStlat = pairs.getValue();

                } else if (pairs.getKey().contains("rStlon")) {
                    rStlon = pairs.getValue();

                } else if (pairs.getKey().contains("rGoName")) {
                    rGoName = pairs.getValue();
                } else if (pairs.getKey().contains("rGolat")) {
                    rGolat = pairs.getValue();

                } else if (pairs.getKey().contains("rGolon")) {
                    rGolon = pairs.getValue();

                } else if (pairs.getKey().contains("type")) {
                    type = pairs.getValue();
                }
            }

            // requestBodyMap is a plain HashMap, so its keys are written in no fixed order, while
            // the LinkedHashMaps keep name, lat and lon in that order inside departure and
            // destination.
            Map requestBodyMap = new HashMap();
            Map departureBody = new LinkedHashMap();
            departureBody.put("name", rStName);
            departureBody.put("lat", rStlat);
            departureBody.put("lon", rStlon);

            Map destinationBody = new LinkedHashMap();
            destinationBody.put("name", rGoName);
            destinationBody.put("lat", rGolat);
            destinationBody.put("lon", rGolon);

            requestBodyMap.put("departure", departureBody);
            requestBodyMap.put("destination", destinationBody);
            requestBodyMap.put("predictionType", type);

            /*
             * 표준 시간대를 가진 날짜/시간 형식
             * [연도] - [월] - [일]
             * T
             * [24시간 형식의 시] : [분] : [초]
             * [시간대]를 나타내는 (+, -) 그리고 표준 시간과의 [시간차]
             *
             * 2019-01-03T13:17:58+0900
             */
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            // The formatter uses the device's default time zone, so the offset written after the
            // seconds is that zone's.
            requestBodyMap.put("predictionTime", dateFormat.format(predictionTime));

            // Way points become {"wayPoint":[{"lon":...,"lat":...},...]} stored as a JSONObject in
            // the map; writeValue has no special branch for it and passes it to stringer.value as
            // it is.
            if (wayPointList != null && wayPointList.size() > 0) {
                JSONObject wayPoints = new JSONObject();

                JSONArray wayPointsArr = new JSONArray();
                for (int i = 0; i < wayPointList.size(); i++) {
                    JSONObject point = new JSONObject();

                    point.put("lon", wayPointList.get(i).getLongitude());
                    point.put("lat", wayPointList.get(i).getLatitude());

                    wayPointsArr.put(point);
                }

                wayPoints.put("wayPoint", wayPointsArr);
                requestBodyMap.put("wayPoints", wayPoints);
            }

            if (this.timeMachineSearchOption != null) {
                requestBodyMap.put("searchOption", this.timeMachineSearchOption);
            }

            // The body sent is {"routesInfo":{...}}, where writeMap and the other write helpers
            // recurse through the nested maps.
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();
            jsonStringer.key("routesInfo");
            writeMap(requestBodyMap, jsonStringer);
            jsonStringer.endObject();

            doc = fetchPostDocument("findTimeMachineCarPath", query.toString(), jsonStringer.toString(), true);

            // Cleared after the request returns, so an option set by the overload with a
            // searchOption argument applies to one request.
            this.timeMachineSearchOption = null;

            if (doc != null) {
                return doc;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Title내에 주어진 키워드를 포함하는 POI를 검색합니다.
     *
     * @param strQuery 검색 키워드
     * @return POI 정보 리스트
     */
    public ArrayList<PoiInfo> findTitlePOI(String strQuery) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        StringBuilder query = new StringBuilder();

        try {
            JSONObject jObject;

            strQuery = URLEncoder.encode(strQuery, "UTF-8");
            // The request is the same as in findAddressPOI and findAllPOI: searchType=all with
            // poiGroupYn=Y and the encoded keyword.
            query.append(TmapApi.tmapBaseUrl)
                    .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                    .append("&searchKeyword=").append(strQuery)
                    .append("&poiGroupYn=Y");

            // Same one-shot poiCount rule: 0 or less omits count, 1..200 is sent as given, above
            // 200 sends 200, and the field resets to -1.
            if (poiCount <= 0 || poiCount > 200) { // 0 일때, 최대 200이 넘는 경우
                if (poiCount > 200) {
                    poiCount = 200;
                    query.append("&count=").append(poiCount);
                }
            } else {
                query.append("&count=").append(poiCount);
            }
            poiCount = -1;

            jObject = fetchJson(query.toString());
            if (jObject != null) {
                return parsePoiList(jObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads response.suggestions into PoiSuggestion objects in array order. Missing keys come back
     * as null through the opt helpers, but a reply without a suggestions array makes suggestions
     * null and length() throws out of this method, which autoCompleteV2 catches.
     */
    public final ArrayList<PoiSuggestion> parseSuggestions(JSONObject jsonObject) {
        ArrayList<PoiSuggestion> list = new ArrayList<>();

        JSONObject jObj = optJsonObject(jsonObject, "response");

        JSONArray suggestions = optJsonArray(jObj, "suggestions");

        for (int i = 0; i < suggestions.length(); i++) {
            jObj = optJsonObjectAt(suggestions, i);

            PoiSuggestion poiSuggestion = new PoiSuggestion();

            poiSuggestion.poiId = optString(jObj, "poi_id");
            poiSuggestion.pKey = optString(jObj, "pkey");
            poiSuggestion.keyword = optString(jObj, "keyword");
            poiSuggestion.fullAddress = optString(jObj, "full_address");
            poiSuggestion.fullAddressJibun = optString(jObj, "full_address_jibun");
            poiSuggestion.cateName = optString(jObj, "cate_name");

            // jObj is reused: after the flat fields are read it becomes the nested coordinates
            // object, whose lat and lon are stored as strings; a missing coordinates object leaves
            // both null.
            jObj = optJsonObject(jObj, "coordinates");
            poiSuggestion.lat = optString(jObj, "lat");
            poiSuggestion.lon = optString(jObj, "lon");

            list.add(poiSuggestion);
        }

        return list;
    }

    /**
     * Copies the addressInfo fields as strings into a new AddressInfo. A missing key, or a missing
     * addressInfo object, gives null fields rather than an exception, because the opt helpers also
     * catch calls on a null object. Each of the three coordinate sub-objects is created only when
     * present in the reply and set to null otherwise.
     */
    public final AddressInfo parseAddressInfo(JSONObject jsonObject) {
        AddressInfo addressInfo = new AddressInfo();

        jsonObject = optJsonObject(jsonObject, "addressInfo");

        addressInfo.strFullAddress = optString(jsonObject, "fullAddress");
        addressInfo.strAddressKey = optString(jsonObject, "addressKey");
        addressInfo.strRoadAddressKey = optString(jsonObject, "roadAddressKey");
        addressInfo.strAddressType = optString(jsonObject, "addressType");
        addressInfo.strCity_do = optString(jsonObject, "city_do");
        addressInfo.strGu_gun = optString(jsonObject, "gu_gun");
        addressInfo.strEup_myun = optString(jsonObject, "eup_myun");
        addressInfo.strAdminDong = optString(jsonObject, "adminDong");
        addressInfo.strAdminDongCode = optString(jsonObject, "adminDongCode");
        addressInfo.strLegalDong = optString(jsonObject, "legalDong");
        addressInfo.strLegalDongCode = optString(jsonObject, "legalDongCode");
        addressInfo.strRi = optString(jsonObject, "ri");
        addressInfo.strBunji = optString(jsonObject, "bunji");
        addressInfo.strRoadName = optString(jsonObject, "roadName");
        addressInfo.strBuildingIndex = optString(jsonObject, "buildingIndex");
        addressInfo.strBuildingName = optString(jsonObject, "buildingName");
        addressInfo.strMappingDistance = optString(jsonObject, "mappingDistance");
        addressInfo.strRoadCode = optString(jsonObject, "roadCode");

        JSONObject jObj = optJsonObject(jsonObject, "adminDongCoord");
        if (jObj != null) {
            addressInfo.adminDongCoord = new AdminDongCoord();
            addressInfo.adminDongCoord.strLat = optString(jObj, "lat");
            addressInfo.adminDongCoord.strLon = optString(jObj, "lon");
            addressInfo.adminDongCoord.strLatEntr = optString(jObj, "latEntr");
            addressInfo.adminDongCoord.strLonEntr = optString(jObj, "lonEntr");
        } else {
            addressInfo.adminDongCoord = null;
        }

        jObj = optJsonObject(jsonObject, "legalDongCoord");
        if (jObj != null) {
            addressInfo.legalDongCoord = new LegalDongCoord();
            addressInfo.legalDongCoord.strLat = optString(jObj, "lat");
            addressInfo.legalDongCoord.strLon = optString(jObj, "lon");
            addressInfo.legalDongCoord.strLatEntr = optString(jObj, "latEntr");
            addressInfo.legalDongCoord.strLonEntr = optString(jObj, "lonEntr");
        } else {
            addressInfo.legalDongCoord = null;
        }

        jObj = optJsonObject(jsonObject, "roadCoord");
        if (jObj != null) {
            addressInfo.roadCoord = new RoadCoord();
            addressInfo.roadCoord.strLat = optString(jObj, "lat");
            addressInfo.roadCoord.strLon = optString(jObj, "lon");
            addressInfo.roadCoord.strLatEntr = optString(jObj, "latEntr");
            addressInfo.roadCoord.strLonEntr = optString(jObj, "lonEntr");
        } else {
            addressInfo.roadCoord = null;
        }

        return addressInfo;
    }

    /**
     * Walks searchPoiInfo.pois.poi and maps each entry to a PoiInfo with its groupSub and
     * newAddress sub-lists. A reply missing that path leaves jArray null and length() throws out
     * of this method; the search that called it catches the exception and returns null.
     */
    public final ArrayList<PoiInfo> parsePoiList(JSONObject jsonObject) {
        ArrayList<PoiInfo> list = new ArrayList<>();

        jsonObject = optJsonObject(jsonObject, "searchPoiInfo");
        jsonObject = optJsonObject(jsonObject, "pois");

        // 배열로 저장된 자료를 추출합니다.
        JSONArray jArray = optJsonArray(jsonObject, "poi");

        for (int i = 0; i < jArray.length(); i++) {
            jsonObject = optJsonObjectAt(jArray, i);

            PoiInfo poiInfo = new PoiInfo();

            poiInfo.id = optString(jsonObject, "id");
            poiInfo.pkey = optString(jsonObject, "pkey");
            poiInfo.navSeq = optString(jsonObject, "navSeq");
            poiInfo.collectionType = optString(jsonObject, "collectionType");
            poiInfo.name = optString(jsonObject, "name");
            poiInfo.telNo = optString(jsonObject, "telNo");
            poiInfo.frontLat = optString(jsonObject, "frontLat");
            poiInfo.frontLon = optString(jsonObject, "frontLon");
            poiInfo.noorLat = optString(jsonObject, "noorLat");
            poiInfo.noorLon = optString(jsonObject, "noorLon");
            poiInfo.upperAddrName = optString(jsonObject, "upperAddrName");
            poiInfo.middleAddrName = optString(jsonObject, "middleAddrName");
            poiInfo.lowerAddrName = optString(jsonObject, "lowerAddrName");
            poiInfo.detailAddrName = optString(jsonObject, "detailAddrName");
            poiInfo.mlClass = optString(jsonObject, "mlClass");
            poiInfo.firstNo = optString(jsonObject, "firstNo");
            poiInfo.secondNo = optString(jsonObject, "secondNo");
            poiInfo.roadName = optString(jsonObject, "roadName");
            poiInfo.buildingNo1 = optString(jsonObject, "buildingNo1");
            poiInfo.buildingNo2 = optString(jsonObject, "buildingNo2");
            poiInfo.firstBuildNo = optString(jsonObject, "firstBuildNo");
            poiInfo.secondBuildNo = optString(jsonObject, "secondBuildNo");
            poiInfo.radius = optString(jsonObject, "radius");
            poiInfo.bizName = optString(jsonObject, "bizName");
            poiInfo.upperBizName = optString(jsonObject, "upperBizName");
            poiInfo.middleBizName = optString(jsonObject, "middleBizName");
            poiInfo.lowerBizName = optString(jsonObject, "lowerBizName");
            poiInfo.detailBizName = optString(jsonObject, "detailBizName");
            poiInfo.rpFlag = optString(jsonObject, "rpFlag");
            poiInfo.parkFlag = optString(jsonObject, "parkFlag");
            poiInfo.detailInfoFlag = optString(jsonObject, "detailInfoFlag");
            poiInfo.desc = optString(jsonObject, "desc");
            poiInfo.merchanFlag = optString(jsonObject, "merchantFlag");
            poiInfo.dataKind = optString(jsonObject, "dataKind");
            poiInfo.stId = optString(jsonObject, "stId");
            poiInfo.highHhSale = optString(jsonObject, "highHhSale");
            poiInfo.minOilYn = optString(jsonObject, "minOilYn");
            poiInfo.oilBaseSdt = optString(jsonObject, "oilBaseSdt");
            poiInfo.hhPrice = optString(jsonObject, "hhPrice");
            poiInfo.ggPrice = optString(jsonObject, "ggPrice");
            poiInfo.llPrice = optString(jsonObject, "llPrice");
            poiInfo.highHhPrice = optString(jsonObject, "highHhPrice");
            poiInfo.highGgPrice = optString(jsonObject, "highGgPrice");

            JSONObject jObj;
            // Both sub-lists are created before anything is read, so they are never null and are
            // empty when the reply has no groupSubLists or newAddressList.
            poiInfo.groupSubList = new ArrayList<>();
            jObj = optJsonObject(jsonObject, "groupSubLists");

            if (jObj != null) {
                JSONArray groupSubList = optJsonArray(jObj, "groupSub");

                for (int k = 0; k < groupSubList.length(); k++) {
                    GroupSub groupSub = new GroupSub();
                    // jObj is reused for each element after the groupSub array itself has been
                    // read from it.
                    jObj = optJsonObjectAt(groupSubList, k);

                    groupSub.subPkey = optString(jObj, "subPkey");
                    groupSub.subSeq = optString(jObj, "subSeq");
                    groupSub.subName = optString(jObj, "subName");
                    groupSub.subCenterY = optString(jObj, "subCenterY");
                    groupSub.subCenterX = optString(jObj, "subCenterX");
                    groupSub.subNavY = optString(jObj, "subNavY");
                    groupSub.subNavX = optString(jObj, "subNavX");
                    groupSub.subRpFlag = optString(jObj, "subRpFlag");
                    groupSub.subPoiId = optString(jObj, "subPoiId");
                    groupSub.subNavSeq = optString(jObj, "subNavSeq");
                    groupSub.subParkYn = optString(jObj, "subParkYn");
                    groupSub.subClassCd = optString(jObj, "subClassCd");
                    groupSub.subClassNmA = optString(jObj, "subClassNmA");
                    groupSub.subClassNmB = optString(jObj, "subClassNmB");
                    groupSub.subClassNmC = optString(jObj, "subClassNmC");
                    groupSub.subClassNmD = optString(jObj, "subClassNmD");

                    poiInfo.groupSubList.add(groupSub);
                }
            }

            poiInfo.newAddressList = new ArrayList<>();
            jObj = optJsonObject(jsonObject, "newAddressList");

            if (jObj != null) {
                JSONArray newAddressList = optJsonArray(jObj, "newAddress");

                for (int k = 0; k < newAddressList.length(); k++) {
                    jObj = optJsonObjectAt(newAddressList, k);
                    NewAddress newAddress = new NewAddress();

                    newAddress.centerLat = optString(jObj, "centerLat");
                    newAddress.centerLon = optString(jObj, "centerLon");
                    newAddress.frontLat = optString(jObj, "frontLat");
                    newAddress.frontLon = optString(jObj, "frontLon");
                    newAddress.roadName = optString(jObj, "roadName");
                    newAddress.bldNo1 = optString(jObj, "bldNo1");
                    newAddress.bldNo2 = optString(jObj, "bldNo2");
                    newAddress.roadId = optString(jObj, "roadId");
                    newAddress.fullAddressRoad = optString(jObj, "fullAddressRoad");

                    poiInfo.newAddressList.add(newAddress);
                }
            }

            list.add(poiInfo);
        }

        return list;
    }

    /**
     * Maps the single poiDetailInfo object into one PoiInfo and wraps it in a list, matching the
     * list type that AllPoiListener receives. The EV charger fields and the evChargers array are
     * read in the same pass, and missing keys give null fields.
     */
    public final ArrayList<PoiInfo> parsePoiDetail(JSONObject jsonObject) {
        // 객체 선언
        JSONObject jObj;

        ArrayList<PoiInfo> list = new ArrayList<>();

        PoiInfo poiInfo = new PoiInfo();
        jsonObject = optJsonObject(jsonObject, "poiDetailInfo");

        poiInfo.id = optString(jsonObject, "id");
        poiInfo.viewId = optString(jsonObject, "viewId");
        poiInfo.dbKind = optString(jsonObject, "dbKind");
        poiInfo.pkey = optString(jsonObject, "pkey");
        poiInfo.navSeq = optString(jsonObject, "navSeq");
        poiInfo.name = optString(jsonObject, "name");
        poiInfo.bizCatName = optString(jsonObject, "bizCatName");
        poiInfo.address = optString(jsonObject, "address");
        poiInfo.firstNo = optString(jsonObject, "firstNo");
        poiInfo.secondNo = optString(jsonObject, "secondNo");
        poiInfo.zipCode = optString(jsonObject, "zipCode");
        // The detail reply names the phone field tel; it is stored in telNo, the field
        // parsePoiList fills from telNo.
        poiInfo.telNo = optString(jsonObject, "tel");
        poiInfo.mlClass = optString(jsonObject, "mlClass");

        // 도로명 주소 부분
        poiInfo.lcdName = optString(jsonObject, "lcdName");
        poiInfo.mcdName = optString(jsonObject, "mcdName");
        poiInfo.scdName = optString(jsonObject, "scdName");
        poiInfo.dcdName = optString(jsonObject, "dcdName");
        poiInfo.bldAddr = optString(jsonObject, "bldAddr");
        poiInfo.roadScdName = optString(jsonObject, "roadScdName");
        poiInfo.roadName = optString(jsonObject, "roadName");
        poiInfo.bldNo1 = optString(jsonObject, "bldNo1");
        poiInfo.bldNo2 = optString(jsonObject, "bldNo2");

        // The detail reply's lat and lon go into noorLat and noorLon, the same fields parsePoiList
        // fills from noorLat and noorLon, so consumers read one pair for both replies.
        poiInfo.noorLat = optString(jsonObject, "lat");
        poiInfo.noorLon = optString(jsonObject, "lon");
        poiInfo.frontLat = optString(jsonObject, "frontLat");
        poiInfo.frontLon = optString(jsonObject, "frontLon");
        poiInfo.menu1 = optString(jsonObject, "menu1");
        poiInfo.menu2 = optString(jsonObject, "menu2");
        poiInfo.menu3 = optString(jsonObject, "menu3");
        poiInfo.menu4 = optString(jsonObject, "menu4");
        poiInfo.menu5 = optString(jsonObject, "menu5");
        poiInfo.parkFlag = optString(jsonObject, "parkFlag");
        poiInfo.twFlag = optString(jsonObject, "twFlag");
        poiInfo.yaFlag = optString(jsonObject, "yaFlag");
        poiInfo.homepageURL = optString(jsonObject, "homepageURL");
        poiInfo.routeInfo = optString(jsonObject, "routeInfo");
        poiInfo.facility = optString(jsonObject, "facility");
        poiInfo.upperLegalCode = optString(jsonObject, "upperLegalCode");
        poiInfo.middleLegalCode = optString(jsonObject, "middleLegalCode");
        poiInfo.lowerLegalCode = optString(jsonObject, "lowerLegalCode");
        poiInfo.detailLegalCode = optString(jsonObject, "detailLegalCode");
        poiInfo.upperAdminCode = optString(jsonObject, "upperAdminCode");
        poiInfo.middleAdminCode = optString(jsonObject, "middleAdminCode");
        poiInfo.lowerAdminCode = optString(jsonObject, "lowerAdminCode");
        poiInfo.upperCode = optString(jsonObject, "upperCode");
        poiInfo.middleCode = optString(jsonObject, "middleCode");
        poiInfo.lowerCode = optString(jsonObject, "lowerCode");
        poiInfo.participant = optString(jsonObject, "participant");
        poiInfo.point = optString(jsonObject, "point");
        poiInfo.merchantFlag = optString(jsonObject, "merchantFlag");
        poiInfo.merchantDispType = optString(jsonObject, "merchantDispType");
        poiInfo.additionalInfo = optString(jsonObject, "additionalInfo");
        poiInfo.desc = optString(jsonObject, "desc");

        // 전기차 충전소 부분
        poiInfo.mngName = optString(jsonObject, "mngName");
        poiInfo.mngId = optString(jsonObject, "mngId");
        poiInfo.freeYn = optString(jsonObject, "freeYn");
        poiInfo.reservYn = optString(jsonObject, "reservYn");
        poiInfo.useTime = optString(jsonObject, "useTime");
        poiInfo.payYn = optString(jsonObject, "payYn");
        poiInfo.fee = optString(jsonObject, "fee");
        poiInfo.updateDt = optString(jsonObject, "updateDt");

        poiInfo.totalCnt = optString(jsonObject, "totalCnt");

        poiInfo.evChargerList = new ArrayList<>();
        JSONArray jsonArr;

        // optJsonArray returns null instead of throwing, so the assignment inside the condition
        // skips the loop when evChargers is absent and evChargerList stays empty.
        if ((jsonArr = optJsonArray(jsonObject, "evChargers")) != null) {
            for (int i = 0; i < jsonArr.length(); i++) {
                jObj = optJsonObjectAt(jsonArr, i);

                EvCharger charger = new EvCharger();

                charger.bid = optString(jObj, "bid");
                charger.sid = optString(jObj, "sid");
                charger.cid = optString(jObj, "cid");
                charger.type = optString(jObj, "type");
                charger.status = optString(jObj, "status");

                poiInfo.evChargerList.add(charger);
            }
        }

        list.add(poiInfo);

        return list;
    }

    // JSONStringer를 위한 쓰기
    public final void writeCollection(Collection<?> collection, JSONStringer stringer) throws JSONException {
        // Writes the collection as a JSON array in its iteration order, each element through
        // writeValue so nested maps, collections and arrays recurse.
        stringer.array();
        for (Object value : collection) {
            writeValue(value, stringer);
        }
        stringer.endArray();
    }

    /**
     * Writes a JSON object: keys pass through String.valueOf, so a null key becomes "null", and
     * values go through writeValue. Entries appear in the map's own iteration order.
     */
    public final void writeMap(Map<?, ?> map, JSONStringer stringer) throws JSONException {
        stringer.object();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            stringer.key(String.valueOf(entry.getKey()));
            writeValue(entry.getValue(), stringer);
        }
        stringer.endObject();
    }

    /**
     * Object arrays become JSON arrays whose elements are written by writeValue; primitive arrays
     * are handled inside writeValue and do not reach this method.
     */
    public final void writeArray(Object[] array, JSONStringer stringer) throws JSONException {
        stringer.array();
        for (Object object : array) {
            writeValue(object, stringer);
        }
        stringer.endArray();
    }

    /**
     * Dispatches on the runtime type: null, Collection, Map, array, then anything else. Collection
     * and Map are tested first, so a List is written element by element rather than handed to
     * stringer.value.
     */
    public final void writeValue(Object object, JSONStringer stringer) throws JSONException {
        if (object == null) {
            stringer.value(null);
        } else if (object instanceof Collection<?>) {
            writeCollection((Collection<?>) object, stringer);
        } else if (object instanceof Map<?, ?>) {
            writeMap((Map<?, ?>) object, stringer);
        } else if (object.getClass().isArray()) {
            // Primitive arrays cannot be cast to Object[], so each element type gets its own loop;
            // new int[]{1, 2} is written as [1,2].
            if (object.getClass().getComponentType().isPrimitive()) {
                stringer.array();

                if (object instanceof byte[]) {
                    for (byte element : (byte[]) object) {
                        stringer.value(element);
                    }
                } else if (object instanceof short[]) {
                    for (short element : (short[]) object) {
                        stringer.value(element);
                    }
                } else if (object instanceof int[]) {
                    for (int element : (int[]) object) {
                        stringer.value(element);
                    }
                } else if (object instanceof float[]) {
                    for (float element : (float[]) object) {
                        stringer.value(element);
                    }
                } else if (object instanceof double[]) {
                    for (double element : (double[]) object) {
                        stringer.value(element);
                    }
                } else if (object instanceof char[]) {
                    for (char element : (char[]) object) {
                        stringer.value(element);
                    }
                } else if (object instanceof boolean[]) {
                    for (boolean element : (boolean[]) object) {
                        stringer.value(element);
                    }
                }
                stringer.endArray();

            } else {
                writeArray((Object[]) object, stringer);
            }
        } else {
            // Everything else, such as a String, Number, Boolean or JSONObject, goes to
            // JSONStringer.value, which decides how to encode it.
            stringer.value(object);
        }
    }

    /**
     * 수신된 좌표값을 해당 지역 행정구역정보를 포함하는 주소 정보를 제공하는 API 입니다.
     *
     * @param lat 위도 값
     * @param lon 경도 값
     * @param type 주소 표기 타입
     * @return 수신된 좌표값을 해당 지역 행정구역정보를 포함하는 주소 정보
     */
    public AddressInfo reverseGeocoding(double lat, double lon, String type) {
        if (!AssetBitmapLoader.isVerifyApiKey) {
            return null;
        }

        if (!isValidKoreaCoordinate(lat, lon)) {
            return null;
        }

        try {
            JSONObject jObject;
            StringBuilder query = new StringBuilder();

            // Unlike convertGpsToAddress, this asks for JSON with coordYn=Y and keyInfo=Y and
            // hands the reply to parseAddressInfo, which fills the coordinate sub-objects and
            // address keys when present.
            query.append(TmapApi.tmapBaseUrl).append("geo/reversegeocoding?version=1")
                    .append("&coordType=WGS84GEO&format=json");

            String addressType, lat2, lon2;
            lat2 = URLEncoder.encode(Double.toString(lat), "UTF-8");
            lon2 = URLEncoder.encode(Double.toString(lon), "UTF-8");
            // type is URL-encoded into addressType; a null type makes URLEncoder throw, and the
            // catch below returns null.
            addressType = URLEncoder.encode(type, "UTF-8");
            query.append("&lat=").append(lat2).append("&lon=").append(lon2);
            query.append("&addressType=").append(addressType);
            query.append("&coordYn=Y&keyInfo=Y");

            jObject = fetchJson(query.toString());
            if (jObject != null) {
                return parseAddressInfo(jObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 경로 정보를 비동기로 수신합니다.
     * @param startPoint 출발 위치
     * @param endPoint 도착 위치
     * @param listener 경로 정보 수신 콜백 리스너
     */
    public void findPathDataAll(TMapPoint startPoint, TMapPoint endPoint, PathDataAllListener listener) {
        // No key check happens on the caller's thread; findPathDataAll performs it on the worker,
        // and the listener then receives null.
        Thread thread = new Thread(() -> notifyFindPathDataAll(listener, startPoint, endPoint));
        thread.start();
    }

    /**
     * 자동완성 결과를 비동기로 수신합니다.
     *
     * @param strQuery 검색 키워드
     * @param listener 리스너
     */
    public void autoComplete(String strQuery, final AutoCompleteListener listener) {
        // The listener runs on the new thread and gets null for an unverified key, a failed fetch
        // or any exception.
        Thread thread = new Thread(() -> notifyAutoComplete(listener, strQuery));
        thread.start();
    }

    /**
     * 좌표를 주소로 변환한 결과를 비동기로 수신합니다.
     *
     * @param latitude 좌표의 위도 값
     * @param longitude 좌표의 경도 값
     * @param listener 리스너
     */
    public void convertGpsToAddress(double latitude, double longitude, final ConvertGpsToAddressListener listener) {
        // Coordinates outside the box of isValidKoreaCoordinate reach the listener as null without
        // any network request.
        Thread thread = new Thread(() -> notifyConvertGpsToAddress(listener, latitude, longitude));
        thread.start();
    }

    /**
     * 주소로 POI를 검색합니다.
     *
     * @param strQuery 검색어
     * @param maxCount 지정한 검색 개수
     * @return POI 검색 결과
     */
    public ArrayList<PoiInfo> findAddressPOI(String strQuery, int maxCount) {
        // Stores the one-shot poiCount and delegates; findAddressPOI resets it afterwards, so
        // maxCount 500 is sent as count=200 and later calls send no count.
        poiCount = maxCount;
        return findAddressPOI(strQuery);
    }

    /**
     * POI명으로 POI를 검색합니다.
     * @param strQuery 검색어
     * @param maxCount 검색 개수
     * @return POI 검색 결과
     */
    public ArrayList<PoiInfo> findAllPOI(String strQuery, int maxCount) {
        // Same one-shot count handling as findAddressPOI: maxCount 0 sends no count and 300 sends
        // count=200.
        poiCount = maxCount;
        return findAllPOI(strQuery);
    }

    /**
     * Title내에 주어진 키워드를 포함하는 POI를 검색합니다.
     * @param strQuery 검색 키워드
     * @param maxCount 검색할 POI 개수
     * @return POI 정보 리스트
     */
    public ArrayList<PoiInfo> findTitlePOI(String strQuery, int maxCount) {
        // Same one-shot count handling; the field is reset to -1 by findTitlePOI.
        poiCount = maxCount;
        return findTitlePOI(strQuery);
    }

    /**
     * Runs autoCompleteV2 on a new thread; r and count follow its rules (radius sent only within
     * 0..33, count capped at 100), and the listener gets an empty list for failed requests but
     * null for an unverified key.
     */
    public void autoCompleteV2(final String strQuery, final double lat, final double lon, final int r, final int count, final AutoCompleteV2Listener listener) {
        Thread thread = new Thread(() -> notifyAutoCompleteV2(listener, strQuery, lat, lon, r, count));
        thread.start();
    }

    /**
     * 수신된 좌표값을 해당 지역의 행정구역 정보를 포함하는 주소 정보를 제공하는 API를 사용합니다.
     * @param lat 위도 값
     * @param lon 경도 값
     * @param type 주소 표기 타입
     * @param listener 주소 정보를 수신하는 콜백 리스너
     */
    public void reverseGeocoding(double lat, double lon, String type, ReverseGeocodingListener listener) {
        // The AddressInfo, or null when the key is unverified, the point is outside the box or the
        // request fails, is delivered on the worker thread.
        Thread thread = new Thread(() -> notifyReverseGeocoding(listener, lat, lon, type));
        thread.start();
    }

    /**
     * 주소로 POI를 검색한 결과를 수신합니다.
     * @param strQuery 검색어
     * @param listener POI 정보를 수신하는 콜백 리스너
     */
    public void findAddressPOI(String strQuery, final AddressPoiListener listener) {
        // The listener receives findAddressPOI's result on the worker thread, using whatever
        // poiCount is set when the worker reads it.
        Thread thread = new Thread(() -> notifyFindAddress(listener, strQuery));
        thread.start();
    }

    /**
     * POI명으로 POI를 검색합니다.
     * @param strQuery 검색어
     * @param listener POI 정보를 수신하는 콜백 리스너
     */
    public void findAllPOI(String strQuery, final AllPoiListener listener) {
        // The listener receives findAllPOI's result on the worker thread, using whatever poiCount
        // is set when the worker reads it.
        Thread thread = new Thread(() -> notifyFindAllPoi(listener, strQuery));
        thread.start();
    }

    /**
     * Title내에 주어진 키워드를 포함하는 POI를 검색합니다.
     * @param strQuery 검색 키워드
     * @param listener POI 정보를 수신하는 콜백 리스너
     */
    public void findTitlePOI(String strQuery, final TitlePoiListener listener) {
        // The listener receives findTitlePOI's result on the worker thread, using whatever
        // poiCount is set when the worker reads it.
        Thread thread = new Thread(() -> notifyFindTitlePoi(listener, strQuery));
        thread.start();
    }

    /**
     * Xml 형태로 응답된 정보를 받을 매개체를 설정합니다.
     * @param pathType 경로 유형
     * @param startPoint 출발 위치
     * @param endPoint 도착 위치
     * @param listener Xml 형태로 응답된 정보를 받는 콜백 리스너
     */
    public void findPathDataAllType(PathType pathType, TMapPoint startPoint, TMapPoint endPoint, PathDataAllTypeListener listener) {
        // The raw Document, or null, reaches the listener on the worker thread; a null pathType
        // leaves the endpoint path empty.
        Thread thread = new Thread(() -> notifyFindPathDataAllType(listener, pathType, startPoint, endPoint));
        thread.start();
    }

    /**
     * 경유지 리스트를 거치는 경로를 비동기로 수신합니다.
     * @param startPoint 출발 위치
     * @param endPoint 도착 위치
     * @param list 경유지 리스트
     * @param option 검색옵션
     * @param listener 경로 정보를 수신하는 콜백 리스너
     */
    public void findMultiPointPathData(TMapPoint startPoint, TMapPoint endPoint, ArrayList<TMapPoint> list, int option, final MultiPointPathListener listener) {
        // The list is read later on the worker thread while the body is built, so changes made to
        // it after this call can show up in the request.
        Thread thread = new Thread(() -> notifyFindMultiPointPathData(listener, startPoint, endPoint, list, option));
        thread.start();
    }

    /**
     * 타입별 경로 정보를 비동기로 수신합니다.
     * @param pathType 경로 유형
     * @param startPoint 출발 위치
     * @param endPoint 도착 위치
     * @param listener 경로 정보를 수신하는 콜백 리스너
     */
    public void findPathDataWithType(PathType pathType, TMapPoint startPoint, TMapPoint endPoint, PathDataWithTypeListener listener) {
        // Uses whatever searchOption and viaPoints the instance holds when the worker runs;
        // findPathDataWithType then clears both.
        Thread thread = new Thread(() -> notifyFindPathDataWithType(listener, pathType, startPoint, endPoint));
        thread.start();
    }

    /**
     * 경유지와 검색 옵션을 지정해 타입별 경로를 탐색합니다.
     * @param pathType 경로 유형
     * @param startPoint 출발 위치
     * @param endPoint 도착 위치
     * @param passList 경유지 정보 리스트
     * @param searchOption 검색 옵션
     * @return TMap 그리기 정보
     */
    public PolylineItem findPathDataWithType(PathType pathType, TMapPoint startPoint, TMapPoint endPoint, ArrayList<TMapPoint> passList, int searchOption) {
        // Stores the options in instance fields for the three-argument overload to read and clear;
        // searchOption -1 and an empty or null passList send neither parameter.
        this.searchOption = searchOption;
        this.viaPoints = passList;
        return findPathDataWithType(pathType, startPoint, endPoint);
    }

    /**
     * Asynchronous variant: the worker thread itself sets searchOption and viaPoints through
     * notifyFindPathDataWithTypeAndPassList right before the request is built.
     */
    public void findPathDataWithType(PathType pathType, final TMapPoint startPoint, final TMapPoint endPoint, final ArrayList<TMapPoint> passList, final int searchOption, final PathDataWithTypeListener listener) {
        Thread thread = new Thread(() -> notifyFindPathDataWithTypeAndPassList(searchOption, passList, listener, pathType, startPoint, endPoint));
        thread.start();
    }

    /**
     * 경로 정보를 비동기로 수신합니다.
     *
     * @param startPoint 출발 위치
     * @param endPoint 도착 위치
     * @param listener 경로 정보 수신 콜백 리스너
     */
    public void findPathData(TMapPoint startPoint, TMapPoint endPoint, PathDataListener listener) {
        // The polyline, or null, reaches the listener on the worker thread.
        Thread thread = new Thread(() -> notifyFindPathData(listener, startPoint, endPoint));
        thread.start();
    }

    /**
     * 지역명으로 지역 정보를 조회한 결과를 수신합니다.
     * @param strQuery 검색 키워드
     * @param count 단일 페이지의 Row 개수 (최대값 200)
     * @param page 서버에서 응답하고자 하는 페이지 번호
     * @param listener POI 정보를 수신하는 콜백 리스너
     */
    public void findPoiAreaDataByName(String strQuery, int count, int page, final PoiAreaListener listener) {
        // count and page are clamped inside findPoiAreaDataByName, not here, and an empty result
        // arrives as null.
        Thread thread = new Thread(() -> notifyFindPoiAreaDataByName(listener, strQuery, count, page));
        thread.start();
    }

    /**
     * 중심위치를 기준으로 일정반경 내의 검색어를 위치로 가지는 POI 정보를 주소와 함께 수신합니다.
     *
     * @param centerPoint 중심 좌표
     * @param strQuery 검색어
     * @param listener POI 정보를 수신하는 콜백 리스너
     */
    public void findAroundNamePOI(TMapPoint centerPoint, String strQuery, final AroundNamePoiListener listener) {
        // Uses the current poiCount and poiRadius fields, which findAroundNamePOI reads and then
        // resets.
        Thread thread = new Thread(() -> notifyFindAroundNamePoi(listener, centerPoint, strQuery));
        thread.start();
    }

    /**
     * 중심위치를 기준으로 일정반경내에 검색어를 위치로 가지는 POI를 주소와 함께 검색합니다.
     * 이를 주소와 함께 출력하면 좋습니다.
     * @param centerPoint 중심 좌표
     * @param strQuery 검색어
     * @param radius 검색 반경
     * @param numResults 출력 결과 개수
     * @param listener POI 정보를 수신하는 콜백 리스너
     */
    public void findAroundKeywordPOI(TMapPoint centerPoint, String strQuery, int radius, int numResults, final AroundKeywordPoiListener listener) {
        // radius and numResults are passed through unchanged; this search clamps them itself and
        // does not touch poiCount or poiRadius.
        Thread thread = new Thread(() -> notifyFindAroundKeywordPoi(listener, centerPoint, strQuery, radius, numResults));
        thread.start();
    }

    /**
     * 반경과 최대 개수를 지정해 주변 POI를 검색합니다.
     *
     * @param centerPoint 중심 좌표
     * @param strQuery 검색어
     * @param r 반경
     * @param maxCount 최대 검색 수
     * @return POI 정보
     */
    public ArrayList<PoiInfo> findAroundNamePOI(TMapPoint centerPoint, String strQuery, int r, int maxCount) {
        // r 50 and maxCount 300 send radius=33 and count=200; the delegate resets both fields
        // after building its URL.
        poiRadius = r;
        poiCount = maxCount;
        return findAroundNamePOI(centerPoint, strQuery);
    }

    /**
     * 주소로 POI를 검색합니다.
     * @param strQuery 검색어
     * @param maxCount 검색 개수
     * @param listener POI 정보를 수신하는 콜백 리스너
     */
    public void findAddressPOI(String strQuery, int maxCount, final AddressPoiListener listener) {
        // The count is stored into poiCount on the worker thread just before the search reads and
        // resets it.
        Thread thread = new Thread(() -> notifyFindAddressWithCount(listener, strQuery, maxCount));
        thread.start();
    }

    /**
     * POI명으로 POI를 검색합니다.
     * @param strQuery 검색어
     * @param maxCount 지정한 검색 개수
     * @param listener POI 정보를 수신하는 콜백 리스너
     */
    public void findAllPOI(String strQuery, int maxCount, final AllPoiListener listener) {
        // The count is stored into poiCount on the worker thread just before the search reads and
        // resets it.
        Thread thread = new Thread(() -> notifyFindAllPoiWithCount(listener, strQuery, maxCount));
        thread.start();
    }

    /**
     * 시간 예측 경로를 수신합니다.
     * @param destInfo 출발지 및 목적지 정보
     * @param predictionTime 예측 시간
     * @param wayPointList 경유 지점
     * @param listener 만들어진 시간 예측 경로를 반환하는 콜백 리스너
     */
    public void findTimeMachineCarPath(HashMap<String, String> destInfo, Date predictionTime, ArrayList<TMapPoint> wayPointList, TimeMachineCarPathListener listener) {
        // The Document, or null, reaches the listener on the worker thread;
        // timeMachineSearchOption is sent if one is still set.
        Thread thread = new Thread(() -> notifyFindTimeMachineCarPath(listener, destInfo, predictionTime, wayPointList));
        thread.start();
    }

    /**
     * Title내에 주어진 키워드를 포함하는 POI를 검색합니다.
     *
     * @param strQuery 검색 키워드
     * @param maxCount 검색할 POI 개수
     * @param listener POI 정보를 수신하는 콜백 리스너
     */
    public void findTitlePOI(String strQuery, int maxCount, final TitlePoiListener listener) {
        // The count is stored into poiCount on the worker thread just before findTitlePOI reads
        // and resets it.
        Thread thread = new Thread(() -> notifyFindTitlePoiWithCount(listener, strQuery, maxCount));
        thread.start();
    }

    /**
     * 중심위치를 기준으로 일정반경내에 검색어를 위치로 가지는 POI를 검색합니다.
     * 이를 주소와 함께 출력하면 좋습니다. 반경과 최대 개수를 지정합니다.
     * @param centerPoint 중심 좌표
     * @param strQuery 검색어
     * @param r 반경
     * @param maxCount 최대 개수
     * @param listener POI 정보를 수신하는 콜백 리스너
     */
    public void findAroundNamePOI(TMapPoint centerPoint, String strQuery, int r, int maxCount, final AroundNamePoiListener listener) {
        // Radius and count are stored in poiRadius and poiCount on the worker thread just before
        // findAroundNamePOI reads and resets them.
        Thread thread = new Thread(() -> notifyFindAroundNamePoiWithCount(listener, centerPoint, strQuery, r, maxCount));
        thread.start();
    }

    /**
     * 검색 옵션을 지정해 시간 예측 경로를 요청합니다.
     *
     * @param destInfo 출발지 및 목적지 정보
     * @param predictionTime 예측 시간
     * @param wayPointList 경유지 지점
     * @param searchOption 옵션
     * @return 시간 예측 경로 Xml 형태로 수신
     */
    public Document findTimeMachineCarPath(HashMap<String, String> destInfo, Date predictionTime, ArrayList<TMapPoint> wayPointList, String searchOption) {
        // The option is read by the three-argument overload and cleared there after its request
        // returns.
        this.timeMachineSearchOption = searchOption;
        return findTimeMachineCarPath(destInfo, predictionTime, wayPointList);
    }

    /**
     * 시간 예측 경로를 수신할 매개체를 설정합니다.
     * @param destInfo 출발지 및 목적지 정보
     * @param predictionTime 예측 시간
     * @param wayPointList 경유지 지점
     * @param searchOption 검색옵션
     * @param listener 시간 예측 경로를 받는 콜백 리스너
     */
    public void findTimeMachineCarPath(HashMap<String, String> destInfo, Date predictionTime, ArrayList<TMapPoint> wayPointList, String searchOption, final TimeMachineCarPathListener listener) {
        // The search option is set on the worker thread, right before the request that reads and
        // clears it.
        Thread thread = new Thread(() -> notifyFindTimeMachineCarPathWithSearchOption(listener, destInfo, predictionTime, wayPointList, searchOption));
        thread.start();
    }

    /**
     * Static entry point that forwards to instance.fetchJson; a null instance throws
     * NullPointerException.
     */
    public static JSONObject fetchJsonFor(TmapApi instance, String refUrl) {
        return instance.fetchJson(refUrl);
    }

    /**
     * Static entry point that forwards to instance.parsePoiDetail and returns its one-element list
     * as a raw ArrayList.
     */
    public static ArrayList parsePoiDetailFor(TmapApi instance, JSONObject jsonObject) {
        return instance.parsePoiDetail(jsonObject);
    }

    /**
     * Each notify helper runs the matching synchronous call and passes its return value, null
     * included, straight to the listener; an exception thrown from the listener ends the worker
     * thread.
     */
    private void notifyAutoComplete(AutoCompleteListener listener, String query) {
        listener.onAutoComplete(autoComplete(query));
    }

    private void notifyAutoCompleteV2(AutoCompleteV2Listener listener, String query, double lat, double lon, int radius, int count) {
        listener.onAutoCompleteV2(autoCompleteV2(query, lat, lon, radius, count));
    }

    private void notifyConvertGpsToAddress(ConvertGpsToAddressListener listener, double latitude, double longitude) {
        listener.onConverGPSToAddress(convertGpsToAddress(latitude, longitude));
    }

    private void notifyFindAddress(AddressPoiListener listener, String query) {
        listener.onFindAddress(findAddressPOI(query));
    }

    private void notifyFindAddressWithCount(AddressPoiListener listener, String query, int maxCount) {
        listener.onFindAddress(findAddressPOI(query, maxCount));
    }

    private void notifyFindAllPoi(AllPoiListener listener, String query) {
        listener.onFindAllPOI(findAllPOI(query));
    }

    private void notifyFindAllPoiWithCount(AllPoiListener listener, String query, int maxCount) {
        listener.onFindAllPOI(findAllPOI(query, maxCount));
    }

    private void notifyFindAroundKeywordPoi(AroundKeywordPoiListener listener, TMapPoint center, String query, int radius, int numResults) {
        listener.onFindAroundKeywordPOI(findAroundKeywordPOI(center, query, radius, numResults));
    }

    private void notifyFindAroundNamePoi(AroundNamePoiListener listener, TMapPoint center, String query) {
        listener.onFindAroundNamePOI(findAroundNamePOI(center, query));
    }

    private void notifyFindAroundNamePoiWithCount(AroundNamePoiListener listener, TMapPoint center, String query, int radius, int maxCount) {
        listener.onFindAroundNamePOI(findAroundNamePOI(center, query, radius, maxCount));
    }

    private void notifyFindMultiPointPathData(MultiPointPathListener listener, TMapPoint start, TMapPoint end, ArrayList passList, int searchOption) {
        listener.onFindMultiPointPathData(findMultiPointPathData(start, end, passList, searchOption));
    }

    private void notifyFindPathData(PathDataListener listener, TMapPoint start, TMapPoint end) {
        listener.onFindPathData(findPathData(start, end));
    }

    private void notifyFindPathDataAll(PathDataAllListener listener, TMapPoint start, TMapPoint end) {
        listener.onFindPathDataAll(findPathDataAll(start, end));
    }

    private void notifyFindPathDataAllType(PathDataAllTypeListener listener, PathType pathType, TMapPoint start, TMapPoint end) {
        listener.onFindPathDataAllType(findPathDataAllType(pathType, start, end));
    }

    private void notifyFindPathDataWithType(PathDataWithTypeListener listener, PathType pathType, TMapPoint start, TMapPoint end) {
        listener.onFindPathDataWithType(findPathDataWithType(pathType, start, end));
    }

    /**
     * Sets searchOption and viaPoints on the worker thread immediately before the three-argument
     * findPathDataWithType reads and clears them.
     */
    private void notifyFindPathDataWithTypeAndPassList(int searchOption, ArrayList passList, PathDataWithTypeListener listener, PathType pathType, TMapPoint start, TMapPoint end) {
        this.searchOption = searchOption;
        this.viaPoints = passList;
        listener.onFindPathDataWithType(findPathDataWithType(pathType, start, end));
    }

    /**
     * maxCount is passed as the count argument, which findPoiAreaDataByName clamps to 1..200.
     */
    private void notifyFindPoiAreaDataByName(PoiAreaListener listener, String query, int maxCount, int page) {
        listener.onFindPoiAreaDataByName(findPoiAreaDataByName(query, maxCount, page));
    }

    private void notifyFindTimeMachineCarPath(TimeMachineCarPathListener listener, HashMap info, Date predictionTime, ArrayList waypoints) {
        listener.onFindTimeMachineCarPath(findTimeMachineCarPath(info, predictionTime, waypoints));
    }

    private void notifyFindTimeMachineCarPathWithSearchOption(TimeMachineCarPathListener listener, HashMap info, Date predictionTime, ArrayList waypoints, String searchOption) {
        listener.onFindTimeMachineCarPath(findTimeMachineCarPath(info, predictionTime, waypoints, searchOption));
    }

    private void notifyFindTitlePoi(TitlePoiListener listener, String query) {
        listener.onFindTitlePOI(findTitlePOI(query));
    }

    private void notifyFindTitlePoiWithCount(TitlePoiListener listener, String query, int maxCount) {
        listener.onFindTitlePOI(findTitlePOI(query, maxCount));
    }

    private void notifyReverseGeocoding(ReverseGeocodingListener listener, double lat, double lon, String type) {
        listener.onReverseGeocoding(reverseGeocoding(lat, lon, type));
    }

    /**
     * Returns tmapBaseUrl, the prefix ending in "/tmap/", not the root stored in baseUrl.
     */
    public static String getBaseUrl() {
        return TmapApi.tmapBaseUrl;
    }

    /**
     * Open bounding-box test: latitude strictly between 32 and 39 and longitude strictly between
     * 124 and 133. For example (37.5, 127.0) passes, while (32.0, 127.0) fails because the bounds
     * are exclusive.
     */
    public final boolean isValidKoreaCoordinate(double lat, double lon) {
        return (lat > 32 && lat < 39) && (lon > 124 && lon < 133);
    }

    /**
     * Returns null instead of throwing when the key is missing or not an array, and also when
     * jsonObject is null, because the NullPointerException is caught too; this lets parsers chain
     * calls without checks between steps.
     */
    public final JSONArray optJsonArray(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getJSONArray(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for an index out of range, an element that is not an object, or a null array.
     */
    public final JSONObject optJsonObjectAt(JSONArray jsonArray, int index) {
        try {
            return jsonArray.getJSONObject(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the key is missing, the value is not an object, or jsonObject itself is
     * null, so nested lookups can be chained.
     */
    public final JSONObject optJsonObject(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getJSONObject(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the key is missing or jsonObject is null, so model fields end up null
     * rather than the parse failing.
     */
    public final String optString(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getString(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets the static listener, so it applies to every TmapApi instance and to the static
     * fetchDocument, not only to this instance.
     */
    public void setOnResponseCodeInfoListener(TmapApi.ResponseCodeInfoListener listener) {
        TmapApi.responseCodeListener = listener;
    }
}
