/*
 * Gives each of the app's fragment screens a fixed id and the fragment class a host activity
 * builds, and implements FragmentType so the screens can travel as an id and tag in an intent. The
 * static getFragmentType has the same signature as FragmentRegistry.Resolver, so it can turn the
 * id and tag read from the extras back into a constant. The id and the tag must both come from the
 * same constant for that lookup to succeed.
 */
package app.rallator;

import app.call.ui.AccountInfoFragment;
import app.call.ui.AuthWithdrawFragment;
import app.call.ui.CallBoardBodyFragment;
import app.call.ui.CallBoardFragment;
import app.call.ui.CallRecommendFragment;
import app.call.ui.CallReportFragment;
import app.call.ui.CallSettingFragment;
import app.call.ui.CallTermFragment;
import app.call.ui.CarInfoFragment;
import app.call.ui.EventBodyFragment;
import app.call.ui.EventFragment;
import app.call.ui.MessageFragment;
import app.call.ui.SearchLocationFragment;
import app.call.ui.SearchLocationFragment2;
import app.call.ui.SelectContactFragment;
import app.registry.FragmentType;

/**
 * The app's fragment screens. Ids start at 1, so the 0 that a missing intent extra reads as
 * matches none; the tag is the constant's name.
 */
public enum CallFragments implements FragmentType {
	/**
	 * Ids must stay unique and must not change, since an intent built with an id is resolved only
	 * by matching it against this list.
	 */
	CallReport(1, CallReportFragment.class),
	CallCarInfo(2, CarInfoFragment.class),
	CallRecommend(3, CallRecommendFragment.class),
	CallRecentLocation(4, SearchLocationFragment2.class),
	CallBookmarkLocation(5, SearchLocationFragment.class),
	CallBoard(6, CallBoardFragment.class),
	CallBoardBody(7, CallBoardBodyFragment.class),
	CallAuthWithdraw(8, AuthWithdrawFragment.class),
	CallSetting(9, CallSettingFragment.class),
	Event(10, EventFragment.class),
	EventBody(11, EventBodyFragment.class),
	CallMessage(12, MessageFragment.class),
	CallTerm(13, CallTermFragment.class),
	CallAccountInfo(14, AccountInfoFragment.class),
	SelectContact(15, SelectContactFragment.class);

	public final int id;
	public final Class<?> fragmentClass;

	CallFragments(int id, Class<?> fragmentClass) {
		this.id = id;
		this.fragmentClass = fragmentClass;
	}

	@Override
	public int getFragmentId() {
		return id;
	}

	@Override
	public String getFragmentTag() {
		// Because the tag is the constant's name, renaming a constant makes an intent that still
		// carries the old name resolve to null.
		return name();
	}

	@Override
	public Class<?> getFragmentClass() {
		return fragmentClass;
	}

	/**
	 * Both the id and the tag must match; anything else gives null.
	 */
	public static FragmentType getFragmentType(int id, String tag) {
		// A linear scan over the fifteen constants: (4, "CallRecentLocation") returns
		// CallRecentLocation, while (4, "CallBookmarkLocation") returns null because the id and
		// the name belong to different constants.
		for (CallFragments type : values()) {
			if (type.id == id && type.name().equals(tag))
				return type;
		}
		return null;
	}
}
