/*
 * Supplies the two pages of the location search screen: page 0 is a SearchLocationFragment2 for
 * recent locations and page 1 is a SearchLocationFragment for bookmarks. Both pages report picks
 * to the activity, which is their listener. Only the recent page is also registered as the
 * activity's search-word callback.
 */
package app.call.ui2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.call.ui.SearchLocationFragment;
import app.call.ui.SearchLocationFragment2;

import com.lantevik.smartapp.app.CallSearchLocationActivity;

import app.rallator.CallFragments;
import androidx.fragment.app.FragmentPagerAdapter;

public class CallSearchPagerAdapter extends FragmentPagerAdapter {
    public final CallSearchLocationActivity searchActivity;

    /**
     * Passed into the recent page's constructor. The constructor that takes a behavior leaves it
     * false.
     */
    public boolean recentEnabled = false;

    public CallSearchPagerAdapter(FragmentManager fragmentManager, CallSearchLocationActivity searchActivity, boolean recentEnabled) {
        super(fragmentManager);

        this.searchActivity = searchActivity;
        this.recentEnabled = recentEnabled;
    }

    public CallSearchPagerAdapter(FragmentManager fragmentManager, int behavior, CallSearchLocationActivity searchActivity) {
        super(fragmentManager, behavior);

        this.searchActivity = searchActivity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. For page 0 it also registers the new fragment as the
        // search-word callback, which replaces any earlier page 0 instance. Positions other than 0
        // and 1 return null.
        if (position == 0) {
            SearchLocationFragment2 recentLocationFragment = new SearchLocationFragment2(recentEnabled);
            recentLocationFragment.setOnSearchLocationListener(searchActivity);
            recentLocationFragment.setFragmentType(CallFragments.CallRecentLocation);
            searchActivity.setSearchWordCallback(recentLocationFragment);
            return recentLocationFragment;
        } else if (position == 1) {
            SearchLocationFragment bookmarkLocationFragment = new SearchLocationFragment();
            bookmarkLocationFragment.setFragmentType(CallFragments.CallBookmarkLocation);
            bookmarkLocationFragment.setOnSearchLocationListener(searchActivity);
            return bookmarkLocationFragment;
        }

        return null;
    }
}
