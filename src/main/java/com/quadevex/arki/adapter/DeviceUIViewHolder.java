/*
 * Holds one row's label and handle views, finds them once when the row is created and applies the
 * semibold font to the label.
 */
package com.quadevex.arki.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;

/**
 * View holder with a label and a "handle" view for a device UI item.
 */
public class DeviceUIViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;
    public ImageView handleView;

    /**
     * Looking the views up here means binding only sets their content and does not search the
     * layout again.
     */
    public DeviceUIViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.device_ui_text);
        handleView = (ImageView) itemView.findViewById(R.id.device_ui_handle);

        COMMONUTIL.setCustomFontToTextView(itemView.getContext(), "fonts/OpenSans-Semibold.ttf", textView);
    }
}
