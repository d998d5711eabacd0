/*
 * Names the Params keys for one contact's ID, name and number, and clears all three from a Params
 * together.
 */
package app.rallator;

import app.core2.Params;

public final class ContactKeys {
	public static final String sID = "Key_ContactKey_sID";
	public static final String sName = "Key_ContactKey_sName";
	public static final String sNumber = "Key_ContactKey_sNumber";

	public static void clear(Params params) {
		params.Clear(sID);
		params.Clear(sName);
		params.Clear(sNumber);
	}
}
