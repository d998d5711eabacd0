/*
 * Shows location search results, each a Params map, in a RecyclerView. A tip header appears when
 * the list is empty, and one footer always holds a progress spinner. setRefresh toggles the
 * spinner by rebinding only the footer. Tapping a row or its map button runs an address check and
 * a database save on a BackgroundTask behind a progress dialog, then hands the location to the
 * LocationListener. The delete button goes straight to the DeleteCallback. Row layout and the
 * click result depend on the session's UI type string and on hideMapButton, which are read at both
 * bind and click time.
 */
package app.call.ui2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HeaderFooterAdapter;
import app.call.DialogHelper;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.task.BackgroundTask;
import app.task.DeviceUtils;
import app.widget2.LocationListener;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;
import app.core2.Logger;
import app.core2.Params;

import java.util.ArrayList;

public class SearchLocationAdapter extends HeaderFooterAdapter {

    private final Context context;
    /**
     * Kept by reference and indexed directly by the content position in ItemViewHolder.bind.
     */
    private final ArrayList<Params> locations;

    /**
     * Read by FooterViewHolder.bind and changed only through setRefresh.
     */
    private boolean refreshing;

    private LocationListener listener;
    private DeleteCallback callback;

    /**
     * In UI type "A" this also changes what a plain row tap asks for; see onClick.
     */
    private final boolean hideMapButton;

    public SearchLocationAdapter(Context context, ArrayList<Params> locations, boolean hideMapButton) {
        this.context = context;
        this.locations = locations;
        this.refreshing = false;
        this.listener = null;
        this.callback = null;
        this.hideMapButton = hideMapButton;   // 지도 보기 가리기
    }

    @Override
    public int getContentItemCount() {
        return this.locations.size();
    }

    @Override
    public int getHeaderItemCount() {
        // With no results the header row appears as the search tip, and any result removes it.
        return (this.locations.size() > 0 ? 0 : 1);
    }

    @Override
    public int getFooterItemCount() {
        // The footer always exists, even under an empty list, so the spinner can show in either
        // case.
        return 1;
    }

    @Override
    public void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder)holder).bind(position);
    }

    @Override
    public void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FooterViewHolder)holder).bind();
    }

    @Override
    public void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderViewHolder)holder).bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return (new ItemViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.recycler_item_search_location, parent, false)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        return (new FooterViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.recycler_item_search_location_footer, parent, false)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        return (new HeaderViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.recycler_item_search_location_header, parent, false)));
    }
    ////////////////////////////////////////////////////////////////////////

    public void setRefresh(boolean refresh) {
        // The footer is rebound only when the value actually changes, so repeated calls with the
        // same value cause no redraw.
        if (this.refreshing != refresh) {
            this.refreshing = refresh;
            notifyFooterItemChanged(0);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView deleteButton;
        private final TextView poiText;
        private final TextView roadText;
        private final TextView addressText;
        private final TextView mapButton;
        /**
         * Both fields are set on each bind, so the click handler acts on the row this holder
         * currently shows.
         */
        private int position;
        private Params item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.deleteButton = itemView.findViewById(ResourceIds.btn_delete);
            this.poiText = itemView.findViewById(ResourceIds.text_poi);
            this.roadText = itemView.findViewById(ResourceIds.text_road);
            this.addressText = itemView.findViewById(ResourceIds.text_address);
            this.mapButton = itemView.findViewById(ResourceIds.btn_map);
            this.deleteButton.setOnClickListener(this);
            this.mapButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public synchronized void bind(int position) {
            try
            {
                this.position = position;
                this.item = locations.get(position);

                final int nType = this.item.GetInt("Key_SearchLocationKey_nType");
                final String poi = SmartAppUtil.changeName(this.item.GetString("Key_LocationKey_sPoi"));
                final String address = SmartAppUtil.changeName(this.item.GetString("Key_LocationKey_sAddress"));
                final String road = SmartAppUtil.changeName(this.item.GetString("Key_LocationKey_sRoadAddress"));
                // Without a POI name, the address moves up to the main line and the address line
                // is hidden. An entry with only an address then shows one line, plus the road line
                // if there is one.
                if (TextUtils.isEmpty(poi)) {
                    this.poiText.setText(address);
                    this.addressText.setText("");
                    this.addressText.setVisibility(View.GONE);
                } else {
                    this.poiText.setText(poi);
                    this.addressText.setText(address);
                    this.addressText.setVisibility(View.VISIBLE);
                }

                if(TextUtils.isEmpty(road)){
                    this.roadText.setText("");
                    this.roadText.setVisibility(View.GONE);
                }else{
                    this.roadText.setText(road);
                    this.roadText.setVisibility(View.VISIBLE);
                }

                // The map button appears only in UI type "A", and there only when hideMapButton is
                // false; every other type hides it.
                if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    this.mapButton.setVisibility(hideMapButton ? View.GONE : View.VISIBLE);
                } else
                    this.mapButton.setVisibility(View.GONE);

                // Only entries with type 6 get a delete button. 6 is the same value onClick passes
                // to setLocation when saving.
                this.deleteButton.setVisibility((nType == 6) ? View.VISIBLE : View.GONE);
            }
            catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }

        @Override
        public void onClick(final View view) {
            // Row taps and map button taps share this path, and the delete button takes the else
            // branch.
            if (view == this.itemView || view.getId() == ResourceIds.btn_map) {
                // Copied to a final local, so the background task works on the item bound at click
                // time even if the holder is rebound meanwhile.
                final Params item = this.item;
                new BackgroundTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... params) {
                        try
                        {
                            // Runs off the UI thread. The dong id is read after app_check_address,
                            // and only a non-zero id leads to the save with type 6.
                            AppManager.getInstance().app_check_address(context, item);
                            if(item.GetInt("Key_LocationKey_nDongID") != 0) SessionManager.getInstance().getSqlManager().setLocation(6, item);  // 데이터베이스에 저장
                        }
                        catch (Throwable throwable) {
                            Logger.error(throwable);
                        }
                        return (null);
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        try
                        {
                            // The progress dialog from onPreExecute is dismissed first, even when
                            // no listener is set.
                            DialogHelper.dismissProgress();
                            if (listener != null)
                            {
                                // With a zero dong id nothing reaches the listener, so the tap
                                // only shows and closes the progress dialog.
                                if(item.GetInt("Key_LocationKey_nDongID") != 0) {
                                    if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                                        boolean showMap = true;
                                        // In type "A" with hideMapButton true, both a row tap and
                                        // a map tap give showMap true. With hideMapButton false, a
                                        // row tap gives false and a map tap gives true.
                                        if (!hideMapButton && view.getId() != ResourceIds.btn_map) showMap = false;
                                        listener.onLocation(showMap, item);

                                    } else if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                                        // Type "B" always asks for the map, and any other type
                                        // sends nothing.
                                        listener.onLocation(true, item);
                                    }
                                }
                            }
                        }
                        catch (Throwable throwable) {
                            Logger.error(throwable);
                        }
                    }

                    @Override
                    public void onPreExecute() {
                        DialogHelper.showProgress(context);
                    }
                }.execute();
            }
            else if (view.getId() == ResourceIds.btn_delete) {
                // Deletion is left to the callback; the adapter does not remove the item from its
                // own list.
                if (callback != null)
                    callback.onDelete(this.item);
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView messageText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            try
            {
                this.messageText = itemView.findViewById(ResourceIds.text_message);

                // The header height is the second value from DeviceUtils.displaySize minus the
                // padding dimension, so 1920 and 200 give 1720. A result of zero or less leaves
                // the layout height as inflated.
                int[] size = DeviceUtils.displaySize(context);
                int padding = context.getResources().getDimensionPixelSize(DimenRes.recycler_item_search_location_header_top_padding);
                int height = (size[1] - padding);
                if (height > 0) {
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    params.height = height;
                    itemView.setLayoutParams(params);
                    itemView.requestLayout();
                }
            }
            catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }

        public synchronized void bind() {
            Logger.debug("");
            try
            {
                // The tip text goes through DeviceUtils.applyTextStyle once per keyword string, in
                // bold, and each call returns the builder used by the next.
                SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(StringRes.word_search_example_desc));
                builder = DeviceUtils.applyTextStyle(builder, context.getString(StringRes.word_search_example_desc_key_01), Typeface.BOLD, false);
                builder = DeviceUtils.applyTextStyle(builder, context.getString(StringRes.word_search_example_desc_key_02), Typeface.BOLD, false);
                builder = DeviceUtils.applyTextStyle(builder, context.getString(StringRes.word_search_example_desc_key_03), Typeface.BOLD, false);
                builder = DeviceUtils.applyTextStyle(builder, context.getString(StringRes.word_search_example_desc_key_04), Typeface.BOLD, false);

               this.messageText.setText(builder);
            }
            catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private final ProgressBar spinner;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.spinner = itemView.findViewById(ResourceIds.progress_spinner);
        }

        public synchronized void bind() {
            // Visibility mirrors refreshing at bind time, which is why setRefresh has to rebind
            // the footer.
            this.spinner.setVisibility((refreshing) ? View.VISIBLE : View.GONE);
        }
    }
    ////////////////////////////////////////////////////////////////////////

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public void setCallback(DeleteCallback callback) {
        this.callback = callback;
    }

    public interface DeleteCallback {

        void onDelete(Params params);
    }
}
