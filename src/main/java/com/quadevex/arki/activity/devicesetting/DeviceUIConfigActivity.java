/*
 * Lets the user choose which mode fills each of five slots on the device's main screen, and writes
 * that choice back to the device over Bluetooth. onCreate builds a command-to-label map and a
 * default five-slot list from resources. onResume asks SyncPropertyManager to read the current
 * layout, and the handler copies bytes 2 to 6 of the reply into both slot lists. Tapping a row
 * opens a dialog of unused commands, and the pick replaces that slot. On back, if the slots differ
 * from the last read, the reply packet is reused with new slot bytes and sent, and the next
 * SUCCESS message closes the screen.
 */
package com.quadevex.arki.activity.devicesetting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.devicesetting.helper.OnStartDragListener;
import com.quadevex.arki.activity.devicesetting.helper.SimpleItemTouchHelperCallback;
import com.quadevex.arki.adapter.DeviceUIItemAdapter;
import com.quadevex.arki.adapter.SimpleDialogAdapter;
import com.quadevex.arki.adapter.SimpleDividerItemDecoration;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * This class is for setting the order of the mode in device main UI
 */

public class DeviceUIConfigActivity extends AppCompatActivity implements OnStartDragListener {
    private static final String TAG = DeviceUIConfigActivity.class.getSimpleName();

    private Context ctx;

    /**
     * Preference key under which the device address is stored; both the read and the write look it
     * up.
     */
    private static final String ADDRESS_PREFERENCE = "ZIKTOADDRESS";

    /**
     * Message codes the handler switches on; any other what value goes to the default Handler
     * behaviour.
     */
    private static final int SUCCESS = 10001;
    private static final int FAILED = 20001;

    private RecyclerView uiRecyclerView;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * isEditMode gates onStartDrag; isBackPressed tells the SUCCESS branch that the reply answers
     * the upload made on leaving, so it should finish the screen.
     */
    private boolean isEditMode;
    private boolean isBackPressed;

    private DeviceUIItemAdapter uiItemAdapter;
    private OnItemClickListener itemClickListener;

    /**
     * Maps each command value to its label string; both the row adapter and the dialog adapter
     * receive it.
     */
    private HashMap<Integer, String> configModelMap;

    private int[] configCommands;

    /**
     * itemFromServer is the last slot order read from the device and is the baseline for change
     * checks; userSettingItem is what the rows show and the user edits.
     */
    private LinkedList<Integer> itemFromServer;
    private LinkedList<Integer> userSettingItem;

    /**
     * Last packet received in a SUCCESS message, kept as the template for the 20-byte write, in
     * which only bytes 2 to 6 are replaced.
     */
    private LinkedList<Byte> neededProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_uiconfig);

        ctx = this;

        isEditMode = false;
        isBackPressed = false;
        // Must run before initView, because the adapter is built with userSettingItem and
        // configModelMap.
        initConfigDataType();
        initToolbar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The overlay is removed by the SUCCESS or FAILED branch of handler, or below if the read
        // can't start.
        showProgress();
        try {
            getDeviceUIConfiguration();
        } catch (SyncStateWaitException e) {
            hideProgress();
            Toast.makeText(this, "Sync failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //To check if the setting value has been changed
        if (itemFromServer != null) {
            isBackPressed = true;
            // Only an actual change triggers a write; with no change the screen closes at once.
            if (!isSettingSameWithPrevious()) {
                byte[] protocol = new byte[20];
                int i = 0;
                // Copies the last packet into a 20-byte buffer, then overwrites bytes 2 to 6 with
                // the five slots; the (byte) cast keeps only the low 8 bits of each command value.
                for (byte b : neededProtocol) {
                    protocol[i++] = b;
                }
                protocol[2] = (byte) userSettingItem.get(0).intValue();
                protocol[3] = (byte) userSettingItem.get(1).intValue();
                protocol[4] = (byte) userSettingItem.get(2).intValue();
                protocol[5] = (byte) userSettingItem.get(3).intValue();
                protocol[6] = (byte) userSettingItem.get(4).intValue();

                // The overlay stays until the handler's SUCCESS branch finishes the activity or
                // its FAILED branch closes it.
                showProgress();
                setDeviceUIConfiguration(protocol);
            } else {
                super.onBackPressed();
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow goes through onBackPressed, so it also gets the change check
            // and upload.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (isEditMode) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    /**
     * Compares the lists position by position, and the Integer from get is unboxed, so values
     * compare numerically. Example: baseline [1,2,3,4,5] and edits [1,2,4,3,5] differ at index 2,
     * so this returns false. It walks the length of itemFromServer, so userSettingItem must be at
     * least as long.
     */
    private boolean isSettingSameWithPrevious() {
        int index = 0;
        for (int command : itemFromServer) {
            if (command != userSettingItem.get(index))
                return false;

            index = index + 1;
        }
        return true;
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.deviceactivity_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The action bar title is blanked because the activity title is shown in the toolbar's own
        // TextView with a custom font.
        actionBar.setTitle("");

        final TextView titleText = (TextView) toolbar.findViewById(R.id.deviceactivity_maintitle);
        titleText.setText(getTitle());
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", titleText);
    }

    private void initView() {
        uiRecyclerView = (RecyclerView) findViewById(R.id.deviceui_recyclerview);
        uiRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        uiRecyclerView.setHasFixedSize(true);

        itemClickListener = new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                initDialog(makeSelectableList(), position);
            }
        };

        // The adapter holds this same userSettingItem list, so slot changes made elsewhere show
        // after notifyDataSetChanged.
        uiItemAdapter = new DeviceUIItemAdapter(this, userSettingItem, configModelMap, itemClickListener);
        uiRecyclerView.setAdapter(uiItemAdapter);

        Drawable divider;
        // Above Lollipop the themed getDrawable overload is used; older versions take the
        // one-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            divider = getResources().getDrawable(R.drawable.recyclerview_divider, null);
        else
            divider = getResources().getDrawable(R.drawable.recyclerview_divider);

        RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration(ctx, 1, divider);
        uiRecyclerView.addItemDecoration(itemDecoration);

        // The callback wraps the adapter, which receives the drag moves; drags themselves are
        // started through onStartDrag.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(uiItemAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(uiRecyclerView);
    }


    /**
     * Passes handler so the device's reply can be delivered back to this screen; a
     * SyncStateWaitException means the read did not start.
     */
    private void getDeviceUIConfiguration() throws SyncStateWaitException {
        String address = DATAUTIL.getStringPreference(ctx, ADDRESS_PREFERENCE);
        SyncPropertyManager.getInstance().connectAndCheckWalkUIConfiguration(address, handler);
    }

    private void setDeviceUIConfiguration(byte[] protocol) {
        String address = DATAUTIL.getStringPreference(ctx, ADDRESS_PREFERENCE);
        try {
            SyncPropertyManager.getInstance().connectAndSetWalkUIConfiguration(address, handler, protocol);
        } catch (SyncStateWaitException e) {
            // Sends the failure through handler so the overlay is removed and the screen closes
            // the same way as after a failed reply.
            handler.sendEmptyMessage(FAILED);
            Toast.makeText(this, "Sync failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    Log.w(TAG, "success!!");

                    // msg.obj must be a LinkedList<Byte> with at least seven entries, of which
                    // entries 2 to 6 are the slot commands. Byte.intValue sign-extends, so a byte
                    // above 127 becomes a negative int.
                    neededProtocol = (LinkedList<Byte>) msg.obj;

                    // edited is computed before itemFromServer is overwritten, so it compares the
                    // user's list with the previous baseline.
                    boolean edited = !isSettingSameWithPrevious();
                    itemFromServer.clear();
                    itemFromServer.add(neededProtocol.get(2).intValue());
                    itemFromServer.add(neededProtocol.get(3).intValue());
                    itemFromServer.add(neededProtocol.get(4).intValue());
                    itemFromServer.add(neededProtocol.get(5).intValue());
                    itemFromServer.add(neededProtocol.get(6).intValue());

                    // Both lists come from the same bytes unless the user has unsent edits.
                    // itemFromServer stays the baseline for the change check when going back.
                    if (!edited) {
                        userSettingItem.clear();
                        userSettingItem.add(neededProtocol.get(2).intValue());
                        userSettingItem.add(neededProtocol.get(3).intValue());
                        userSettingItem.add(neededProtocol.get(4).intValue());
                        userSettingItem.add(neededProtocol.get(5).intValue());
                        userSettingItem.add(neededProtocol.get(6).intValue());
                    }

                    uiItemAdapter.notifyDataSetChanged();


                    hideProgress();

                    // After the upload made in onBackPressed, this reply closes the screen; the
                    // flag is cleared first.
                    if (isBackPressed) {
                        isBackPressed = false;
                        finish();
                    }
                    break;
                // A failure closes the screen whether it came from the read in onResume or the
                // write on back.
                case FAILED:
                    hideProgress();
                    Toast.makeText(DeviceUIConfigActivity.this, "Failed to get data. try again.", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Adds a full-size overlay on top of the content root; its touch listener consumes every
     * event, so the rows beneath can't be tapped or dragged.
     */
    private void showProgress() {
        FrameLayout rootLayout = (FrameLayout) findViewById(android.R.id.content);

        final View progressView = LayoutInflater.from(ctx).inflate(R.layout.view_layout_progress, rootLayout, false);
        progressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progressView.setTag("Progress");
        rootLayout.addView(progressView);
    }

    /**
     * Removes whatever view is last in the content root. That is the overlay only if showProgress
     * ran and nothing was added since; a call without a matching showProgress removes the screen's
     * own layout.
     */
    private void hideProgress() {
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        vg.removeViewAt(vg.getChildCount() - 1);
    }

    /**
     * Pairs device_ui_type and device_ui_command by index, so command i gets label i. The loop
     * runs over the label array, so the command array must be at least as long.
     */
    private void initConfigDataType() {
        configModelMap = new HashMap<>();

        String[] configs = getResources().getStringArray(R.array.device_ui_type);
        configCommands = getResources().getIntArray(R.array.device_ui_command);

        for (int i = 0; i < configs.length; i++) {
            String config = configs[i];
            int command = configCommands[i];

            configModelMap.put(command, config);
        }

        itemFromServer = new LinkedList<>();
        int index = 0;
        // The first five commands become the default slots until a reply arrives; with fewer than
        // five commands the list is shorter.
        for (int item : configCommands) {
            if (index >= 5)
                break;

            Integer itemInt = new Integer(item);
            itemFromServer.add(itemInt);
            index++;
        }

        //Separate list so user edits don't change the server values
        userSettingItem = new LinkedList<>(itemFromServer);
    }

    /**
     * Returns the commands not used in any slot, in resource order. Example: commands
     * [10,20,30,40,50,60,70] with slots [10,20,30,40,50] give [60,70].
     */
    private LinkedList<Integer> makeSelectableList() {
        LinkedList<Integer> result = new LinkedList<>();

        for (int command : configCommands) {
            if (!userSettingItem.contains(command)) {
                result.add(command);
            }
        }

        for (int item : result) {
            Log.w(TAG, "makeSelectableList: item:: " + configModelMap.get(item));
        }
        return result;
    }

    /**
     * Lists commandListItem; picking one replaces the slot at currentPosition, so the chosen
     * command drops out of the selectable list next time.
     */
    private void initDialog(LinkedList<Integer> commandListItem, final int currentPosition) {
        final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_with_recyclerview, null, false);

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(dialogView);

        RecyclerView dialogRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerview_in_dialog);
        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        dialogRecyclerView.setHasFixedSize(true);
        SimpleDialogAdapter dialogAdapter = new SimpleDialogAdapter(commandListItem, configModelMap, new SimpleDialogAdapter.OnDialogAdapterItemClickListener() {
            @Override
            public void onDialogItemClick(int command) {
                Log.w(TAG, "onDialogItemClick item:: " + command);
                dialog.dismiss();
                userSettingItem.set(currentPosition, command);
                uiItemAdapter.notifyDataSetChanged();
            }
        });
        dialogRecyclerView.setAdapter(dialogAdapter);

        // Dialog height is 58dp per item converted to pixels, so three choices give 174dp; an
        // empty list gives zero height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, COMMONUTIL.getPixelFromDP(this, commandListItem.size() * 58));
        dialog.show();
    }

    /**
     * Row tap callback handed to the adapter; position is the slot index that the dialog's pick
     * replaces.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

}
