/*
 * Fills a recycling pager with event banners, or with one placeholder page when there are no
 * events. The page count and view type come only from whether events is empty. Type 1 pages show a
 * banner image and a button. On failure the image is cleared to a transparent drawable and an
 * error message is shown. The button sends the page's event to the optional OnEventListener.
 */
package app.call.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.util.ArrayList;

import app.core2.Logger;
import app.core2.Params;

import recycler.RecyclingPagerAdapter;

import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.Drawables;

import app.rallator.AppConstants;

/**
 * 이벤트 배너 View 처리하는 adapter
 */
public class CallEventPagerAdapter extends RecyclingPagerAdapter {

    public final Context context;
    /**
     * Kept as given, not copied; its size decides both the page count and which layout every page
     * uses.
     */
    public final ArrayList<Params> events;
    public OnEventListener callback;

    public interface OnEventListener {
        void onEvent(Params futils);
    }

    public CallEventPagerAdapter(Context context, ArrayList<Params> events) {
        super();
        this.context = context;
        this.events = events;
        this.callback = null;
    }

    public void setCallback(OnEventListener callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // The pager never gets zero pages. For example, 0 events give 1 placeholder page, and 3
        // events give 3 banner pages.
        return (events.size() > 0) ? events.size() : 1;
    }

    @Override
    public int getViewType(int i_Position) {
        // The type ignores the position: a non-empty list makes every page type 1 (banner), and an
        // empty one makes its only page type 2 (placeholder).
        return (events.size() > 0) ? 1 : 2;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int view_type) {
        if (view_type == 1) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.pager_item_call_event, parent, false);
            return new EventViewHolder(view, view_type);
        } else if (view_type == 2) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.pager_item_call_event_footer, parent, false);
            return new FooterViewHolder(view, view_type);
        }
        // getViewType only returns 1 or 2, so this null is reached only for some other type.
        return null;
    }

    @Override
    public void bindViewHolder(ViewHolder view_holder, int i_Position) {
        try {
            // events.get is reached only for banner holders, which are created only while the list
            // is non-empty, so the position is a real event index.
            if (view_holder instanceof EventViewHolder) {
                ((EventViewHolder) view_holder).bind(events.get(i_Position));
            } else if (view_holder instanceof FooterViewHolder) {
                ((FooterViewHolder) view_holder).bind();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public class EventViewHolder extends ViewHolder implements View.OnClickListener {
        public final ImageView image;
        public final Button button;
        public final TextView message;
        public Params event;

        public EventViewHolder(View view, int viewType) {
            super(view, viewType);
            image = (ImageView) view.findViewById(ResourceIds.image_event);
            button = (Button) view.findViewById(ResourceIds.btn_event);
            // Only the button is clickable; a tap elsewhere on the banner does nothing.
            button.setOnClickListener(this);
            message = (TextView) view.findViewById(ResourceIds.message_fail_image_load);
        }

        /**
         * Replaces whatever image was showing with a transparent drawable and reveals the error
         * text.
         */
        private void showLoadError() {
            image.setImageResource(Drawables.transparent);
            message.setVisibility(View.VISIBLE);
        }

        public synchronized void bind(Params event) {
            try {
                this.event = event;
                // Hidden at every bind so a recycled page does not keep the previous banner's
                // error message.
                message.setVisibility(View.GONE);

                // The banner image is loaded only for the RallaTor service type. Other types
                // leave the image view as it was.
                if (SessionManager.getInstance().getServiceType() == AppConstants.RallaTor) {
                    // showLoadError is passed as the Runnable for the image call, with FitCenter
                    // scaling the image to fit inside the view.
                    SmartAppUtil.setImage(image,
                            event.GetString("Key_EventKey_sImageUrl"),
                            new FitCenter(),
                            () -> showLoadError());
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == ResourceIds.btn_event) {
                if (getCallback() != null) {
                    // Sends the event from the last bind, or null if the page was never bound.
                    getCallback().onEvent(event);
                }
            }
        }
    }

    public class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View view, int viewType) {
            super(view, viewType);
        }

        public synchronized void bind() {
            Logger.debug("");
        }
    }

    private OnEventListener getCallback() {
        return callback;
    }
}
