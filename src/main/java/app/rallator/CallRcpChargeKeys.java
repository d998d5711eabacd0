/*
 * Names the Params keys for a call receipt's charge settings, with helpers that wipe these entries
 * from a shared Params or copy them into a new one.
 */
package app.rallator;

import app.core2.Params;

public final class CallRcpChargeKeys {
    public static final String bAbleChange = "Key_CallRcpChargeKey_bAbleChange";
    public static final String nMinCharge = "Key_CallRcpChargeKey_nMinCharge";
    public static final String nMaxCharge = "Key_CallRcpChargeKey_nMaxCharge";
    public static final String nCharge = "Key_CallRcpChargeKey_nCharge";
    public static final String nType = "Key_CallRcpChargeKey_nType";
    public static final String sEtc = "Key_CallRcpChargeKey_sEtc";
    
    public static void clear(Params params){
        params.Clear(bAbleChange);
        params.Clear(nMinCharge);
        params.Clear(nMaxCharge);
        params.Clear(nCharge);
        params.Clear(nType);
        params.Clear(sEtc);
    }
    
    /**
     * Reads each of the six keys with its typed getter and sets it in a new Params, so the result
     * holds only these entries and no other key from src.
     */
    public final static Params copy(Params src){
        Params ret = new Params();
        ret.Set(bAbleChange, src.GetBoolean(bAbleChange));
        ret.Set(nMinCharge, src.GetInt(nMinCharge));
        ret.Set(nMaxCharge, src.GetInt(nMaxCharge));
        ret.Set(nCharge, src.GetInt(nCharge));
        ret.Set(nType, src.GetInt(nType));
        ret.Set(sEtc, src.GetString(sEtc));
        return ret;
    }
}
