/*
 * Shows a list of integer commands as clickable text rows and reports the command of a tapped row
 * to one listener. Each row's text comes from looking up its command value in the map. Each view
 * holder gets its own small listener that forwards the tapped command number straight to the
 * adapter's listener. The row count always equals the size of the command list.
 */
package com.quadevex.arki.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevex.arki.R;

import java.util.HashMap;
import java.util.List;

public class SimpleDialogAdapter extends RecyclerView.Adapter<SimpleDialogViewHoler> {

    public interface OnDialogAdapterItemClickListener {
        void onDialogItemClick(int command);
    }

    private List<Integer> commandItemList;
    private HashMap<Integer, String> uiLookupTable;
    private OnDialogAdapterItemClickListener adapterItemClickListener;

    /**
     * The list and map are kept as given, so later changes to the list change what getItemCount
     * reports.
     */
    public SimpleDialogAdapter(List<Integer> itemList, HashMap<Integer, String> uiLookupTable, OnDialogAdapterItemClickListener adapterItemClickListener) {
        this.commandItemList = itemList;
        this.uiLookupTable = uiLookupTable;
        this.adapterItemClickListener = adapterItemClickListener;
    }

    @Override
    public SimpleDialogViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.dialog_simple_viewholder_layout, parent, false);
        // The adapter's listener is called without a null check, so the constructor must receive a
        // non-null one.
        return new SimpleDialogViewHoler(itemView, new SimpleDialogViewHoler.OnViewHolderItemClickListener() {
            @Override
            public void onViewHolderItemClick(int contentNo) {
                adapterItemClickListener.onDialogItemClick(contentNo);
            }
        });
    }

    @Override
    public void onBindViewHolder(SimpleDialogViewHoler holder, int position) {
        // The label is looked up by command value, not by position; a command missing from the map
        // yields null text.
        holder.update(commandItemList.get(position), uiLookupTable.get(commandItemList.get(position)));
    }

    @Override
    public int getItemCount() {
        return commandItemList.size();
    }
}
