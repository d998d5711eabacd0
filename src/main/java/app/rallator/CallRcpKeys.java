/*
 * Holds the Params key names for one call receipt: its time and reservation, memos, payment and
 * rider options, state flags, and a fee breakdown. Both helpers remove entries from a Params the
 * caller passes in. clear wipes nearly the whole receipt, while clearFee drops only the per-method
 * amounts and leaves the rest of the receipt in place.
 */
package app.rallator;

import app.core2.Params;

public final class CallRcpKeys {
    public static final String nTNo = "Key_CallRcpKey_nTNo";
    public static final String sDate = "Key_CallRcpKey_sDate";
    public static final String bToday = "Key_CallRcpKey_bToday";
    public static final String nMileage = "Key_CallRcpKey_nMileage";
    public static final String nReserveTime = "Key_CallRcpKey_nReserveTime";
    public static final String nReserveAlarm = "Key_CallRcpKey_nReserveAlarm";
    public static final String sSelectMemo = "Key_CallRcpKey_sSelectMemo";
    public static final String sUserMemo = "Key_CallRcpKey_sUserMemo";
    public static final String nPayType = "Key_CallRcpKey_nPayType";
    public static final String sPayType = "Key_CallRcpKey_sPayType";
    public static final String bRiderCall = "Key_CallRcpKey_bRiderCall";
    public static final String nRiderSexType = "Key_CallRcpKey_nRiderSexType";
    public static final String bCarStick = "Key_CallRcpKey_bCarStick";
    public static final String bConsign = "Key_CallRcpKey_bConsign";
    /**
     * The constant's name differs from its key text, so always refer to this entry through the
     * constant rather than retyping the string.
     */
    public static final String sUserPhone = "Key_CallRcpKey_sCustomerPhone";
    public static final String nState = "Key_CallRcpKey_nState";
    public static final String sState = "Key_CallRcpKey_sState";
    public static final String bIssueCashReceipt = "Key_CallRcpKey_bIssueCashReceipt";
    public static final String bFinishIssueCashReceipt = "Key_CallRcpKey_bFinishIssueCashReceipt";
    public static final String bReportAccident = "Key_CallRcpKey_bReportAccident";

    /**
     * Fee and cancellation keys. clear removes this block up to bRunUseAllocateCancel, and neither
     * helper touches bGNo or sDestDate, so those two stay set after any clear.
     */
    public static final String nFeeType = "Key_CallRcpKey_nFeeType";
    public static final String nCash = "Key_CallRcpKey_nCash";
    public static final String nCard = "Key_CallRcpKey_nCard";
    public static final String nCardTax = "Key_CallRcpKey_nCardTax";
    public static final String nChargeRevise = "Key_CallRcpKey_nChargeRevise";
    public static final String nCredit = "Key_CallRcpKey_nCredit";
    public static final String nUpCustomer = "Key_CallRcpKey_nUpCustomer";
    public static final String nUpCorporation = "Key_CallRcpKey_nUpCorporation";
    public static final String nAddCharge = "Key_CallRcpKey_nAddCharge";
    public static final String bUseUpCustomer = "Key_CallRcpKey_bUseUpCustomer";
    public static final String bCancelRcp = "Key_CallRcpKey_bCancelRcp";
    public static final String bRunUseAllocateCancel = "Key_CallRcpKey_bRunUseAllocateCancel";
    public static final String bGNo = "Key_CallRcpKey_bGNo";
    public static final String sDestDate = "Key_CallRcpKey_sDestDate";

    /**
     * Removes every receipt key in declaration order except bGNo and sDestDate, which remain in
     * params afterwards. A Params reused for another receipt therefore starts without the old
     * values, apart from those two.
     */
    public static void clear(Params params) {
        params.Clear(nTNo);
        params.Clear(sDate);
        params.Clear(bToday);
        params.Clear(nMileage);
        params.Clear(nReserveTime);
        params.Clear(nReserveAlarm);
        params.Clear(sSelectMemo);
        params.Clear(sUserMemo);
        params.Clear(nPayType);
        params.Clear(sPayType);
        params.Clear(bRiderCall);
        params.Clear(nRiderSexType);
        params.Clear(bCarStick);
        params.Clear(bConsign);
        params.Clear(sUserPhone);
        params.Clear(nState);
        params.Clear(sState);
        params.Clear(bIssueCashReceipt);
        params.Clear(bFinishIssueCashReceipt);
        params.Clear(bReportAccident);

        params.Clear(nFeeType);
        params.Clear(nCash);
        params.Clear(nCard);
        params.Clear(nCardTax);
        params.Clear(nChargeRevise);
        params.Clear(nCredit);
        params.Clear(nUpCustomer);
        params.Clear(nUpCorporation);
        params.Clear(nAddCharge);
        params.Clear(bUseUpCustomer);
        params.Clear(bCancelRcp);
        params.Clear(bRunUseAllocateCancel);
    }

    /**
     * Removes only the seven fee amount keys. nFeeType, nAddCharge, bUseUpCustomer, the cancel
     * flags and all non-fee receipt keys keep their values.
     */
    public static void clearFee(Params params) {

        params.Clear(nCash);
        params.Clear(nCard);
        params.Clear(nCardTax);
        params.Clear(nChargeRevise);
        params.Clear(nCredit);
        params.Clear(nUpCustomer);
        params.Clear(nUpCorporation);
    }
}
