/*
 * Shows a title-less help dialog whose layout is one of five resources picked by an integer type
 * given at construction. When created it inflates that layout, sets a font on the TextViews placed
 * directly in the content container, and wires the close button to dismiss the dialog.
 */
package com.quadevex.arki.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;

public class HelpDialog extends Dialog {
    /**
     * Kept to load the font asset for the help text in onCreate.
     */
    private Context ctx;
    /**
     * Selects the layout in onCreate: 0 to 4 each map to one resource.
     */
    private int helpType = 0;
    public HelpDialog(Context context, int helpType) {
        super(context);
        ctx = context;
        // The window feature has to be requested before any content is set, and onCreate sets the
        // content later, so the constructor is the place to request it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.helpType = helpType;
    }

    public HelpDialog(Context context, int themeResId, int helpType) {
        super(context, themeResId);
        ctx = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.helpType = helpType;
    }

    protected HelpDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int helpType) {
        super(context, cancelable, cancelListener);
        ctx = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.helpType = helpType;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts as the a-type layout so that a helpType outside 0 to 4 falls through the switch
        // and still shows that layout.
        int layoutResource = R.layout.help_dialog_layout_a_type;
        switch (this.helpType){
            case 0:
                layoutResource = R.layout.help_dialog_layout_a_type;
                break;
            case 1:
                layoutResource = R.layout.help_dialog_layout_b_type;
                break;
            case 2:
                layoutResource = R.layout.help_dialog_layout_c_type;
                break;
            case 3:
                layoutResource = R.layout.help_dialog_layout_d_type;
                break;
            case 4:
                layoutResource = R.layout.help_dialog_layout_e_type;
                break;
        }

        setContentView(layoutResource);

        // Every selectable layout must hold views with ids help_dialog_content_layout and
        // help_close_btn, because both lookups are used without a null check.
        ViewGroup contentLayout = (ViewGroup)findViewById(R.id.help_dialog_content_layout);

        // Walks only direct children, so a TextView nested inside another group in the container
        // keeps its own font.
        for (int i = 0; i < contentLayout.getChildCount(); i++){
            View view = contentLayout.getChildAt(i);
            if (view instanceof TextView){
                COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", (TextView)view);
            }
        }
        findViewById(R.id.help_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpDialog.this.dismiss();
            }
        });
    }
}
