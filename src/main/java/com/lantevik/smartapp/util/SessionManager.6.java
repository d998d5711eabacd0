package com.lantevik.smartapp.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;

import app.net.RecordBuffer;
import app.net.SocketClient;
import app.rallator.AppConstants;
import app.rallator.ServiceType;
import util.Logger;
import app.core2.Params;
import app.core2.Point2;
import util.StringUtil2;

/**
 * Each method runs one stored procedure: ensureConnected, then a RecordBuffer, then execute2, then
 * reading the results. A failed check or call returns -1, false or null instead of throwing. Any
 * Throwable is logged through onLogEvent and turned into the same failure value.
 */
public class SessionManager {
    public static SessionManager _instance;
    public Context context = null;
    public SocketClient connection = null;
    public volatile boolean initialized2;
    public ServiceType serviceType = null;
    public final Params cache = new Params();
    public ClientHelper reservationManager = null;

    /**
     * A return of -1 means not connected, a failed call or a thrown error. It cannot be told apart
     * from a server value of -1.
     */
    public int d2md_select_order_list_pre_date_able()
    {
        try
        {
            if (!ensureConnected())
                return -1;

            Logger.debug("d2md_select_order_list_pre_date_able");

            RecordBuffer sp = new RecordBuffer("d2md_select_order_list_pre_date_able");
            sp.AddParameter(0, "OUT");
            if (!execute2(sp))
                return -1;
            else
                return sp.GetParameterValueInt(0);
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_order_list_pre_date_able", "MainApp.d2md_select_order_list_pre_date_able", "", 0, "", 0, e.toString());
            return -1;
        }
    }

    /**
     * Both cache flags are checked before any server call. If bCancelRcp is off, the answer is
     * false. If only bReserveCancelRcp is off, the answer is true. The procedure is consulted only
     * when both are set, and then only cancel_able == 1 counts as cancellable.
     */
    public boolean d2md_select_order_state(int order_no)
    {
        try
        {
            if (!ensureConnected())
                return false;

            if (!cache.GetBoolean("Key_CallKey_bCancelRcp"))
                return false;

            if (!cache.GetBoolean("Key_CallKey_bReserveCancelRcp"))
                return true;

            Logger.debug("d2md_select_order_state");

            RecordBuffer sp = new RecordBuffer("d2md_select_order_state");
            sp.AddParameter(order_no, "IN");
            if (!execute2(sp))
                return false;
            else
                return sp.GetValueInt("cancel_able") == 1 ? true : false;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_order_state", "MainApp.d2md_select_order_state", "", 0, "", 0, e.toString());
            return false;
        }
    }

    public ArrayList<Params> d2md_select_region_data(String name, int x, int y)
    {
        try
        {
            if (!ensureConnected())
                return null;

            if (!LocationUtil.isEnableLocation(x, y))
                return null;

            // Input is WGS84 and is sent as Bessel. Returned rows are converted back to WGS84
            // before use.
            Point2 p = LocationUtil.wgs84ToBessel(x, y);

            Logger.debug("d2md_select_region_data");

            RecordBuffer sp = new RecordBuffer("d2md_select_region_data");
            sp.AddParameter(name, "IN");
            sp.AddParameter(p.nPosX, "IN");
            sp.AddParameter(p.nPosY, "IN");
            if (!execute2(sp))
                return null;

            ArrayList<Params> ret = new ArrayList<Params>();

            // Putting MoveNext in the for header means the continue below still advances the
            // cursor. Rows whose converted position fails isEnableLocation are dropped, so the
            // list can be shorter than the result set.
            for (; !sp.IsEOF(); sp.MoveNext())
            {
                Params v = new Params();
                v.Set("Key_LocationKey_sAddress", StringUtil2.formatJoinString(" ", sp.GetValueString("sSido"), sp.GetValueString("sGugun"), sp.GetValueString("sGugun2"), sp.GetValueString("sDong"), sp.GetValueString("sLi"), sp.GetValueString("sRoadAddress")));
                v.Set("Key_LocationKey_sName", StringUtil2.formatJoinString(" ", sp.GetValueString("sDong"), sp.GetValueString("sLi"), sp.GetValueString("sRoadAddress")));

                // sDong prefers the li name and falls back to the dong name when sLi is empty.
                if (TextUtils.isEmpty(sp.GetValueString("sLi")))
                    v.Set("Key_LocationKey_sDong", sp.GetValueString("sDong"));
                else
                    v.Set("Key_LocationKey_sDong", sp.GetValueString("sLi"));

                v.Set("Key_LocationKey_nDongID", sp.GetValueInt("nDongID"));
                // nRealDongID is filled from the same nDongID column, whereas the POI search reads
                // a separate nRealDongID column.
                v.Set("Key_LocationKey_nRealDongID", sp.GetValueInt("nDongID"));

                Point2 p2 = LocationUtil.besselToWGS84(sp.GetValueInt("nPosX"), sp.GetValueInt("nPosY"));

                if (!LocationUtil.isEnableLocation(p2.nPosX, p2.nPosY))
                    continue;

                v.Set("Key_LocationKey_nPosX", p2.nPosX);
                v.Set("Key_LocationKey_nPosY", p2.nPosY);

                v.Set("Key_LocationKey_sPoi", sp.GetValueString("sNearPoiName"));
                v.Set("Key_LocationKey_nNearPoiID", sp.GetValueInt("nNearPoiID"));
                v.Set("Key_LocationKey_nNearPoiDongID", sp.GetValueInt("nDongID"));

                v.Set("Key_LocationKey_sJiBun", StringUtil2.formatJoinString(" ", sp.GetValueString("sLi"), sp.GetValueString("sRoadAddress")));
                v.Set("Key_LocationKey_bOnlyDong", false);

                ret.add(v);
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_region_data", "MainApp.d2md_select_region_data", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public Params d2md_select_request_charge_result(int nTNo)
    {
        Params ret = null;
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_request_charge_result");

            RecordBuffer sp = new RecordBuffer("d2md_select_request_charge_result");
            sp.AddParameter(nTNo, "IN");
            sp.AddParameter(0, "OUT");       //recharge_value
            sp.AddParameter(0, "OUT");       //err_value
            sp.AddParameter(sp.ToSPC(100), "OUT");    //err_string
            if (!execute2(sp))
                return null;

            // OUT values are read by their position among the OUT parameters alone, so the IN
            // parameter takes no index. Adding an OUT parameter shifts every index after it.
            int nCharge = sp.GetParameterValueInt(0);
            int nErrValue = sp.GetParameterValueInt(1);
            String sErrString = sp.GetParameterValueString(2);

            ret = new Params();

            // For other service types ret stays an empty Params, not null. Only a null result
            // means failure.
            if (serviceType == AppConstants.RallaTor)
            {
                ret.Set("Key_CallRcpChargeKey_nCharge", nCharge);
                ret.Set("Key_ValueKey_INT", nErrValue);
                ret.Set("Key_ValueKey_STRING", sErrString);

                // The charge is fixed as its own min and max only when there is no error code, no
                // error text and a positive charge. For example, with nCharge 5000 both bounds are
                // 5000.
                if (nErrValue == 0 && TextUtils.isEmpty(sErrString) && nCharge > 0)
                {
                    ret.Set("Key_CallRcpChargeKey_nMinCharge", nCharge);
                    ret.Set("Key_CallRcpChargeKey_nMaxCharge", nCharge);
                    ret.Set("Key_CallRcpChargeKey_bAbleChange", true);
                    ret.Set("Key_CallRcpChargeKey_sEtc", "");
                    ret.Set("Key_CallRcpChargeKey_nType", 0);
                }
            }
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_request_charge_result", "MainApp.d2md_select_request_charge_result", "", 0, "", 0, e.toString());
            return null;
        }

        return ret;
    }

    public Params d2md_select_request_mileage_last_log()
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_request_mileage_last_log");

            RecordBuffer sp = new RecordBuffer("d2md_select_request_mileage_last_log");
            if (!execute2(sp))
                return null;

            Params v = new Params();
            // Only the first row is read, by column position 0 to 3.
            v.Set("Key_AccountKey_nID", sp.GetValueInt(0));
            v.Set("Key_AccountKey_sBank", sp.GetValueString(1));
            v.Set("Key_AccountKey_sNumber", sp.GetValueString(2));
            v.Set("Key_AccountKey_sOwner", sp.GetValueString(3));

            return v;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_request_mileage_last_log", "MainApp.d2md_select_request_mileage_last_log", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public String d2md_select_rider_info_url(int riderId, int nPubID, int call_key, String linkPhoneNumber, int nGrade)
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_rider_info_url");

            RecordBuffer sp = new RecordBuffer("d2md_select_rider_info_url");
            sp.AddParameter(riderId, "IN");
            sp.AddParameter(nPubID, "IN");
            sp.AddParameter(call_key, "IN");
            sp.AddParameter(linkPhoneNumber, "IN");
            sp.AddParameter(nGrade, "IN");
            sp.AddParameter(sp.ToSPC(400), "OUT");
            sp.AddParameter(sp.ToSPC(400), "OUT");
            if (!execute2(sp))
                return null;

            // The error text is only logged. Callers get just the URL and cannot see the error.
            String sOutputError = sp.GetParameterValueString(0);
            String sPageURL = sp.GetParameterValueString(1);

            Logger.debug("sOutputError = " + (sOutputError != null ? sOutputError : ""));

            return sPageURL;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_rider_info_url", "MainApp.d2md_select_rider_info_url", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public Params d2md_select_rider_pos(int nCNo, int nTNo)
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_rider_pos_1");

            RecordBuffer sp = new RecordBuffer("d2md_select_rider_pos_1");
            sp.AddParameter(nCNo, "IN");
            sp.AddParameter(nTNo, "IN");
            if (!execute2(sp))
                return null;

            Params v = new Params();

            // Every key is prefixed with LocationType.key(7), so readers must use the same prefix.
            v.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_sAddress", LocationUtil.trim(sp.GetValueString(1)));

            // If the converted position fails isEnableLocation, the whole result is null even
            // though the address was already read. Column 0 is not used.
            Point2 p = LocationUtil.besselToWGS84(sp.GetValueInt(2), sp.GetValueInt(3));
            if (!LocationUtil.isEnableLocation(p.nPosX, p.nPosY))
                return null;

            v.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_nPosX", p.nPosX);
            v.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_nPosY", p.nPosY);

            return v;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            // The fourth argument names the method and the fifth names the procedure actually run,
            // including its suffix.
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_rider_pos", "MainApp.d2md_select_rider_pos_1", "", 0, "", 0, e.toString());
            return null;
        }
    }

    /**
     * Positions are stored exactly as returned, with no Bessel conversion and no isEnableLocation
     * check.
     */
    public ArrayList<Params> d2md_select_road_address_list(String keyword)
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_road_address_list");

            RecordBuffer sp = new RecordBuffer("d2md_select_road_address_list");
            sp.AddParameter(keyword, "IN");
            if (!execute2(sp))
                return null;

            ArrayList<Params> ret = new ArrayList<Params>();

            for (; !sp.IsEOF(); sp.MoveNext())
            {
                Params v = new Params();
                String roadAddressName = LocationUtil.formatRoadAddress(sp.GetValueString(6), sp.GetValueString(7), sp.GetValueString(8), sp.GetValueString(9));
                v.Set("Key_LocationKey_nDongID", sp.GetValueInt(0));
                v.Set("Key_LocationKey_sDong", sp.GetValueString(4));
                // bOnlyDong is true when the formatted road address comes out empty.
                v.Set("Key_LocationKey_bOnlyDong", TextUtils.isEmpty(roadAddressName));
                v.Set("Key_LocationKey_sRoadAddress", StringUtil2.formatJoinString(" ", sp.GetValueString(1), sp.GetValueString(2), sp.GetValueString(3), sp.GetValueString(4), roadAddressName));
                v.Set("Key_LocationKey_nPosX", sp.GetValueInt(10));
                v.Set("Key_LocationKey_nPosY", sp.GetValueInt(11));
                ret.add(v);
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_road_address_list", "MainApp.d2md_select_road_address_list", "", 0, "", 0, e.toString());
            return null;
        }
    }

    /**
     * Unlike d2md_select_region_data, the coordinates are checked before ensureConnected. Invalid
     * input therefore returns null without touching the connection.
     */
    public ArrayList<Params> d2md_select_search_poi(String keyword, int x, int y)
    {
        try
        {
            if (!LocationUtil.isEnableLocation(x, y))
                return null;

            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_search_poi_2");

            Point2 p = LocationUtil.wgs84ToBessel(x, y);

            RecordBuffer sp = new RecordBuffer("d2md_select_search_poi_2");
            sp.AddParameter(keyword, "IN");
            sp.AddParameter(p.nPosX, "IN");
            sp.AddParameter(p.nPosY, "IN");
            if (!execute2(sp))
                return null;

            ArrayList<Params> ret = new ArrayList<Params>();

            for (; !sp.IsEOF(); sp.MoveNext())
            {
                Params v = new Params();

                v.Set("Key_LocationKey_sName", sp.GetValueString("sLocation"));
                v.Set("Key_LocationKey_nDongID", sp.GetValueInt("nDongID"));
                v.Set("Key_LocationKey_nRealDongID", sp.GetValueInt("nRealDongID"));

                Point2 p2 = LocationUtil.besselToWGS84(sp.GetValueInt("nPosX"), sp.GetValueInt("nPosY"));

                if (!LocationUtil.isEnableLocation(p2.nPosX, p2.nPosY))
                    continue;

                v.Set("Key_LocationKey_nPosX", p2.nPosX);
                v.Set("Key_LocationKey_nPosY", p2.nPosY);
                v.Set("Key_LocationKey_sAddress", StringUtil2.formatJoinString(" ", sp.GetValueString("sGugun"), sp.GetValueString("sLocation")));

                // Only the value 1 counts as dong-only.
                v.Set("Key_LocationKey_bOnlyDong", sp.GetValueInt("bDong") == 1);
                v.Set("Key_LocationKey_nLiID", sp.GetValueInt("nLi"));

                ret.add(v);
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_search_poi", "MainApp.d2md_select_search_poi_2", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public ArrayList<Params> d2md_select_smart_call_board()
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("");

            ArrayList<Params> ret = new ArrayList<Params>();

            // The procedure runs once for nItemDiv 1 and once for 2, so div 1 entries come first.
            // A div whose call fails is skipped, and the rest is still returned.
            for (int nItemDiv = 1; nItemDiv < 3; nItemDiv++)
            {
                RecordBuffer sp = new RecordBuffer("d2md_select_smart_call_board");
                sp.AddParameter(nItemDiv, "IN");
                if (!execute2(sp))
                    continue;

                // each row holds three (index, title) column pairs
                for (int i = 0; i < 3; i++)
                {
                    // Only the current row is read. Slot i uses column 2*i for the index and 2*i+1
                    // for the title, so i = 2 reads columns 4 and 5. An index of 0 marks an empty
                    // slot.
                    int nIndex = sp.GetValueInt(2 * i);
                    if (nIndex == 0)
                        continue;

                    Params v = new Params();
                    v.Set("Key_CallBoardKey_nIndex", nIndex);
                    v.Set("Key_CallBoardKey_sTitle", sp.GetValueString(2 * i + 1));
                    ret.add(v);
                }
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_smart_call_board", "MainApp.d2md_select_smart_call_board", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public ArrayList<Params> d2md_select_smart_call_board_message_all(int div, int until_index, int count)
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_smart_call_board_message_all");

            RecordBuffer sp = new RecordBuffer("d2md_select_smart_call_board_message_all");
            sp.AddParameter(div, "IN");
            sp.AddParameter(until_index, "IN");
            sp.AddParameter(count, "IN");
            sp.AddParameter(0, "OUT");
            if (!execute2(sp))
                return null;

            // The OUT total is read before the rows and copied into every row. An empty list can
            // still carry no count at all.
            int totalCount = sp.GetParameterValueInt(0);

            ArrayList<Params> ret = new ArrayList<Params>();

            for (; !sp.IsEOF(); sp.MoveNext())
            {
                Params v = new Params();
                v.Set("Key_CallBoardKey_nItemCount", totalCount);
                v.Set("Key_CallBoardKey_sItemID", sp.GetValueString(0));
                v.Set("Key_CallBoardKey_sItemDate", sp.GetValueString(1));
                v.Set("Key_CallBoardKey_sItemTitle", sp.GetValueString(2));
                v.Set("Key_CallBoardKey_sItemBody", sp.GetValueString(3));
                ret.add(v);
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_smart_call_board_message_all", "MainApp.d2md_select_smart_call_board_message_all", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public ArrayList<Params> d2md_select_smart_call_order_log()
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_smart_call_order_log");
            RecordBuffer sp = new RecordBuffer("d2md_select_smart_call_order_log");
            if (!execute2(sp))
                return null;

            ArrayList<Params> ret = new ArrayList<Params>();
            String sTempDate = "";

            for (; !sp.IsEOF(); sp.MoveNext())
            {
                Params v = new Params();
                v.Set("Key_LoginKey_nCNo", sp.GetValueInt(0));
                v.Set("Key_CallRcpKey_nTNo", sp.GetValueInt(1));
                v.Set("Key_CallLogKey_sTitle", sp.GetValueString(2));
                v.Set("Key_CallLogKey_sMessage", sp.GetValueString(3));
                v.Set("Key_CallLogKey_sLinkTitle", sp.GetValueString(4));
                v.Set("Key_CallLogKey_sLinkUrl", sp.GetValueString(5));
                v.Set("Key_CallLogKey_sDate", sp.GetValueString(6));
                Date dtDate = AppConstants.DateFormats.DateTimeQuery.parse(v.GetString("Key_CallLogKey_sDate"));
                // A row whose date parses to null gets no sTime and no header of its own, and
                // stays under the previous section.
                if (dtDate != null)
                {
                    // insert a section header whenever the day changes
                    if (!sTempDate.equals(AppConstants.DateFormats.KorDate.format(dtDate)))
                    {
                        sTempDate = AppConstants.DateFormats.KorDate.format(dtDate);
                        // Section headers sit in the same list as log rows and carry only
                        // Key_CallLogKey_sSection.
                        Params pSection = new Params();
                        pSection.Set("Key_CallLogKey_sSection", sTempDate);
                        ret.add(pSection);
                    }
                    v.Set("Key_CallLogKey_sTime", AppConstants.DateFormats.AmPmHourMin.format(dtDate));
                }
                ret.add(v);
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_smart_call_order_log", "MainApp.d2md_select_smart_call_order_log", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public ArrayList<Params> d2md_select_usage_history(int page)
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_usage_history_1");

            RecordBuffer sp = new RecordBuffer("d2md_select_usage_history_1");
            sp.AddParameter(page, "IN");
            if (!execute2(sp))
                return null;

            ArrayList<Params> ret = new ArrayList<Params>();

            // The cursor advances only at the bottom of this loop, so a continue added above
            // MoveNext would repeat the same row forever. Rows with an invalid position are
            // dropped by leaving them out of ret, not by skipping ahead.
            while (!sp.IsEOF())
            {
                Params v = new Params();

                String address = LocationUtil.trim(sp.GetValueString(5));
                String location = LocationUtil.trim(sp.GetValueString(0));
                // The display name is derived from both the trimmed address and the trimmed
                // location.
                location = LocationUtil.name(address, location);

                v.Set("Key_LocationKey_sAddress", StringUtil2.formatJoinString(" ", address, location));
                v.Set("Key_LocationKey_sName", location);

                v.Set("Key_LocationKey_nDongID", sp.GetValueInt(1));
                v.Set("Key_LocationKey_nRealDongID", sp.GetValueInt(2));

                Point2 p = LocationUtil.besselToWGS84(sp.GetValueInt(3), sp.GetValueInt(4));
                v.Set("Key_LocationKey_nPosX", p.nPosX);
                v.Set("Key_LocationKey_nPosY", p.nPosY);

                if (LocationUtil.isEnableLocation(p.nPosX, p.nPosY))
                {
                    v.Set("Key_LocationKey_nLiID", sp.GetValueInt(6));

                    String[] loc = location.split(" ");
                    // bOnlyDong is true only for a single word ending in 동 or 리. "역삼동" gives true,
                    // while "역삼동 123" gives false.
                    v.Set("Key_LocationKey_bOnlyDong", loc != null && loc.length == 1 && (location.endsWith("동") || location.endsWith("리")));
                    ret.add(v);
                }

                sp.MoveNext();
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_usage_history", "MainApp.d2md_select_usage_history_1", "", 0, "", 0, e.toString());
            return null;
        }
    }
}
