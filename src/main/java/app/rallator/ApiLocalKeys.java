package app.rallator;

import app.core2.Params;

/**
 * Extra keys that the place-search APIs (Kakao, Naver, TMap) add to a location in a Params.
 */
public final class ApiLocalKeys {
	public static final String sCategoryName = "Key_ApiLocalKey_sCategoryName";
	public static final String sCategoryGroupCode = "Key_ApiLocalKey_sCategoryGroupCode";
	public static final String sCategoryGroupName = "Key_ApiLocalKey_sCategoryGroupName";
	public static final String nDistance = "Key_ApiLocalKey_nDistance";

	/**
	 * Removes these four keys only; the location's own keys stay.
	 */
	public static void clear(Params params) {
		params.Clear(sCategoryName);
		params.Clear(sCategoryGroupCode);
		params.Clear(sCategoryGroupName);
		params.Clear(nDistance);
	}
}
