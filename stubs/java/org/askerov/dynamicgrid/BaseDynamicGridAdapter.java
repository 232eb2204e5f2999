/*
 * Stand-in for org.askerov.dynamicgrid's BaseDynamicGridAdapter, which no registry serves: a list
 * adapter whose item ids stay with their items (the index at which each was first added), so a
 * click still tells which tile it was after the tiles were dragged into another order.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<Object> mItems = new ArrayList<>();
    private final HashMap<Object, Integer> mIds = new HashMap<>();

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        for (Object item : items) {
            mIds.put(item, mIds.size());
            mItems.add(item);
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mIds.get(mItems.get(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /** Moves the item at originalPosition to newPosition, as a drag over the grid does. */
    public void reorderItems(int originalPosition, int newPosition) {
        mItems.add(newPosition, mItems.remove(originalPosition));
        notifyDataSetChanged();
    }
}
