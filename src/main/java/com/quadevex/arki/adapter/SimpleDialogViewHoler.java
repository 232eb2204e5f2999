/*
 * Holds one dialog row: a label plus the command number, which is stored as the row view's tag. A
 * click reads the tag back and passes it to the listener given at construction.
 */
package com.quadevex.arki.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadevex.arki.R;

public class SimpleDialogViewHoler extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnViewHolderItemClickListener {
        void onViewHolderItemClick(int contentNo);
    }
    private OnViewHolderItemClickListener itemClickListener;
    private TextView itemTextView;

    public SimpleDialogViewHoler(View itemView, OnViewHolderItemClickListener clickListener) {
        super(itemView);

        this.itemClickListener = clickListener;
        this.itemTextView = (TextView) itemView.findViewById(R.id.simple_dialog_viewholder_text);
    }

    /**
     * The tag set here is what onClick later reads, so update must run before the row can be
     * clicked.
     */
    public void update(int contentNo, String str) {
        itemTextView.setText(str);
        itemView.setTag(contentNo);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag stored by update into the command number.
        itemClickListener.onViewHolderItemClick((int)v.getTag());
    }
}
