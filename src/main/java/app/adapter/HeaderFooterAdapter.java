package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows are header rows, then content rows, then footer rows.
 * Subclasses give the three counts and build and bind each part; positions passed to them count
 * from the start of their own part. notify*Item* take such part positions too.
 */
public abstract class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// The part is kept in the view type's high bits, the subclass's own view type in the low ones.
	private static final int TYPE_HEADER = 0x10000000;
	private static final int TYPE_CONTENT = 0x20000000;
	private static final int TYPE_FOOTER = 0x30000000;
	private static final int TYPE_PART = 0x70000000;

	public abstract int getHeaderItemCount();

	public abstract int getContentItemCount();

	public abstract int getFooterItemCount();

	public int getHeaderItemViewType(int position) {
		return 0;
	}

	public int getContentItemViewType(int position) {
		return 0;
	}

	public int getFooterItemViewType(int position) {
		return 0;
	}

	public abstract RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType);

	public abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType);

	public abstract RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position);

	public abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position);

	public abstract void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override
	public int getItemCount() {
		return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		int headerCount = getHeaderItemCount();
		if (position < headerCount)
			return TYPE_HEADER | getHeaderItemViewType(position);
		int contentCount = getContentItemCount();
		if (position < headerCount + contentCount)
			return TYPE_CONTENT | getContentItemViewType(position - headerCount);
		return TYPE_FOOTER | getFooterItemViewType(position - headerCount - contentCount);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int type = viewType & ~TYPE_PART;
		switch (viewType & TYPE_PART) {
			case TYPE_HEADER:
				return onCreateHeaderItemViewHolder(parent, type);
			case TYPE_CONTENT:
				return onCreateContentItemViewHolder(parent, type);
			default:
				return onCreateFooterItemViewHolder(parent, type);
		}
	}

	// The part comes from the holder's view type, as in onCreateViewHolder: a subclass whose data
	// changes on another thread may give other counts here than for getItemViewType.
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int headerCount = getHeaderItemCount();
		int contentCount = getContentItemCount();
		switch (holder.getItemViewType() & TYPE_PART) {
			case TYPE_HEADER:
				onBindHeaderItemViewHolder(holder, position);
				break;
			case TYPE_CONTENT:
				onBindContentItemViewHolder(holder, position - headerCount);
				break;
			default:
				onBindFooterItemViewHolder(holder, position - headerCount - contentCount);
		}
	}

	public final void notifyContentItemChanged(int position) {
		notifyItemChanged(getHeaderItemCount() + position);
	}

	public final void notifyContentItemRangeInserted(int positionStart, int itemCount) {
		notifyItemRangeInserted(getHeaderItemCount() + positionStart, itemCount);
	}

	public final void notifyFooterItemChanged(int position) {
		notifyItemChanged(getHeaderItemCount() + getContentItemCount() + position);
	}
}
