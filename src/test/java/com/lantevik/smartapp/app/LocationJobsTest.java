/*
 * Exercises finding a location. It covers typing a search and reading the ordered results,
 * confirming a place on the map picker, keeping bookmarks, recent places and home, what the home
 * screen accepts as its start, and counting nearby drivers. The home, search and map screens are
 * built one at a time from the intents each fires, and each result is handed back by hand with
 * receiveResult, from map to search to home. The start is read from AppManager, and saved places
 * come from SessionManager's SqlManager by type: 4 for home, 5 for bookmarks, 6 for recent.
 */
package com.lantevik.smartapp.app;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.call.ui.SearchLocationFragment;
import app.call.ui.SearchLocationFragment2;
import app.core2.Params;
import app.rallator.AppConstants.WidthLevel;
import app.tmap.TMapView;
import com.lantevik.smartapp.R;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import viewmodel.LocationViewModel;

/** J13–J15: finding a location by search or on the map, bookmarks and home, the nearby drivers. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * Runs JobSupport's reset after every test, pass or fail.
     */
    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void searchingAPlaceAndConfirmingItOnTheMapMakesItTheStart() throws Exception {
        CallActivity home = signIn(SEEDED_PHONE);
        // The start row opens the search screen, and its intent is kept so the final result can be
        // returned against it.
        home.findViewById(R.id.layout_start).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // Robolectric does not start the fired activity, so the screen is built from the intent.
        CallSearchLocationActivity search = Robolectric.buildActivity(CallSearchLocationActivity.class, open).setup().get();

        search.binding.editSearch.setText("서울역");
        // searchWordCallback is the list fragment that receives the typed word.
        SearchLocationFragment2 results = (SearchLocationFragment2) search.searchWordCallback;
        // The query runs asynchronously, so the results are read once the list is non-empty and no
        // longer refreshing.
        assertTrue(waitFor(() -> results.locations.size() > 0 && !results.refreshLayout.isRefreshing()));
        assertEquals("서울 용산구 서울역", results.locations.get(0).GetString("Key_LocationKey_sAddress"));

        // A start chosen from the list is confirmed on the map, centred on it.
        results.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent[] toMap = new Intent[1];
        assertTrue(waitFor(() -> (toMap[0] = shadowOf(search).getNextStartedActivity()) != null));
        CallSearchMapActivity map = Robolectric.buildActivity(CallSearchMapActivity.class, toMap[0]).setup().get();
        // shown waits until the picker has resolved a place and enabled OK.
        assertTrue(waitFor(() -> shown(map)));
        map.findViewById(R.id.btn_ok).performClick();
        // OK finishes the map screen with its result set.
        assertTrue(map.isFinishing());
        // Results are relayed by hand from map to search, which then finishes, and from search to
        // home.
        shadowOf(search).receiveResult(toMap[0], shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertTrue(search.isFinishing());
        shadowOf(home).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // The home shows the address the map resolved rather than the search row's address, 서울 용산구
        // 서울역.
        assertEquals("서울 용산구 동자동 43-205", home.sceneController.binding.textStartAddress.getText().toString());
        // The start is the first entry of AppManager's locations.
        Params start = AppManager.I().getLocations().get(0);
        assertEquals(201, start.GetInt("Key_LocationKey_nDongID"));
        assertEquals("서울역 근처", start.GetString("Key_LocationKey_sPoi"));
    }

    @Test
    public void bookmarkIsAddedOnTheMapWithANicknameAndDeleted() throws Exception {
        CallActivity home = signIn(SEEDED_PHONE);
        home.findViewById(R.id.layout_start).performClick();
        ActivityController<CallSearchLocationActivity> controller = Robolectric.buildActivity(CallSearchLocationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        CallSearchLocationActivity search = controller.get();
        // Page 1 of the pager is the bookmark list.
        search.binding.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem returns the fragment the adapter already holds for that page.
        SearchLocationFragment bookmarks = (SearchLocationFragment) search.pagerAdapter.instantiateItem(search.binding.viewPager, 1);
        assertTrue(waitFor(() -> !bookmarks.refreshLayout.isRefreshing()));
        assertEquals(0, bookmarks.locations.size());

        // Position 0 has a row with the add button even though there are no bookmarks.
        bookmarks.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_add_bookmark).performClick();
        Intent toMap = shadowOf(search).getNextStartedActivity();
        // The search screen is paused while the map is up and resumed after the result, as happens
        // when one screen covers another.
        controller.pause();
        CallSearchMapActivity map = Robolectric.buildActivity(CallSearchMapActivity.class, toMap).setup().get();
        assertTrue(waitFor(() -> shown(map)));
        map.findViewById(R.id.btn_ok).performClick();
        // OK on a bookmark asks for a nickname before the map finishes.
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.edit_name)).setText("회사");
        nickname.findViewById(R.id.btn_ok).performClick();
        assertTrue(map.isFinishing());
        shadowOf(search).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        controller.resume();

        // The list reloads to a single bookmark carrying the nickname and the address of the map
        // centre.
        assertTrue(waitFor(() -> bookmarks.locations.size() == 1 && !bookmarks.refreshLayout.isRefreshing()));
        assertEquals("회사", bookmarks.locations.get(0).GetString("smartapp_sql_column_name"));
        assertEquals("서울 중구 태평로1가 31", bookmarks.locations.get(0).GetString("Key_LocationKey_sAddress"));

        bookmarks.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        // The delete is confirmed with OK, and the bookmark leaves both the list and the saved
        // type 5 rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(0, bookmarks.locations.size());
        assertEquals(0, SessionManager.I().getSqlManager().getLocations(5).size());
    }

    /** The system recreates the search screen (a rotation): the recent tab comes back as it was. */
    @Test
    public void searchScreenComesBackWhenTheSystemRecreatesIt() throws Exception {
        ActivityController<CallSearchLocationActivity> controller = Robolectric.buildActivity(CallSearchLocationActivity.class,
                searchIntent(signIn(SEEDED_PHONE))).setup();
        // The flag is read before recreation so it can be compared afterwards.
        boolean editable = ((SearchLocationFragment2) controller.get().searchWordCallback).editable;
        // After recreate the fragment is taken from the new activity's fragment manager, because
        // the old reference belongs to the destroyed screen.
        SearchLocationFragment2 recent = (SearchLocationFragment2) controller.recreate().get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> recent.isResumed() && !recent.refreshLayout.isRefreshing()));
        assertEquals(editable, recent.editable);
    }

    @Test
    public void readyScreenTellsHowManyDriversAreNear() throws Exception {
        CallActivity home = signIn(SEEDED_PHONE);
        // The order view opens the ready screen.
        home.findViewById(R.id.app_order_view).performClick();
        Intent[] ready = new Intent[1];
        assertTrue(waitFor(() -> (ready[0] = shadowOf(home).getNextStartedActivity()) != null));
        CallReadyActivity screen = Robolectric.buildActivity(CallReadyActivity.class, ready[0]).setup().get();

        TextView info = screen.findViewById(R.id.text_near_rider_info);
        // Within 1 km of 서울시청 there is none; the search widens to 2 km and finds the one at 서울역.
        assertTrue(waitFor(() -> info.getText().toString().equals("주변에 기사 1명 있습니다.")));
        // The info text must be shown as well as set.
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    // ---- the rules these jobs rest on

    /** UI type A: the regions (dong names), then the places and dongs of the call server, then the map providers. */
    @Test
    public void searchListsRegionsThenPlacesThenTheMapProviders() throws Exception {
        CallSearchLocationActivity search = searchFromHome(signIn(SEEDED_PHONE));
        search.binding.editSearch.setText("역삼");
        SearchLocationFragment2 results = (SearchLocationFragment2) search.searchWordCallback;
        assertTrue(waitFor(() -> results.locations.size() > 0 && !results.refreshLayout.isRefreshing()));

        List<String> listed = new ArrayList<>();
        // Each entry becomes name/dong, so the order and the dong id are checked together.
        for (Params p : results.locations) listed.add(p.GetString("Key_LocationKey_sName") + "/" + p.GetInt("Key_LocationKey_nDongID"));
        // region 역삼동 (d2md_select_region_data); the dong and the place 역삼역, both at one point
        // (d2md_select_search_poi_2); then TMAP's autocomplete from the place data set: 역삼역 at
        // 역삼동 804, 강남역 at 역삼동 858.
        assertEquals(5, listed.size());
        assertEquals("역삼동/101", listed.get(0));
        // The two call-server entries share a point, so their order is free and they are compared
        // as a set.
        assertEquals(new HashSet<>(Arrays.asList("역삼동/101", "역삼역/101")), new HashSet<>(listed.subList(1, 3)));
        // The map provider entries carry dong 0.
        assertEquals(Arrays.asList("역삼역 2호선/0", "강남역 2호선/0"), listed.subList(3, 5));
        // The region entry also carries 역삼역 as its place.
        assertEquals("역삼역", results.locations.get(0).GetString("Key_LocationKey_sPoi"));
        assertEquals("서울 강남구 역삼동 804", results.locations.get(3).GetString("Key_LocationKey_sAddress"));
    }

    /**
     * The picker reverse-geocodes the centre where the map stops: a li resolves to its parent dong
     * (d2md_select_li_get_parent_dong_id), and a point with no known place within 500 m keeps the
     * last one.
     */
    @Test
    public void mapPickerReverseGeocodesTheCentreWhereTheMapStops() throws Exception {
        CallSearchLocationActivity search = searchFromHome(signIn(SEEDED_PHONE));
        // The map button opens the picker on the current start.
        search.findViewById(R.id.btn_map).performClick();
        CallSearchMapActivity map = Robolectric.buildActivity(CallSearchMapActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> shown(map)));
        // Before any move the picker holds the home start's address.
        assertEquals("서울 중구 태평로1가 31", CallSearchMapActivity.getSelectedLocation(map).GetString("Key_LocationKey_sAddress"));

        // This point resolves to a li, so nLiID is set and the dong is its parent, 401.
        stopMapAt(map, 37.492602, 127.486593);
        Params picked = CallSearchMapActivity.getSelectedLocation(map);
        assertEquals("경기 양평군 양평읍 양근리 146", picked.GetString("Key_LocationKey_sAddress"));
        assertEquals(401, picked.GetInt("Key_LocationKey_nDongID"));
        assertEquals(2000401, picked.GetInt("Key_LocationKey_nLiID"));
        assertEquals("양평역", ((TextView) map.findViewById(R.id.text_poi)).getText().toString());

        // The point at 35°N, 128°E has no known place nearby, so the previous place stays.
        stopMapAt(map, 35.0, 128.0);
        assertEquals(401, CallSearchMapActivity.getSelectedLocation(map).GetInt("Key_LocationKey_nDongID"));
        assertEquals("양평역", ((TextView) map.findViewById(R.id.text_poi)).getText().toString());
    }

    /** The start takes only a location with a dong and inside 125–130°E, 33–39°N. */
    @Test
    public void homeTakesOnlyAValidLocationAsTheStart() throws Exception {
        CallActivity home = signIn(SEEDED_PHONE);
        // Waiting for dong 202 lets the start finish loading, so the later checks compare against
        // a settled value.
        assertTrue(waitFor(() -> AppManager.I().getLocations().get(0).GetInt("Key_LocationKey_nDongID") == 202));
        home.findViewById(R.id.layout_start).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // noDong has dong 0, and outside has x 131000000, which is 131°E and past the 130° bound;
        // good differs from outside only in x.
        Params noDong = place(0, 127027610, 37497942), outside = place(101, 131000000, 37497942), good = place(101, 127027610, 37497942);

        // Results go straight to the home, shaped as the search screen would return them.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, result(noDong));
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, result(outside));
        // Both were refused, so the start still has dong 202.
        assertEquals(202, AppManager.I().getLocations().get(0).GetInt("Key_LocationKey_nDongID"));
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, result(good));
        // The valid location replaces the start, and its address appears on the home.
        assertEquals(101, AppManager.I().getLocations().get(0).GetInt("Key_LocationKey_nDongID"));
        assertEquals("서울 강남구 역삼동 858", home.sceneController.binding.textStartAddress.getText().toString());
    }

    /** A place chosen is kept as recent (type 6), listed for an empty query, and can be deleted there. */
    @Test
    public void chosenPlaceIsListedAsRecentAndCanBeDeleted() throws Exception {
        CallSearchLocationActivity search = searchFromHome(signIn(SEEDED_PHONE));
        search.binding.editSearch.setText("코엑스");
        SearchLocationFragment2 results = (SearchLocationFragment2) search.searchWordCallback;
        assertTrue(waitFor(() -> results.locations.size() > 0 && !results.refreshLayout.isRefreshing()));
        // Choosing the first result saves it as recent; the map screen it opens is not used.
        results.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(waitFor(() -> shadowOf(search).getNextStartedActivity() != null));

        // An empty query lists the saved recent places instead of search results.
        search.binding.editSearch.setText("");
        // Exactly one recent place is expected, the one just chosen.
        assertTrue(waitFor(() -> results.locations.size() == 1 && !results.refreshLayout.isRefreshing()));
        Params recent = results.locations.get(0);
        assertEquals(6, recent.GetInt("Key_SearchLocationKey_nType"));
        assertEquals("서울 강남구 삼성동 159", recent.GetString("Key_LocationKey_sAddress"));
        View delete = results.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Delete removes it from the list and from the saved type 6 rows.
        delete.performClick();
        assertEquals(0, results.locations.size());
        assertEquals(0, SessionManager.I().getSqlManager().getLocations(6).size());
    }

    /**
     * Home (type 4) is set on the map under the fixed name 집; setting it again replaces it. (The
     * screen shows the home row for app_ui_type_1 C and D only; this build is A.)
     */
    @Test
    public void homeIsSetOnTheMapAndReplacedWhenSetAgain() throws Exception {
        ActivityController<CallSearchLocationActivity> controller = open(searchIntent(signIn(SEEDED_PHONE)));
        CallSearchLocationActivity search = controller.get();
        // Add and then edit each go through the map with type 4, and only the edit moves the map,
        // to a point in 삼성동.
        for (int button : new int[]{R.id.btn_add_home, R.id.btn_edit_home}) {
            search.findViewById(button).performClick();
            Intent toMap = shadowOf(search).getNextStartedActivity();
            assertEquals(4, toMap.getIntExtra("Key_SearchLocationKey_nType", 0));
            // The search screen is paused while the map is up and resumed after the result.
            controller.pause();
            CallSearchMapActivity map = Robolectric.buildActivity(CallSearchMapActivity.class, toMap).setup().get();
            assertTrue(waitFor(() -> shown(map)));
            if (button == R.id.btn_edit_home) stopMapAt(map, 37.511634, 127.059028);
            map.findViewById(R.id.btn_ok).performClick();
            shadowOf(search).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
            controller.resume();
        }

        // Only one home is saved after two saves, so the second replaced the first.
        assertEquals(1, SessionManager.I().getSqlManager().getLocations(4).size());
        assertEquals("집", search.homeLocation.GetString("smartapp_sql_column_name"));
        assertEquals("서울 강남구 삼성동 159", search.homeLocation.GetString("Key_LocationKey_sAddress"));
        assertEquals(View.VISIBLE, search.binding.btnEditHome.getVisibility());
        // The home row's text begins with the name, followed by the address.
        assertTrue(search.binding.textHome.getText().toString().startsWith("집 서울 강남구 삼성동 159"));
    }

    /** Nearby drivers: the first width that finds any gives the count; none at any width gives 0. */
    @Test
    public void nearbyDriverSearchWidensUntilItFindsAny() throws Exception {
        signIn(SEEDED_PHONE);
        assertTrue(waitFor(() -> AppManager.I().getLocations().get(0).GetInt("Key_LocationKey_nDongID") == 202));
        // The loop edits AppManager's start in place between searches, so each search runs from
        // the new point.
        LocationViewModel riders = new LocationViewModel();
        Params start = AppManager.I().getLocations().get(0);
        // Each triple is x and y in millionths of a degree, then the expected count; the last
        // point finds no driver at any width and gives 0.
        int[][] points = {{127027610, 37497942, 2}, {126978388, 37566610, 1}, {127486593, 37492602, 0}};
        for (int[] point : points) {
            start.Set("Key_LocationKey_nPosX", point[0]);
            start.Set("Key_LocationKey_nPosY", point[1]);
            riders.findRidersInArea(WidthLevel.NORMAL);
            // idle lets the count be posted before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Integer.valueOf(point[2]), riders.getRiderCount().getValue());
        }
    }

    /** Where the user stops dragging the map: the map's centre moves there and the map reports it. */
    private static void stopMapAt(CallSearchMapActivity map, double lat, double lon) throws InterruptedException {
        TMapView view = CallSearchMapActivity.getMapView(map);
        // The centre moves without animation.
        view.setCenterPoint(lat, lon, false);
        // Calls the map's end-of-scroll handler at zoom 17, as if the user had stopped there.
        map.onDisableScrollWidthZoomLevel(17, view.getCenterPoint());
        // Lets 300 ms pass on the main looper so the screen's handling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View refresh = map.findViewById(R.id.btn_refresh);
        // Right after a stop the refresh button is hidden, and the test waits for it to show again
        // as the sign that handling finished.
        assertEquals(View.GONE, refresh.getVisibility());
        assertTrue(waitFor(() -> refresh.getVisibility() == View.VISIBLE));
    }

    /**
     * Only the dong and position vary between calls, while the address is fixed, so the test tells
     * accepted from refused by the dong.
     */
    private static Params place(int dong, int x, int y) {
        Params p = new Params();
        p.Set("Key_LocationKey_nDongID", dong);
        p.Set("Key_LocationKey_nPosX", x);
        p.Set("Key_LocationKey_nPosY", y);
        p.Set("Key_LocationKey_sAddress", "서울 강남구 역삼동 858");
        return p;
    }

    /**
     * Shapes an intent like the search screen's result: position 0, type 1 and the location.
     */
    private static Intent result(Params location) {
        return new Intent().putExtra("Key_SearchLocationKey_nPosition", 0).putExtra("Key_SearchLocationKey_nType", 1)
                .putExtra("Key_SearchLocationKey_Location", location);
    }

    /** The search screen as the home's start row opens it. */
    static Intent searchIntent(CallActivity home) {
        // The intent the home fires when its start row is tapped.
        home.findViewById(R.id.layout_start).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Builds and sets up the search screen from that intent.
     */
    static CallSearchLocationActivity searchFromHome(CallActivity home) {
        return Robolectric.buildActivity(CallSearchLocationActivity.class, searchIntent(home)).setup().get();
    }

    /** The picker shows a place (the layout's placeholder "장소" replaced) that OK accepts. */
    static boolean shown(CallSearchMapActivity map) {
        // The placeholder 장소 means no place has been resolved yet.
        return map.findViewById(R.id.btn_ok).isEnabled() && !((TextView) map.findViewById(R.id.text_poi)).getText().toString().equals("장소");
    }
}
