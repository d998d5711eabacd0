package recycler;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A ViewPager adapter that works with view holders the way a RecyclerView adapter does: a page
 * leaving the pager keeps its holder, per view type, for the next page of that type.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    public static class ViewHolder {
        public final View itemView;
        public final int viewType;

        public ViewHolder(View itemView, int viewType) {
            this.itemView = itemView;
            this.viewType = viewType;
        }
    }

    private final SparseArray<ArrayList<ViewHolder>> recycled = new SparseArray<>();

    public int getViewType(int position) {
        return 0;
    }

    public abstract ViewHolder createViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(ViewHolder holder, int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final int viewType = getViewType(position);
        final ArrayList<ViewHolder> pool = recycled.get(viewType);
        final ViewHolder holder = (pool != null && !pool.isEmpty())
                ? pool.remove(pool.size() - 1)
                : createViewHolder(container, viewType);
        bindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        final ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        ArrayList<ViewHolder> pool = recycled.get(holder.viewType);
        if (pool == null) {
            pool = new ArrayList<>();
            recycled.put(holder.viewType, pool);
        }
        pool.add(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, since a page's type can change with the data.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
