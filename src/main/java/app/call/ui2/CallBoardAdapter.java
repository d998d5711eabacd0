/*
 * Shows a flat list of board items, one row per entry, each showing the item's title. Every
 * position uses the same layout and holder. A tap on a row sends the bound item to the optional
 * CallBoardCallback. There are no header or footer rows, and the item count is just the list size.
 */
package app.call.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.core2.Logger;
import app.core2.Params;

import app.res.LayoutRes;
import app.res.ResourceIds;

public class CallBoardAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final ArrayList<Params> items;
    public CallBoardCallback callback;

    public interface CallBoardCallback {
        void onBoard(Params futils);
    }

    public CallBoardAdapter(Context context, ArrayList<Params> items) {
        super();
        this.context = context;
        this.items = items;
        this.callback = null;
    }

    public void setCallback(CallBoardCallback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i_ViewType) {
        // The view type is ignored because every row has the same layout.
        View view = LayoutInflater.from(context).inflate(LayoutRes.recycler_item_call_board, parent, false);
        return new CallBoardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i_Position) {
        // onCreateViewHolder only ever creates CallBoardViewHolder, so this check passes for every
        // holder it made.
        if (holder instanceof CallBoardViewHolder) {
            ((CallBoardViewHolder) holder).bind(items.get(i_Position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CallBoardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleView;

        public Params item;

        public CallBoardViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(ResourceIds.text_title);
            view.setOnClickListener(this);
        }

        public synchronized void bind(Params item) {
            try {
                // The item is stored before the title is set, so a tap still reports this item
                // even if reading the title throws.
                this.item = item;
                titleView.setText(item.GetString("Key_CallBoardKey_sTitle"));
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        @Override
        public void onClick(View view) {
            try {
                if (view == itemView) {
                    if (getCallback() != null) {
                        // Reports the item from the last bind; a holder that was never bound
                        // reports null.
                        getCallback().onBoard(item);
                    }
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

    }

    private CallBoardCallback getCallback() {
        return callback;
    }
}
