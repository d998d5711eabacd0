/*
 * Shows call log entries, each a Params map, in a RecyclerView with two kinds of content row: date
 * section rows and message rows. getContentItemViewType picks the kind from the section key,
 * onCreateContentItemViewHolder inflates the matching layout, and onBindContentItemViewHolder
 * dispatches by holder class. When the list is empty, a single header row shows a stock empty
 * message instead, and there are never any footer rows. The items list is kept by reference and
 * not copied, so changes made to it elsewhere appear on the next count and bind.
 */
package app.call.ui2;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HeaderFooterAdapter;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;

import java.util.ArrayList;

public class CallLogAdapter extends HeaderFooterAdapter {

    private final Context context;
    private final ArrayList<Params> items;

    public CallLogAdapter(Context context, ArrayList<Params> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getContentItemCount() {
        return this.items.size();
    }

    @Override
    public int getHeaderItemCount() {
        // The header serves as an empty-state row: 0 entries give 1 header, and any entry removes
        // it.
        return (this.items.size() > 0) ? 0 : 1;
    }

    @Override
    public int getFooterItemCount() {
        return 0;
    }

    @Override
    public int getContentItemViewType(int position) {
        // The default 2 means a message row, and an entry with a non-empty section string becomes
        // a date row (1). If the lookup throws, the error is logged and the row falls back to a
        // message row.
        int type = 2;
        try
        {
            final Params item = this.items.get(position);
            if (!TextUtils.isEmpty(item.GetString("Key_CallLogKey_sSection")))
                type = 1;
        }
        catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return type;
    }

    @Override
    public void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, not the view type, chooses the bind path, so a holder of any other
        // class is left unbound.
        if(holder instanceof DateViewHolder)
            ((DateViewHolder)holder).bind(this.items.get(position));
        else if(holder instanceof MessageViewHolder)
            ((MessageViewHolder)holder).bind(this.items.get(position));
    }

    @Override
    public void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * The only header holder is the empty-state one made in onCreateHeaderItemViewHolder, so it is
     * cast without a check.
     */
    @Override
    public void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((EmptyViewHolder)holder).bind();

    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the date layout, and every other value, including the default 2, gets
        // the message layout.
        if(viewType == 1) {
            return (new DateViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.recycler_item_call_message_date, parent, false)));
        }else{
            return (new MessageViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.recycler_item_call_message, parent, false)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        // Pairs with getFooterItemCount returning 0.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        return (new EmptyViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.recycler_item_default_empty, parent, false)));
    }
    ////////////////////////////////////////////////////////////////////////

    public class DateViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);

            this.dateText = itemView.findViewById(ResourceIds.text_date);
        }

        /**
         * Shows the section string itself as the date text. A failure is logged and leaves the
         * earlier text in place.
         */
        public synchronized void bind(Params item) {
            try
            {
                this.dateText.setText(item.GetString("Key_CallLogKey_sSection"));
            }
            catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }

    }

    public class MessageViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView messageText;
        private final TextView linkText;
        private final TextView timeText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            this.messageText = itemView.findViewById(ResourceIds.text_message);
            this.linkText = itemView.findViewById(ResourceIds.text_link);
            this.timeText = itemView.findViewById(ResourceIds.text_time);
        }

        public synchronized void bind(Params item) {
            try
            {
                // The title and message fields are passed to AppUtils.formatJoinCData with a
                // newline separator to form one text.
                this.messageText.setText(AppUtils.formatJoinCData(item,"\n","Key_CallLogKey_sTitle", "Key_CallLogKey_sMessage"));

                final String linkTitle = item.GetString("Key_CallLogKey_sLinkTitle");
                final String linkUrl = item.GetString("Key_CallLogKey_sLinkUrl");
                // The link needs both a title and a URL. If either is empty, the text is cleared
                // and the view hidden, so a recycled holder does not keep showing an earlier
                // entry's link.
                if (TextUtils.isEmpty(linkTitle) || TextUtils.isEmpty(linkUrl)) {
                    this.linkText.setText("");
                    this.linkText.setVisibility(View.GONE);
                } else {
                    // Builds an anchor tag whose text is the title. Html.fromHtml turns it into a
                    // link span, and LinkMovementMethod makes that span respond to taps.
                    final String html = "<a href=\"" + linkUrl + "\">" + linkTitle + "</a>";
                    this.linkText.setText(Html.fromHtml(html));
                    this.linkText.setMovementMethod(LinkMovementMethod.getInstance());
                    this.linkText.setVisibility(View.VISIBLE);
                }

                final String time = item.GetString("Key_CallLogKey_sTime");
                this.timeText.setText(time);
                // The time line collapses when empty, so an entry without a time shows only its
                // message and link.
                this.timeText.setVisibility((TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE));
            }
            catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private final TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            this.emptyText = itemView.findViewById(ResourceIds.text_empty_message);
        }

        public synchronized void bind() {
            // Reads the empty message through the outer adapter's context, which is why this
            // holder is an inner class.
            this.emptyText.setText(context.getString(StringRes.message_empty_message));
        }
    }
    ////////////////////////////////////////////////////////////////////////
}
