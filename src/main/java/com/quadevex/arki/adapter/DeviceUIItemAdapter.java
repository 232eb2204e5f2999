/*
 * Shows a reorderable list of integer keys, and each row's label comes from the lookup table. It
 * implements ItemTouchHelperAdapter, so move and dismiss callbacks swap or remove entries in the
 * key list. That list is the caller's own object and changes in place. Row clicks report the row's
 * current adapter position to the listener.
 */
package com.quadevex.arki.adapter;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.devicesetting.DeviceUIConfigActivity;
import com.quadevex.arki.activity.devicesetting.helper.ItemTouchHelperAdapter;
import com.quadevex.arki.activity.devicesetting.helper.OnStartDragListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeviceUIItemAdapter extends RecyclerView.Adapter<DeviceUIViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Keys are kept in display order, and the text for each key comes from uiLookupTable. If a key
     * is missing from the table, HashMap.get returns null and the row is given null text.
     */
    private List<Integer> uiModeNameList;
    private HashMap<Integer, String> uiLookupTable;
    private final OnStartDragListener mDragStartListener;
    private final DeviceUIConfigActivity.OnItemClickListener itemClickListener;

    public DeviceUIItemAdapter(OnStartDragListener dragListener, List<Integer> names, HashMap<Integer, String> table, DeviceUIConfigActivity.OnItemClickListener itemClickListener) {

        mDragStartListener = dragListener;
        uiModeNameList = names;
        uiLookupTable = table;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public DeviceUIViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drag_recycleview_item, parent, false);

        return new DeviceUIViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DeviceUIViewHolder holder, final int position) {
        // The label is looked up through the key at this position, so after a swap, rebinding
        // shows the moved key's text.
        holder.textView.setText(uiLookupTable.get(uiModeNameList.get(position)));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // the row's position now: a drag moves rows without binding them again
                    itemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });


        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                }
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        return uiModeNameList.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // Swipe removal only happens while more than 5 items remain, so the list never drops below
        // 5 this way. Otherwise the item stays, its row is drawn again and a log line is written.
        if (getItemCount() > 5) {
            // For example, with 6 items a swipe removes one and leaves 5. The next swipe falls
            // into the else branch and the row is only rebound.
            uiModeNameList.remove(position);
            notifyItemRemoved(position);
        } else {
            notifyItemChanged(position);
            Log.w("DeviceUIItemAdapter", "onItemDismiss:");
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges only the two entries. A single call moving 0 to 3 swaps
        // entries 0 and 3 and does not shift the entries between them.
        Collections.swap(uiModeNameList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Returning true tells the caller the move was applied.
        return true;
    }


}
