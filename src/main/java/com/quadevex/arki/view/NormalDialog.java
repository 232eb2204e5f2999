/*
 * Shows a title-less dialog listing the given strings, one row each, with a custom font. Tapping a
 * row passes its position to the listener supplied at construction and then dismisses the dialog.
 */
package com.quadevex.arki.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;

import java.util.List;

public class NormalDialog extends Dialog {
    private Context ctx;
    /**
     * Row texts in display order; a row's position in the list is the index reported to the
     * listener.
     */
    private List<String> strArrResource;
    /**
     * Called once per tap; it must be non-null, because onItemClick calls it without a check.
     */
    private INormalDialogSelectItemListener itemSelectListener;

    public NormalDialog(Context context, List<String> strArrResource, INormalDialogSelectItemListener listener) {
        super(context);
        ctx = context;
        this.strArrResource = strArrResource;
        itemSelectListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which a window feature request must precede.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.terms_and_policy_layout);

        ListView listview = (ListView) findViewById(R.id.terms_of_policy_listview);
        // Rows use the platform one-line item layout, filled by TermsAdapter from strArrResource.
        TermsAdapter adapter = new TermsAdapter(ctx, android.R.layout.simple_list_item_1, strArrResource);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, so it sees the dialog still showing.
                itemSelectListener.onClicked(position);
                NormalDialog.this.dismiss();
            }
        });
    }

    /**
     * Binds each string to the text1 view of the platform item layout and sets the font on it.
     */
    private class TermsAdapter extends ArrayAdapter<String> {
        private List<String> termsArr;

        public TermsAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            this.termsArr = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its text and font are reset, which avoids
            // inflating a new row for each scroll.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView textview = (TextView) convertView.findViewById(android.R.id.text1);
            textview.setText(termsArr.get(position));
            // Called on every bind, including reused rows, so each row always ends up with the
            // custom font.
            COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", textview);
            return convertView;
        }
    }

    /**
     * Receives the zero-based index of the tapped row, matching its index in the list given to the
     * dialog.
     */
    public interface INormalDialogSelectItemListener {
        void onClicked(int position);
    }
}
