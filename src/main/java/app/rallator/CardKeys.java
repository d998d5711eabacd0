/*
 * Lists the Params keys for a stored payment card, its card details first and then its agreement
 * and free-charge settings, and clears all thirteen of them in one call.
 */
package app.rallator;

import app.core2.Params;

public final class CardKeys {
	public static final String nID = "Key_CardKey_nID";
	public static final String sName = "Key_CardKey_sName";
	public static final String sCompany = "Key_CardKey_sCompany";
	public static final String sNumber = "Key_CardKey_sNumber";
	public static final String sYear = "Key_CardKey_sYear";
	public static final String sMonth = "Key_CardKey_sMonth";
	public static final String sEmail = "Key_CardKey_sEmail";
	public static final String nOID = "Key_CardKey_nOID";

	/**
	 * Agreement and charge settings, kept apart from the card's own details above; clear removes
	 * both groups.
	 */
	public static final String nMustAgree = "Key_CardKey_nMustAgree";
	public static final String nAgreeType = "Key_CardKey_nAgreeType";
	public static final String nFreeType = "Key_CardKey_nFreeType";
	public static final String nFreeCharge = "Key_CardKey_nFreeCharge";
	public static final String nDefaultCharge = "Key_CardKey_nDefaultCharge";

	/**
	 * Every key declared here is cleared, so no card detail or agreement setting survives in
	 * params.
	 */
	public static void clear(Params params) {
		params.Clear(nID);
		params.Clear(sName);
		params.Clear(sCompany);
		params.Clear(sNumber);
		params.Clear(sYear);
		params.Clear(sMonth);
		params.Clear(sEmail);
		params.Clear(nOID);

		params.Clear(nMustAgree);
		params.Clear(nAgreeType);
		params.Clear(nFreeType);
		params.Clear(nFreeCharge);
		params.Clear(nDefaultCharge);
	}
}
