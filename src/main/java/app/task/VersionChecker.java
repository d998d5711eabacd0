/*
 * Asks a remote query service for the version code it reports for this app's package, and returns
 * 0 when anything fails. versionCode builds a JSON body and posts it with OkHttp to the query
 * endpoint. On HTTP 200 it hands the body to parseVersionCode, which reads the package and version
 * columns from a single-row answer. call.execute blocks, and Android rejects network calls on the
 * main thread.
 */
package app.task;

import android.content.Context;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import app.rallator.AppConstants;

public class VersionChecker {

    /**
     * The service name and query key sit at the top level, with packagename and mode nested under
     * params. Any JSONException returns null.
     */
    public static JSONObject buildQueryBody(String packageName, int version) {
        JSONObject result = null;
        try {
            JSONObject params = new JSONObject();
            params.put("packagename", packageName);
            params.put("mode", version);

            result = new JSONObject();
            result.put("ws", "fprocess");
            result.put("query", AppConstants.VersionQueryKey);
            result.put("params", params);

        } catch (Throwable t) {
            return null;
        }
        return result;
    }

    // Reads the package name and version code from the single row of a columns/rows response.
    public static int parseVersionCode(String response, String packageName) {
        int version = 0;
        try {
            JSONObject root = new JSONObject(response);
            JSONArray columns = root.getJSONArray("columns");
            // Every bracket is stripped and the rest is split on commas, so field i lines up with
            // column i only for one row whose values hold no commas or brackets. For example,
            // [["app.x",7]] becomes the fields "app.x" and 7.
            String[] rawRows = root.getString("rows").replace("[", "").replace("]", "").split(",");

            String retPackage = "";
            String retVersion = "";
            for (int i=0; i<columns.length(); i++) {
                if (columns.getJSONObject(i).getString("name").equalsIgnoreCase("packagename")) {
                    retPackage = rawRows[i].replace("\"", "").trim();
                    continue;
                }
                if (columns.getJSONObject(i).getString("name").equalsIgnoreCase("versioncode")) {
                    retVersion = rawRows[i].replace("\"", "").trim();
                    continue;
                }
            }

            // The version is taken only when the returned package matches ignoring case. A
            // mismatch, a missing column or a bad number leaves 0.
            if (retPackage.equalsIgnoreCase(packageName)) {
                version = Integer.parseInt(retVersion);
            }

        } catch (Throwable t) {
        }
        return version;
    }

    public static int versionCode(Context context) {
        int versionCode = 0;
        try {
            String packageName = context.getPackageName();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // A null result from buildQueryBody makes toString throw, and the catch then returns
            // 0.
            RequestBody body = RequestBody.create(mediaType, buildQueryBody(packageName, 1).toString());

            Request.Builder request = new Request.Builder()
                    .url(AppConstants.HttpBaseUrl + "/query");
            request.addHeader("Accept", "application/json; charset=utf-8");
            request.addHeader("Content-Type", "application/json");
            request.post(body);

            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request.build());
            Response response = call.execute();

            String results = response.body().string();
            String resultsHeaders = response.headers().toString();

            StringBuilder builder = new StringBuilder();
            builder.append("RESPONSE BODY : ").append(results);

            builder = new StringBuilder();
            builder.append("RESPONSE HEADERS : ").append(resultsHeaders);

            if (response.code() == 200) {
                versionCode = parseVersionCode(results, packageName);
            }

        } catch (Throwable t) {
        }
        return versionCode;
    }
}
