/*
 * Lets the user pick a location by typing a search word, choosing from two pager tabs, tapping a
 * saved home location, or going through CallSearchMapActivity, and returns the chosen point to the
 * caller with setResult. show() starts the screen with type, position, bookmark flag and an
 * optional point, and onResume reads these back from popIntent(). Edits to the search box are
 * debounced through appHandler and searchRunnable, which hands the text to whatever SearchListener
 * was registered with setSearchWordCallback. Map results come back on request code 13 and are
 * stored through SmartAppDbHelper. A chosen point ends the screen through onLocation.
 */
package com.lantevik.smartapp.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppDbHelper;
import com.lantevik.smartapp.util.SmartAppUtil;

import java.util.ArrayList;

import app.call.ui2.CallSearchPagerAdapter;
import app.base.BaseActivity;
import app.binding.SearchLocationBinding;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.widget2.LocationListener;
import app.widget2.SearchListener;
import app.rallator.LocationKeys;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.task.DeviceUtils;

public class CallSearchLocationActivity extends BaseActivity
		  implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener, LocationListener
{
	public SearchLocationBinding binding;

	public CallSearchPagerAdapter pagerAdapter;

	/**
	 * Both start at -1 and are overwritten in onResume from the intent extras. They are echoed in
	 * the result intent, and searchPosition also decides whether a map result in onActivityResult
	 * is returned to the caller.
	 */
	public int searchType = -1;
	public int searchPosition = -1;
	/**
	 * Replaced in onResume whenever the intent carries a point.
	 */
	public final Params bookmarkLocation = new Params();
	/**
	 * Cleared in onCreate and refilled in onResume from the first stored type-4 location. A dong
	 * ID of 0 means no home is set, which switches the add and edit buttons and blocks the
	 * layout_home tap.
	 */
	public final Params homeLocation = new Params();

	// 검색어를 전달받는 콜백
	public SearchListener searchWordCallback;
	/**
	 * lock serialises runs of searchRunnable. lastSearchText is the last text handed to the
	 * callback; null means nothing has been sent yet, so the first run always searches.
	 */
	public final Object lock = new Object();
	public volatile String lastSearchText = null;
	/**
	 * rlId is used as the request code for the result. Exceptions are only logged, so a failed
	 * launch does nothing visible.
	 */
	public static void show(BaseActivity obj, int searchPosition, int type, Params point, int rlId, boolean isBookmark)
	{
		try
		{
			Intent intent = new Intent(obj, CallSearchLocationActivity.class);
			intent.putExtra("Key_SearchLocationKey_nPosition", searchPosition);
			intent.putExtra("Key_SearchLocationKey_nType", type);
			intent.putExtra("Key_SearchLocationKey_isBookmark", isBookmark);
			if (point != null)
				intent.putExtra("Key_SearchLocationKey_Location", point);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
			                Intent.FLAG_ACTIVITY_CLEAR_TOP);
			obj.startActivityForResultRL(intent, rlId);
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 13 is the request code this activity passes to CallSearchMapActivity.show.
		switch (requestCode)
		{
		case 13:
		{
			if (resultCode != RESULT_OK)
				return;
			try
			{
				int nPosition = data.getIntExtra("Key_SearchLocationKey_nPosition", -1);
				int nType = data.getIntExtra("Key_SearchLocationKey_nType", -1);
				Params point = data.getParcelableExtra("Key_SearchLocationKey_Location");
				// Cancelled results, a missing type or point, or a point with dong ID 0 are
				// dropped without calling super.
				if (nType == -1 || point == null || point.GetInt("Key_LocationKey_nDongID") == 0)
					return;

				SmartAppDbHelper sqlManager = SessionManager.getInstance().getSqlManager();
				// Types 4 and 5 are only saved under their own type and the screen stays open;
				// type 4 is what onResume later reloads as home. Any other type is saved as 6 and,
				// when the position matches, returned at once. Example: launched with position 2,
				// a map result with position 2 and type 1 is stored as type 6 and the screen
				// finishes with RESULT_OK.
				if (nType == 5 ||
				    nType == 4)
				{
					sqlManager.setLocation(nType, point);
				}
				else
				{
					if (searchPosition == nPosition)
					{
						sqlManager.setLocation(6, point);
						onLocation(false, point);
					}
				}
				// Handled results return here, so super.onActivityResult runs only after an
				// exception or for other request codes.
				return;
			}
			catch (Throwable e)
			{
				Logger.error(e);
			}
			break;
		}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		try
		{
			DeviceUtils.hideSoftInputFromWindow(
					  CallSearchLocationActivity.this, binding.editSearch.getWindowToken(), 0);

			setResult(RESULT_CANCELED);
			finishActivityLR();
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if (v.getId() == ResourceIds.btn_back)
			{
				onBackPressed();
			}
			else if (v.getId() == ResourceIds.search_location_tooltip)
			{
			}
			else if (v.getId() == ResourceIds.edit_search)
			{
			}
			else if (v.getId() == ResourceIds.btn_clear)
			{
				// setText("") fires afterTextChanged, which schedules a run while lastSearchText
				// still holds the old text. The callback is then told "" directly and
				// lastSearchText becomes "", so the delayed run finds the same text and does
				// nothing.
				if (!TextUtils.isEmpty(binding.editSearch.getText().toString()))
				{
					binding.editSearch.setText("");
					binding.btnClear.setVisibility(View.GONE);
					if (searchWordCallback != null)
						searchWordCallback.search("");
					lastSearchText = "";
				}
			}
			else if (v.getId() == ResourceIds.btn_map)
			{
				CallSearchMapActivity.show(this, searchPosition, searchType, null, 13);
			}
			else if (v.getId() == ResourceIds.layout_home)
			{
				// Home is returned only when a dong ID is set and SmartAppUtil.isEnableLocation
				// accepts its X and Y coordinates.
				if (homeLocation.GetInt("Key_LocationKey_nDongID") != 0 &&
				    SmartAppUtil.isEnableLocation(
						  homeLocation.GetInt("Key_LocationKey_nPosX"),
						  homeLocation.GetInt("Key_LocationKey_nPosY")))
				{
					onLocation(false, homeLocation);
				}
			}
			else if (v.getId() == ResourceIds.btn_add_home || v.getId() == ResourceIds.btn_edit_home)
			{
				DeviceUtils.hideSoftInputFromWindow(CallSearchLocationActivity.this, binding.editSearch.getWindowToken(), 0);
				// Type 4 makes the map result be saved as home in onActivityResult rather than
				// returned, and the next onResume shows it.
				CallSearchMapActivity.show(this, searchPosition, 4, homeLocation, 13);
			}
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", this.getClass().getName() + ".onCreate", "", "", 0, "", 0, "");

		searchType = -1;
		searchPosition = -1;
		lastSearchText = null;
		homeLocation.clear();

		setContentView(LayoutRes.activity_search_location);
		binding = DataBindingUtil.setContentView(this, LayoutRes.activity_search_location);
		binding.btnClear.setVisibility(View.GONE);

		int nType = getIntent().getIntExtra("Key_SearchLocationKey_nType", -1);

		// The adapter gets true only when the launch type is 1.
		pagerAdapter = new CallSearchPagerAdapter(getSupportFragmentManager(), this, nType == 1);
		binding.viewPager.setAdapter(pagerAdapter);
		binding.tabLayout.setupWithViewPager(binding.viewPager);
		// onPageSelected() 이벤트가 발생하지 않아 강제로 호출
		binding.viewPager.setCurrentItem(0);
		updateTabTitles(0);

		findViewById(ResourceIds.btn_back).setOnClickListener(this);
		findViewById(ResourceIds.btn_map).setOnClickListener(this);

		// The home row is shown only for UI type C or D.
		if (SessionManager.getInstance().getApp_ui_type_1().equals("C") ||
		    SessionManager.getInstance().getApp_ui_type_1().equals("D"))
		{
			binding.groupHome.setVisibility(View.VISIBLE);
		}
		else
		{
			binding.groupHome.setVisibility(View.GONE);
		}

		binding.editSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					// Each edit pushes the search back to 300 ms after the latest keystroke.
					binding.btnClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
					scheduleSearch(300L);
				}
				catch (Throwable e)
				{
					Logger.error(e);
				}
			}
		});
		binding.editSearch.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
		findViewById(ResourceIds.search_location_tooltip).setOnClickListener(this);
		findViewById(ResourceIds.edit_search).setOnClickListener(this);
		findViewById(ResourceIds.btn_clear).setOnClickListener(this);
		findViewById(ResourceIds.layout_home).setOnClickListener(this);
		findViewById(ResourceIds.btn_add_home).setOnClickListener(this);
		findViewById(ResourceIds.btn_edit_home).setOnClickListener(this);
		binding.viewPager.addOnPageChangeListener(this);
		binding.tabLayout.addOnTabSelectedListener(this);
	}

	@Override
	public void onLocation(boolean isZoom, Params point)
	{
		try
		{
			// Points without a dong ID are ignored.
			if (point == null || point.GetInt("Key_LocationKey_nDongID") == 0)
				return;

			DeviceUtils.hideSoftInputFromWindow(this, binding.editSearch.getWindowToken(), 0);
			// With isZoom the point is opened on the map instead of being returned.
			if (isZoom)
			{
				CallSearchMapActivity.show(this, searchPosition, searchType, point, 13);
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("Key_SearchLocationKey_nType", searchType);
				intent.putExtra("Key_SearchLocationKey_nPosition", searchPosition);
				intent.putExtra("Key_SearchLocationKey_Location", point);
				setResult(RESULT_OK, intent);
				finishActivityLR();
			}
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}

	@Override
	public void onPageSelected(int position)
	{
		try
		{
			updateTabTitles(position);
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// Type and position are refreshed only when popIntent yields an intent; otherwise the
			// earlier values stay.
			Intent intent = popIntent();
			if (intent != null)
			{
				searchType = intent.getIntExtra("Key_SearchLocationKey_nType", -1);
				searchPosition = intent.getIntExtra("Key_SearchLocationKey_nPosition", -1);
				Params tmpPoint = intent.getParcelableExtra("Key_SearchLocationKey_Location");
				if (tmpPoint != null)
				{
					this.bookmarkLocation.clear();
					this.bookmarkLocation.Set(tmpPoint);
				}

				// 요청된 경우 북마크 탭으로 이동
				if (intent.getBooleanExtra("Key_SearchLocationKey_isBookmark", false))
				{
					binding.viewPager.setCurrentItem(1);
					updateTabTitles(1);
				}
			}

			SmartAppDbHelper sqlManager = SessionManager.getInstance().getSqlManager();
			// If no type-4 location is stored, homeLocation keeps its previous contents.
			ArrayList<Params> arrayList = (sqlManager != null) ? sqlManager.getLocations(4) : null;
			if (arrayList != null && arrayList.size() > 0)
			{
				LocationKeys.clear(homeLocation);
				homeLocation.Set(arrayList.get(0));
			}

			// When the joined home text is empty, the row is cleared. Otherwise the part matching
			// the smartapp_sql_column_name value is bolded.
			String value = AppUtils.formatJoinCData(homeLocation, " ", "smartapp_sql_column_name",
			                                        "Key_LocationKey_sAddress", "Key_LocationKey_sPoi");
			if (TextUtils.isEmpty(value))
			{
				binding.textHome.setText("");
			}
			else
			{
				SpannableStringBuilder spannable = DeviceUtils.applyTextStyle(new SpannableStringBuilder(value),
				                                                              homeLocation.GetString("smartapp_sql_column_name"), Typeface.BOLD, false);
				binding.textHome.setText(spannable);
			}
			// Exactly one of the add and edit buttons is visible, depending on whether a home dong
			// ID exists.
			binding.btnAddHome.setVisibility((homeLocation.GetInt("Key_LocationKey_nDongID") == 0) ? View.VISIBLE : View.GONE);
			binding.btnEditHome.setVisibility((homeLocation.GetInt("Key_LocationKey_nDongID") == 0) ? View.GONE : View.VISIBLE);

			// 검색어 입력창에 포커스 가도록
			binding.editSearch.postDelayed(this::showSearchKeyboard, 200L);
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab)
	{

	}

	@Override
	public void onTabSelected(TabLayout.Tab tab)
	{
		try
		{
			// The pager is moved only when it differs from the tab, which keeps tab and pager from
			// driving each other again.
			if (binding.viewPager.getCurrentItem() != tab.getPosition())
				binding.viewPager.setCurrentItem(tab.getPosition(), true);
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	// 지연 후 검색이 실행되도록 예약
	public final synchronized void scheduleSearch(long delay)
	{
		try
		{
			if (binding.viewPager.getCurrentItem() != 0)
				binding.viewPager.setCurrentItem(0, true);

			String text = binding.editSearch.getText().toString();

			if (lastSearchText != null && lastSearchText.equals(text))
				return;

			if (this.appHandler == null)
				return;

			this.appHandler.removeCallbacks(this.searchRunnable);
			this.appHandler.postDelayed(this.searchRunnable, delay);
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}

	public final void updateTabTitles(int selectedIndex)
	{
		// Only tabs 0 and 1 are handled. The selected one is bold and sized from DimenRes, the
		// other gets plain text, and an exception stops the loop.
		for (int i = 0; i < 2; i++)
		{
			try
			{
				String text = getString(i == 0 ? StringRes.word_recent_search : StringRes.word_bookmark);
				if (i == selectedIndex)
				{
					SpannableStringBuilder spannable = new SpannableStringBuilder(text);
					spannable = DeviceUtils.applyTextStyle(spannable, text, Typeface.BOLD, false);
					spannable = DeviceUtils.applyTextSize(spannable, text,
					                                      getResources().getDimensionPixelSize(DimenRes.call_search_location_tab_text_size), false);
					binding.tabLayout.getTabAt(i).setText(spannable);
				}
				else
				{
					binding.tabLayout.getTabAt(i).setText(text);
				}
			}
			catch (Throwable e)
			{
				Logger.error(e);
				break;
			}
		}
	}

	/**
	 * The text is checked again because it may have returned to the last sent value while waiting.
	 * For example, ab, then abc, then ab within the delay after ab was sent produces no new
	 * search.
	 */
	public final Runnable searchRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			synchronized (lock)
			{
				try
				{
					if (binding.viewPager.getCurrentItem() != 0)
						binding.viewPager.setCurrentItem(0, true);

					String text = binding.editSearch.getText().toString();

					if (lastSearchText != null && lastSearchText.equals(text))
						return;

					if (searchWordCallback != null)
						searchWordCallback.search(text);

					lastSearchText = text;
				}
				catch (Throwable e)
				{
					Logger.error(e);
				}
			}
		}
	};

	/**
	 * The search action and a hardware Enter key both hide the keyboard and schedule a search, and
	 * returning true consumes the event. Other actions return false so the default handling
	 * continues.
	 */
	private boolean onSearchAction(TextView v, int actionId, KeyEvent event)
	{
		try
		{
			if (actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				DeviceUtils.hideSoftInputFromWindow(
						  CallSearchLocationActivity.this, binding.editSearch.getWindowToken(), 0);
				scheduleSearch(300L);
				return true;
			}
			else
			{
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					DeviceUtils.hideSoftInputFromWindow(
							  CallSearchLocationActivity.this, binding.editSearch.getWindowToken(), 0);
					scheduleSearch(300L);
					return true;
				}
			}
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
		return false;
	}

	/**
	 * Posted 200 ms after onResume so the field can take focus before the keyboard opens.
	 */
	private void showSearchKeyboard()
	{
		binding.editSearch.requestFocus();
		DeviceUtils.showSoftInput(this, binding.editSearch);
	}

	/**
	 * Replaces any earlier listener. Null disables delivery without stopping scheduling.
	 */
	public void setSearchWordCallback(SearchListener listener)
	{
		this.searchWordCallback = listener;
	}
}
