/*
 * Names the Params keys for the UpCustomer settings and offers two ways to clear them from a
 * Params, one full and one partial.
 */
package app.rallator;

import app.core2.Params;

public final class UpCustomerKeys {
    public static final String bAble = "Key_UpCustomerKey_bAble";
    public static final String sGuide = "Key_UpCustomerKey_sGuide";
    public static final String nCharge = "Key_UpCustomerKey_nCharge";
    public static final String nMileage = "Key_UpCustomerKey_nMileage";
    public static final String nMaxCharge = "Key_UpCustomerKey_nMaxCharge";
    public static final String nRecommendCharge = "Key_UpCustomerKey_nRecommendCharge";
    /**
     * clear removes this key and the two after it, but clearSetting leaves all three.
     */
    public static final String nPayType = "Key_UpCustomerKey_nPayType";
    public static final String nAdd = "Key_UpCustomerKey_nAdd";
    public static final String nAddMileage = "Key_UpCustomerKey_nAddMileage";

    /**
     * Removes all nine keys declared here.
     */
    public static void clear(Params params) {
        params.Clear(bAble);
        params.Clear(sGuide);
        params.Clear(nCharge);
        params.Clear(nMileage);
        params.Clear(nMaxCharge);
        params.Clear(nRecommendCharge);
        params.Clear(nPayType);
        params.Clear(nAdd);
        params.Clear(nAddMileage);
    }

    /**
     * Removes only the six setting keys from bAble to nRecommendCharge. Unlike with clear,
     * nPayType, nAdd and nAddMileage stay in params.
     */
    public static void clearSetting(Params params) {
        params.Clear(bAble);
        params.Clear(sGuide);
        params.Clear(nCharge);
        params.Clear(nMileage);
        params.Clear(nMaxCharge);
        params.Clear(nRecommendCharge);
    }
}
