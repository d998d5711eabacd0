/*
 * Shows the saved locations as a list with one extra footer row for adding a bookmark. There are
 * no header rows, one content row per entry in bookmarks, and exactly one footer. Tapping a row
 * shows a progress dialog and passes the bookmark to AppManager's app_check_address in a
 * BackgroundTask. The dialog is then dismissed and the bookmark goes to the LocationListener. The
 * row's delete button and the footer's add button go to BookmarkCallback instead. Both receivers
 * are optional, and every use checks for null first.
 */
package app.call.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.smartapp.util.AppManager;

import java.util.ArrayList;

import app.call.DialogHelper;

import app.core2.Logger;
import app.core2.Params;

import app.widget2.LocationListener;

import app.adapter.HeaderFooterAdapter;

import app.res.LayoutRes;
import app.res.ResourceIds;

import app.task.BackgroundTask;

public class BookmarkLocationAdapter extends HeaderFooterAdapter {

    public final Context context;
    /**
     * Kept as given, not copied, and positions passed to bind index straight into it, so changes
     * to this list must be followed by the matching adapter notifications.
     */
    public final ArrayList<Params> bookmarks;
    public LocationListener listener;
    public BookmarkCallback callback;

    /**
     * Implemented by the screen that owns the data: addBookmark comes from the footer button, and
     * deleteBookmark receives the bookmark bound to the row whose delete button was pressed.
     */
    public interface BookmarkCallback {
        void addBookmark();

        void deleteBookmark(Params futils);
    }

    public BookmarkLocationAdapter(Context context, ArrayList<Params> bookmarks) {
        super();
        this.context = context;
        this.bookmarks = bookmarks;
        this.listener = null;
        this.callback = null;
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public void setCallback(BookmarkCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getHeaderItemCount() {
        // No header rows are requested, so the header hooks below return null and bind nothing.
        return 0;
    }

    @Override
    public int getContentItemCount() {
        return bookmarks.size();
    }

    @Override
    public int getFooterItemCount() {
        // One footer is counted even for an empty list: three bookmarks give three content rows
        // plus one add row, and zero give just the add row.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int view_type) {
        // Passing parent with attachToRoot false keeps the layout params from the XML and leaves
        // attaching the view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(LayoutRes.recycler_item_bookmark_location, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int view_type) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int view_type) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.recycler_item_bookmark_location_footer, parent, false);
        return new AddBookmarkViewHolder(view);
    }

    @Override
    public void onBindContentItemViewHolder(RecyclerView.ViewHolder view_holder, int i_Position) {
        ((LocationViewHolder) view_holder).bind(i_Position);
    }

    @Override
    public void onBindHeaderItemViewHolder(RecyclerView.ViewHolder view_holder, int i_Position) {

    }

    @Override
    public void onBindFooterItemViewHolder(RecyclerView.ViewHolder view_holder, int i_Position) {
        ((AddBookmarkViewHolder) view_holder).bind();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameView;
        public final TextView addressView;
        public final TextView roadView;
        public Params bookmark;

        public LocationViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(ResourceIds.text_name);
            addressView = (TextView) view.findViewById(ResourceIds.text_address);
            roadView = (TextView) view.findViewById(ResourceIds.text_road);

            // The delete button and the whole row share this one listener; onClick tells them
            // apart by the button id, then by comparing the view with itemView.
            view.findViewById(ResourceIds.btn_delete).setOnClickListener(this);
            view.setOnClickListener(this);
        }

        /**
         * Stores the looked-up bookmark so later clicks act on it. With an empty name, the address
         * moves into the name slot and the address line is hidden, so it is not shown twice. An
         * empty road hides its line, and texts are cleared so recycled rows keep no old values.
         */
        public synchronized void bind(int i_Position) {
            try {
                bookmark = bookmarks.get(i_Position);

                String name = bookmark.GetString("smartapp_sql_column_name");
                String address = bookmark.GetString("Key_LocationKey_sAddress");
                String road = bookmark.GetString("Key_LocationKey_sRoadAddress");

                if (TextUtils.isEmpty(name)) {
                    nameView.setText(address);
                    addressView.setText("");
                    addressView.setVisibility(View.GONE);
                } else {
                    nameView.setText(name);
                    addressView.setText(address);
                    addressView.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(road)) {
                    roadView.setText("");
                    roadView.setVisibility(View.GONE);
                } else {
                    roadView.setText(road);
                    roadView.setVisibility(View.VISIBLE);
                }
            } catch (Throwable e) {
                // Any failure, such as an out-of-range position, is only logged, so the row may
                // keep some text from its previous binding.
                Logger.error(e);
            }
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == ResourceIds.btn_delete) {
                    if (getCallback() != null) {
                        // Sends whatever bookmark this holder last bound; before any bind that is
                        // null.
                        getCallback().deleteBookmark(bookmark);
                    }
                } else if (view == itemView) {
                    // Copied into a final local so the background step and the post step use the
                    // bookmark tapped, even if the holder is rebound to another position before
                    // the task finishes.
                    final Params tapped = getBookmark();
                    new BackgroundTask<Void, Void, Void>() {
                        @Override
                        public void onPreExecute() {
                            DialogHelper.showProgress(getContext());
                        }
                        @Override
                        public Void doInBackground(Void... params) {
                            try {
                                // The bookmark is the one the holder was bound to at click time.
                                AppManager.getInstance().app_check_address(getContext(), tapped);
                            } catch (Throwable e) {
                                // A failed address check is only logged and doInBackground still
                                // returns, so the post step still closes the dialog and reports
                                // the bookmark.
                                Logger.error(e);
                            }
                            return null;
                        }
                        @Override
                        public void onPostExecute(Void result) {
                            try {
                                DialogHelper.dismissProgress();
                                if (getListener() != null) {
                                    // The tapped bookmark is reported with false as the first
                                    // argument, whether or not the check above succeeded.
                                    getListener().onLocation(false, tapped);
                                }
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        }
                    }.execute();
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        private Params getBookmark() {
            return bookmark;
        }
    }

    public class AddBookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddBookmarkViewHolder(View view) {
            super(view);
            view.findViewById(ResourceIds.btn_add_bookmark).setOnClickListener(this);
        }

        public synchronized void bind() {
            Logger.debug("");
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == ResourceIds.btn_add_bookmark) {
                    if (getCallback() != null) {
                        getCallback().addBookmark();
                    }
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Private accessors the inner holders use to reach the adapter's context, listener and
     * callback.
     */
    private Context getContext() {
        return context;
    }

    private LocationListener getListener() {
        return listener;
    }

    private BookmarkCallback getCallback() {
        return callback;
    }
}
