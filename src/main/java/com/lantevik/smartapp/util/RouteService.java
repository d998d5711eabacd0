/*
 * Requests a driving route through a list of stops from a routing web service and turns the reply
 * into a flat Params. buildRouteRequest writes one section per pair of consecutive stops into a
 * JSON packet inside a form body. route posts it synchronously with OkHttp, and parseRouteResponse
 * sums distance and time over the returned sections and collects their shape points. Coordinates
 * are integer millionths of a degree in Params and decimal degrees in JSON. Every step logs
 * failures and yields null or an empty string instead of throwing.
 */
package com.lantevik.smartapp.util;

import android.os.Build;

import java.util.ArrayList;

import app.core2.Logger;
import app.core2.Params;
import app.rallator.AppConstants;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteService
{
    /**
     * Each constant's id is the exact string sent as the RouteType option.
     */
    public enum RouteType
    {
        Optimal("Optimal"),
        Shortest("Shortest"),
        Custom("Custom"),
        CommonRoad("CommonRoad"),
        HighWayRoad("HighWayRoad"),
        TollFree("TollFree");

        final String id;

        RouteType(String id)
        {
            this.id = id;
        }

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static RouteType[] all()
        {
            return new RouteType[] {Optimal, Shortest, Custom, CommonRoad, HighWayRoad, TollFree };
        }
    }

    public enum CoordSystem
    {
        WGS84("WGS84"),
        BESSEL("BESSEL");

        /**
         * Sent verbatim as the CoordSystem option.
         */
        final String id;

        CoordSystem(String id)
        {
            this.id = id;
        }

        public static CoordSystem[] all()
        {
            return new CoordSystem[] {WGS84, BESSEL};
        }
    }

    /**
     * Builds the body for route. With n stops it writes n-1 sections, so fewer than two stops give
     * an empty List; a failure such as a null stops list returns an empty string.
     */
    public static String buildRouteRequest(CoordSystem coordSystem, RouteType routeType, ArrayList<Params> stops, boolean wantShape)
    {
        try
        {
            JSONObject jsonPacket = new JSONObject();
            jsonPacket.put("TRType", "TR_8002");
            jsonPacket.put("IsDebug", 0);

            JSONObject jsonOption = new JSONObject();
            jsonOption.put("CoordSystem", coordSystem.id);
            jsonOption.put("RouteType", routeType.id);
            jsonOption.put("WantShape", wantShape ? 0 : 2);
            jsonOption.put("WantName", 0);

            jsonPacket.put("Option", jsonOption);

            JSONArray jsonList = new JSONArray();
            Params org;
            Params dst;
            JSONObject jsonOrg;
            JSONObject jsonDst;
            JSONObject jsonItem;
            // one section per pair of consecutive stops
            for(int i = 0; i < stops.size()-1; i++)
            {
                jsonItem = new JSONObject();
                jsonItem.put("ID", Integer.toString(i));

                org = stops.get(i);
                dst = stops.get(i + 1);
                jsonOrg = new JSONObject();
                // Integer micro-degrees become decimal degrees, so 127123456 becomes 127.123456; X
                // is longitude and Y latitude.
                jsonOrg.put("Lon", org.GetInt("Key_LocationKey_nPosX") / 1000000.);
                jsonOrg.put("Lat", org.GetInt("Key_LocationKey_nPosY") / 1000000.);
                jsonOrg.put("Angle", -1.0);
                jsonOrg.put("Both", -1);
                jsonOrg.put("WidePos", -1);
                jsonItem.put("Org", jsonOrg);

                jsonDst = new JSONObject();
                jsonDst.put("SeqID", 1);
                jsonDst.put("Lon", dst.GetInt("Key_LocationKey_nPosX") / 1000000.);
                jsonDst.put("Lat", dst.GetInt("Key_LocationKey_nPosY") / 1000000.);
                jsonDst.put("Angle", -1.0);
                jsonDst.put("Both", -1);
                jsonDst.put("WidePos", -1);
                jsonItem.put("Dst", jsonDst);

                jsonList.put(jsonItem);
            }

            jsonPacket.put("List", jsonList);

            return "TRID=TR_8001&REQ=" + jsonPacket;
        }
        catch (Throwable t) { Logger.error(t); return ""; }
    }

    /**
     * Returns null when ResultCode is missing or nonzero, when ResultList is missing or empty, or
     * on a parse error. Otherwise distance and time are summed across sections, with missing
     * values counting as 0. Points are stored as Key_RouteKey_nPosX0 and Key_RouteKey_nPosY0 up to
     * index Key_RouteKey_nCount minus one.
     */
    public static Params parseRouteResponse(String body)
    {
        try
        {
            Logger.debug("body =" + body);
            JSONObject jsonBody = new JSONObject(body);
            final int resultCode = jsonBody.has("ResultCode") && !jsonBody.isNull("ResultCode") ? jsonBody.getInt("ResultCode") : -1;
            if (resultCode != 0)
            {
                return null;
            }
            else
            {
                final JSONArray jsonRoutes = jsonBody.has("ResultList") && !jsonBody.isNull("ResultList") ? jsonBody.getJSONArray("ResultList") : null;
                if ( jsonRoutes != null && jsonRoutes.length() > 0 )
                {
                    int totalDistance = 0;
                    int totalTimes = 0;
                    int tx,ty;
                    ArrayList<Point2> points = new ArrayList<Point2>();
                    for(int i = 0; i < jsonRoutes.length(); i++)
                    {
                        JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
                        totalDistance += (jsonRoute.has("Distance") && !jsonRoute.isNull("Distance") ? jsonRoute.getInt("Distance") : 0);
                        totalTimes += (jsonRoute.has("Time") && !jsonRoute.isNull("Time") ? jsonRoute.getInt("Time") : 0);

                        // A broken point list drops only that section's points; its distance and
                        // time have already been added.
                        try
                        {
                            final JSONArray jsonPosList = jsonRoute.has("PosList") && !jsonRoute.isNull("PosList") ? jsonRoute.getJSONArray("PosList") : null;
                            if (jsonPosList != null)
                            {
                                for(int k = 0; k < jsonPosList.length(); k++)
                                {
                                    JSONObject jsonPos = jsonPosList.getJSONObject(k);

                                    // Degrees are scaled back to micro-degrees and truncated by
                                    // the cast, so 37.5665359 becomes 37566535; a missing X or Y
                                    // counts as 0.
                                    tx = (int) ((jsonPos.has("X") && !jsonPos.isNull("X") ? jsonPos.getDouble("X") : 0) * 1000000.);
                                    ty = (int) ((jsonPos.has("Y") && !jsonPos.isNull("Y") ? jsonPos.getDouble("Y") : 0) * 1000000.);

                                    // Points failing isEnableLocation are dropped, so the stored
                                    // count can be lower than the number received.
                                    if(SmartAppUtil.isEnableLocation(tx, ty))
                                    {
                                        points.add(new Point2(tx, ty));
                                    }
                                }
                            }
                        }
                        catch (Throwable t) { Logger.error(t); }
                    }

                    Params route = new Params();

                    route.Set("Key_RouteKey_nTotalDistance", totalDistance);
                    route.Set("Key_RouteKey_nTotalTimes", totalTimes);

                    int i = 0;
                    for(Point2 p : points)
                    {
                        route.Set("Key_RouteKey_nPosX"+i, p.x);
                        route.Set("Key_RouteKey_nPosY"+i, p.y);
                        i++;
                    }

                    route.Set("Key_RouteKey_nCount", points.size());

                    return route;
                }
            }
        }
        catch (Throwable t) { Logger.error(t); }

        return null;
    }

    /**
     * Immutable integer point; two points with the same coordinates are equal.
     */
    public final static class Point2
    {
        public final int x;
        public final int y;

        public Point2(int x, int y)
        {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object obj)
        {
            try
            {
                if(obj instanceof Point2)
                {
                    Point2 p = (Point2)obj;
                    return p.x == x && p.y == y;
                }
            }
            catch (Throwable t) { Logger.error(t); }

            // Non-Point2 objects fall back to identity comparison.
            return super.equals(obj);
        }

        @Override
        public int hashCode()
        {
            // Integer.valueOf(v).hashCode() is v, so both branches give x*31 + y: (2, 3) hashes to
            // 65.
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? x * 31 + y : Integer.valueOf(x).hashCode() * 31 + Integer.valueOf(y).hashCode());
        }
    }

    /**
     * Blocks on the network call, so it must run off the main thread. A non-success HTTP status
     * gives null, and the response is closed in finally whether parsing returns or throws.
     */
    public static Params route(CoordSystem coordSystem, RouteType routeType, ArrayList<Params> stops, boolean wantShape)
    {
        try
        {
            final OkHttpClient client = new OkHttpClient();
            final RequestBody body = RequestBody.create(buildRouteRequest(coordSystem, routeType, stops, wantShape), MediaType.parse("application/x-www-form-urlencoded;charset=utf8"));
            final Response response = client.newCall(new Request.Builder().url(AppConstants.HttpBaseUrl + "/WiseRP/RPService").post(body).build()).execute();

            try
            {
                return response == null || !response.isSuccessful() ? null : parseRouteResponse(response.body().string());
            }
            finally
            {
                if (response != null) response.close();
            }
        }
        catch (Throwable t) { Logger.error(t); }

        return null;
    }
}
