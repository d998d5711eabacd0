/*
 * Resolves data binding classes for this module's layouts, translating between layout resource
 * ids, root view tag strings and binding variable names. The view-based getDataBinder looks the
 * resource id up in INTERNAL_LAYOUT_ID_LOOKUP to get a small local id, checks the root view's tag
 * against the expected tag string, and constructs the matching binding. getLayoutId runs the other
 * way, from a tag string to a resource id through InnerLayoutIdLookup, and convertBrIdToString
 * reads InnerBrLookup. All three tables are static and are filled in static initializers when the
 * class loads, so they are complete before any method reads them. collectDependencies names two
 * further mappers whose layouts this one does not handle.
 */
package com.lantevik.smartapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.AccountInfoBindingImpl;
import app.binding.ActivityCallAgreeBindingImpl;
import app.binding.ActivityCallHistoryBindingImpl;
import app.binding.ActivityCallOrderBindingImpl;
import app.binding.ActivityChangeUserBinding;
import app.binding.ActivityCorporationNameBinding2;
import app.binding.ActivityCropGalleryImageBindingImpl;
import app.binding.ActivityGalleryBindingImpl;
import app.binding.ActivityGalleryImageBindingImpl;
import app.binding.ActivitySearchMapBindingImpl;
import app.binding.AddressTabBindingImpl;
import app.binding.CallReadyBindingImpl;
import app.binding.CardBindingImpl;
import app.binding.CardManageBindingImpl;
import app.binding.CardRegisterBindingImpl;
import app.binding.ChangeCompanyBindingImpl;
import app.binding.DrawerContentBinding;
import app.binding.MainAppBindingImpl;
import app.binding.MapSheetBinding;
import app.binding.MileageBindingImpl;
import app.binding.SheetButtonBindingImpl;
import app.binding.ViewPagerToolbarBinding;
import app.binding.WithdrawBindingImpl;

import app.res.LayoutRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

	/**
	 * Local ids run from 1 to 23 and none is 0, because SparseIntArray.get returns 0 for a missing
	 * key; 0 therefore means the layout is not handled by this mapper.
	 */
	private static final int LAYOUT_ACTIVITYCALLAGREE = 1;

	private static final int LAYOUT_ACTIVITYCALLHISTORY = 2;

	private static final int LAYOUT_ACTIVITYCALLHISTORYDETAIL = 3;

	private static final int LAYOUT_ACTIVITYCALLMAIN = 4;

	private static final int LAYOUT_ACTIVITYCALLMILEAGE = 5;

	private static final int LAYOUT_ACTIVITYCALLORDER = 6;

	private static final int LAYOUT_ACTIVITYCALLREADY = 7;

	private static final int LAYOUT_ACTIVITYCARD = 8;

	private static final int LAYOUT_ACTIVITYCARDMANAGER = 9;

	private static final int LAYOUT_ACTIVITYCARDREGISTER = 10;

	private static final int LAYOUT_ACTIVITYCHANGECOMPANY = 11;

	private static final int LAYOUT_ACTIVITYCHANGEUSER = 12;

	private static final int LAYOUT_ACTIVITYCORPORATIONNAME = 13;

	private static final int LAYOUT_ACTIVITYCROPGALLERYIMAGE = 14;

	private static final int LAYOUT_ACTIVITYGALLERY = 15;

	private static final int LAYOUT_ACTIVITYGALLERYIMAGE = 16;

	private static final int LAYOUT_ACTIVITYPHOTO = 17;

	private static final int LAYOUT_ACTIVITYSEARCHLOCATION = 18;

	private static final int LAYOUT_ACTIVITYSEARCHMAP = 19;

	private static final int LAYOUT_FRAGMENTACCOUNTINFO = 20;

	private static final int LAYOUT_FRAGMENTCALLWITHDRAW = 21;

	private static final int LAYOUT_SCENECALLMAINC = 22;

	private static final int LAYOUT_SCENESHEETBUTTON = 23;

	// Maps layout resource ids to the local ids used in getDataBinder
	public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);
	static {
		// Each of the 23 layouts is listed exactly once, and adding a layout needs a constant
		// above, an entry here, a case in getDataBinder and a tag entry in InnerLayoutIdLookup, or
		// some lookups will miss it.
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_call_agree, LAYOUT_ACTIVITYCALLAGREE);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_call_history, LAYOUT_ACTIVITYCALLHISTORY);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_call_history_detail, LAYOUT_ACTIVITYCALLHISTORYDETAIL);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_call_main, LAYOUT_ACTIVITYCALLMAIN);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_call_mileage, LAYOUT_ACTIVITYCALLMILEAGE);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_call_order, LAYOUT_ACTIVITYCALLORDER);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_call_ready, LAYOUT_ACTIVITYCALLREADY);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_card, LAYOUT_ACTIVITYCARD);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_card_manager, LAYOUT_ACTIVITYCARDMANAGER);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_card_register, LAYOUT_ACTIVITYCARDREGISTER);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_change_company, LAYOUT_ACTIVITYCHANGECOMPANY);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_change_user, LAYOUT_ACTIVITYCHANGEUSER);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_corporation_name, LAYOUT_ACTIVITYCORPORATIONNAME);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_crop_gallery_image, LAYOUT_ACTIVITYCROPGALLERYIMAGE);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_gallery, LAYOUT_ACTIVITYGALLERY);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_gallery_image, LAYOUT_ACTIVITYGALLERYIMAGE);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_photo, LAYOUT_ACTIVITYPHOTO);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_search_location, LAYOUT_ACTIVITYSEARCHLOCATION);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_search_map, LAYOUT_ACTIVITYSEARCHMAP);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_account_info, LAYOUT_FRAGMENTACCOUNTINFO);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_call_withdraw, LAYOUT_FRAGMENTCALLWITHDRAW);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.scene_call_main_c, LAYOUT_SCENECALLMAINC);
		INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.scene_sheet_button, LAYOUT_SCENESHEETBUTTON);
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
		// A resource id from another module is not in the table, so get yields 0, the block below
		// is skipped and the method returns null.
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if(localizedLayoutId > 0) {
			// The tag is what confirms that the inflated root belongs to the expected layout, so a
			// root without a tag is rejected before any binding is built.
			final Object tag = view.getTag();
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
			// Every case follows one pattern: the tag must equal "layout/<layout name>_0" exactly,
			// otherwise an IllegalArgumentException reports the tag received. For example, a root
			// inflated for activity_card whose tag is "layout/activity_card_manager_0" throws
			// rather than getting CardManageBindingImpl.
			switch(localizedLayoutId) {
				case  LAYOUT_ACTIVITYCALLAGREE: {
					if ("layout/activity_call_agree_0".equals(tag)) {
						return new ActivityCallAgreeBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_call_agree is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCALLHISTORY: {
					if ("layout/activity_call_history_0".equals(tag)) {
						return new ActivityCallHistoryBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_call_history is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCALLHISTORYDETAIL: {
					if ("layout/activity_call_history_detail_0".equals(tag)) {
						// The class constructed need not share the layout's name:
						// activity_call_history_detail yields MapSheetBinding, and the same holds
						// for several cases below, so check this switch, not the names, to find a
						// layout's binding.
						return new MapSheetBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_call_history_detail is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCALLMAIN: {
					if ("layout/activity_call_main_0".equals(tag)) {
						return new DrawerContentBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_call_main is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCALLMILEAGE: {
					if ("layout/activity_call_mileage_0".equals(tag)) {
						return new MileageBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_call_mileage is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCALLORDER: {
					if ("layout/activity_call_order_0".equals(tag)) {
						return new ActivityCallOrderBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_call_order is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCALLREADY: {
					if ("layout/activity_call_ready_0".equals(tag)) {
						return new CallReadyBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_call_ready is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCARD: {
					if ("layout/activity_card_0".equals(tag)) {
						return new CardBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_card is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCARDMANAGER: {
					if ("layout/activity_card_manager_0".equals(tag)) {
						return new CardManageBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_card_manager is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCARDREGISTER: {
					if ("layout/activity_card_register_0".equals(tag)) {
						return new CardRegisterBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_card_register is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCHANGECOMPANY: {
					if ("layout/activity_change_company_0".equals(tag)) {
						return new ChangeCompanyBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_change_company is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCHANGEUSER: {
					if ("layout/activity_change_user_0".equals(tag)) {
						return new ActivityChangeUserBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_change_user is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCORPORATIONNAME: {
					if ("layout/activity_corporation_name_0".equals(tag)) {
						return new ActivityCorporationNameBinding2(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_corporation_name is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCROPGALLERYIMAGE: {
					if ("layout/activity_crop_gallery_image_0".equals(tag)) {
						return new ActivityCropGalleryImageBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_crop_gallery_image is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYGALLERY: {
					if ("layout/activity_gallery_0".equals(tag)) {
						return new ActivityGalleryBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_gallery is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYGALLERYIMAGE: {
					if ("layout/activity_gallery_image_0".equals(tag)) {
						return new ActivityGalleryImageBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_gallery_image is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYPHOTO: {
					if ("layout/activity_photo_0".equals(tag)) {
						return new ViewPagerToolbarBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_photo is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYSEARCHLOCATION: {
					if ("layout/activity_search_location_0".equals(tag)) {
						return new AddressTabBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_search_location is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYSEARCHMAP: {
					if ("layout/activity_search_map_0".equals(tag)) {
						return new ActivitySearchMapBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_search_map is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTACCOUNTINFO: {
					if ("layout/fragment_account_info_0".equals(tag)) {
						return new AccountInfoBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_account_info is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTCALLWITHDRAW: {
					if ("layout/fragment_call_withdraw_0".equals(tag)) {
						return new WithdrawBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_call_withdraw is invalid. Received: " + tag);
				}
				case  LAYOUT_SCENECALLMAINC: {
					if ("layout/scene_call_main_c_0".equals(tag)) {
						return new MainAppBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for scene_call_main_c is invalid. Received: " + tag);
				}
				case  LAYOUT_SCENESHEETBUTTON: {
					if ("layout/scene_sheet_button_0".equals(tag)) {
						return new SheetButtonBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for scene_sheet_button is invalid. Received: " + tag);
				}
			}
		}
		// Reached only when the resource id has no local id; a local id that is present always
		// returns a binding or throws inside the switch.
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
		if(views == null || views.length == 0) {
			return null;
		}
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		// For a known layout only the first view's tag is checked, and a missing tag still throws;
		// a tagged root then falls through to the null return below just like an unknown layout.
		if(localizedLayoutId > 0) {
			final Object tag = views[0].getTag();
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		// No layout of this module binds to multiple root views
		return null;
	}

	@Override
	public int getLayoutId(String tag) {
		// A null tag returns 0 so that the map lookup below is never made with a null key.
		if (tag == null) {
			return 0;
		}
		// The map value is an Integer, so the null check is needed before unboxing; for example
		// "layout/activity_card_0" gives LayoutRes.activity_card, while an unknown tag gives 0.
		Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
		return tmpVal == null ? 0 : tmpVal;
	}

	@Override
	public String convertBrIdToString(int localId) {
		// Only id 0 is present, mapping to "_all"; any other id returns null.
		String tmpVal = InnerBrLookup.sKeys.get(localId);
		return tmpVal;
	}

	@Override
	public List<DataBinderMapper> collectDependencies() {
		// The list holds the base adapters mapper and the com.cylador mapper, so layouts and
		// binding ids from those modules can be resolved by their own mappers instead of this one.
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		result.add(new com.cylador.DataBinderMapperImpl());
		return result;
	}

	/**
	 * Binding variable names indexed by id; its single entry, id 0, is "_all".
	 */
	public static class InnerBrLookup {
		public static final SparseArray<String> sKeys = new SparseArray<String>(1);

		static {
			sKeys.put(0, "_all");
		}
	}

	/**
	 * Root view tag strings mapped back to layout resource ids; every key must equal the string
	 * tested in the matching getDataBinder case, or getLayoutId would return an id whose tag check
	 * then fails.
	 */
	public static class InnerLayoutIdLookup {
		public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(23);

		static {
			sKeys.put("layout/activity_call_agree_0", LayoutRes.activity_call_agree);
			sKeys.put("layout/activity_call_history_0", LayoutRes.activity_call_history);
			sKeys.put("layout/activity_call_history_detail_0", LayoutRes.activity_call_history_detail);
			sKeys.put("layout/activity_call_main_0", LayoutRes.activity_call_main);
			sKeys.put("layout/activity_call_mileage_0", LayoutRes.activity_call_mileage);
			sKeys.put("layout/activity_call_order_0", LayoutRes.activity_call_order);
			sKeys.put("layout/activity_call_ready_0", LayoutRes.activity_call_ready);
			sKeys.put("layout/activity_card_0", LayoutRes.activity_card);
			sKeys.put("layout/activity_card_manager_0", LayoutRes.activity_card_manager);
			sKeys.put("layout/activity_card_register_0", LayoutRes.activity_card_register);
			sKeys.put("layout/activity_change_company_0", LayoutRes.activity_change_company);
			sKeys.put("layout/activity_change_user_0", LayoutRes.activity_change_user);
			sKeys.put("layout/activity_corporation_name_0", LayoutRes.activity_corporation_name);
			sKeys.put("layout/activity_crop_gallery_image_0", LayoutRes.activity_crop_gallery_image);
			sKeys.put("layout/activity_gallery_0", LayoutRes.activity_gallery);
			sKeys.put("layout/activity_gallery_image_0", LayoutRes.activity_gallery_image);
			sKeys.put("layout/activity_photo_0", LayoutRes.activity_photo);
			sKeys.put("layout/activity_search_location_0", LayoutRes.activity_search_location);
			sKeys.put("layout/activity_search_map_0", LayoutRes.activity_search_map);
			sKeys.put("layout/fragment_account_info_0", LayoutRes.fragment_account_info);
			sKeys.put("layout/fragment_call_withdraw_0", LayoutRes.fragment_call_withdraw);
			sKeys.put("layout/scene_call_main_c_0", LayoutRes.scene_call_main_c);
			sKeys.put("layout/scene_sheet_button_0", LayoutRes.scene_sheet_button);
		}
	}
}
