/*
 * Wraps Android runtime permission handling: finding which permissions are still missing, asking
 * the system for them from an Activity or support Fragment, checking the grant results that come
 * back, and building and showing rationale text. Both request methods call getRequiredPermissions
 * first and request only the missing subset. The caller's request code is passed through so the
 * result callback can be matched, and verifyPermissions is meant for the grantResults array
 * delivered there. showRationalDialog lets the user open the app's system settings page when a
 * permission must be enabled by hand.
 */
package com.quadevex.arki.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.quadevex.arki.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PermissionUtil {

    private static final String TAG = PermissionUtil.class.getSimpleName();

    /**
     * Request codes used by the int-based getRationalMessage; the tens digit groups related
     * permissions (10x location, 11x contacts and call log, 12x SMS, 13x storage).
     */
    public static final int PERMISSION_ACCESS_COARSE_LOCATION = 100;
    public static final int PERMISSION_ACCESS_FINE_LOCATION = 101;
    public static final int PERMISSION_READ_CONTACTS = 110;
    public static final int PERMISSION_READ_CALL_LOG = 111;
    public static final int PERMISSION_RECEIVE_SMS = 120;
    public static final int PERMISSION_READ_SMS = 121;
    public static final int PERMISSION_READ_EXTERNAL_STORAGE = 130;
    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 131;

    /** Requests the permissions not granted yet; returns true when nothing had to be requested. */
    public static boolean checkAndRequestPermission(Activity activity, int permissionRequestCode, String... permissions) {
        boolean isExecute = true;
        String[] needToGrantPermissions = getRequiredPermissions(activity , permissions);

        // A destroyed Activity is not asked; in that case, as when nothing is missing, true is
        // returned and the same warning is logged.
        if(needToGrantPermissions.length > 0 && !activity.isDestroyed()) {
            isExecute = false;
            ActivityCompat.requestPermissions(activity, needToGrantPermissions, permissionRequestCode);
        } else {
            Log.w(TAG , "checkAndRequestPermission: no required permissions");
        }
        return isExecute;
    }

    /** Requests the permissions not granted yet; returns true when nothing had to be requested. */
    public static boolean checkAndRequestPermission(android.support.v4.app.Fragment fragment, int permissionRequestCode, String... permissions) {
        boolean isExecute = true;
        // Falls back to the host Activity when getContext() is null; if both are null, the empty
        // result makes the method return true without requesting.
        String[] needToGrantPermissions = getRequiredPermissions(fragment.getContext() != null ? fragment.getContext() : fragment.getActivity(), permissions);
        // Only a fragment attached to its host can request; the result then arrives in that
        // fragment's own onRequestPermissionsResult.
        if(needToGrantPermissions.length > 0 && fragment.isAdded()) {
            isExecute = false;
            fragment.requestPermissions(needToGrantPermissions, permissionRequestCode);
        }
        return isExecute;
    }

    /**
     * Returns the permissions not yet granted, in input order; a null context, an empty input or a
     * fully granted input all give an empty array.
     */
    public static String[] getRequiredPermissions(Context context, String... permissions) {
        List<String> permissionList = new ArrayList<String>();
        if(context == null) {
            return permissionList.toArray(new String[0]);
        }
        for(String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        return permissionList.toArray(new String[permissionList.size()]);
    }

    /**
     * True only when at least one result is present and every one is PERMISSION_GRANTED, so an
     * empty array gives false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        boolean result = false;
        if(grantResults.length >= 1) {
            result = true;
            for(int grantResult : grantResults) {
                if(grantResult != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Turns permission names into a comma-separated list of readable groups; the LinkedHashSet
     * merges permissions sharing a label and keeps first-seen order. Example: FINE_LOCATION,
     * READ_SMS, COARSE_LOCATION gives "Location, SMS". Unrecognized names are ignored, so input
     * with none known gives an empty string.
     */
    public static String getRationalMessage(String... code){
        StringBuilder rationalMessageBuilder = new StringBuilder();
        LinkedHashSet<String> permissionSet = new LinkedHashSet<>();
        for(String i : code){
            switch (i){
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    permissionSet.add("Location");
                    break;
                case Manifest.permission.READ_CONTACTS:
                    permissionSet.add("Read Contacts");
                    break;
                case Manifest.permission.READ_CALL_LOG:
                    permissionSet.add("Read Call Log");
                    break;
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.READ_SMS:
                    permissionSet.add("SMS");
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    permissionSet.add("Read And Write Storage");
                    break;
            }
        }

        // A ", " separator is added to every label except the last, found by comparing idx with
        // the set size.
        int idx = 0;
        for(String permission :permissionSet) {
            if(idx < permissionSet.size()-1) {
                permission = permission.concat(", ");
            }
            rationalMessageBuilder.append(permission);
            idx++;
        }
        return rationalMessageBuilder.toString();
    }

    /**
     * Maps a PERMISSION_* code to a label plus a fixed suffix through the three-argument overload;
     * an unknown code returns an empty string.
     */
    public static String getRationalMessage(Context context, int code){
        String rationalMessage = "";
        switch (code){
            case PERMISSION_ACCESS_COARSE_LOCATION :
                rationalMessage = getRationalMessage(context,"COARSE LOCATION","권한 필요");
                break;
            case PERMISSION_ACCESS_FINE_LOCATION:
                rationalMessage = getRationalMessage(context,"FINE LOCATION","권한 필요");
                break;
            case PERMISSION_READ_CONTACTS:
                rationalMessage = getRationalMessage(context,"READ CONTACTS","권한 필요");
                break;
            case PERMISSION_READ_CALL_LOG:
                rationalMessage = getRationalMessage(context,"READ CALL LOG","권한 필요");
                break;
            case PERMISSION_RECEIVE_SMS:
                rationalMessage = getRationalMessage(context,"RECEIVE SMS","권한 필요");
                break;
            case PERMISSION_READ_SMS:
                rationalMessage = getRationalMessage(context,"READ SMS","권한 필요");
                break;
            case PERMISSION_READ_EXTERNAL_STORAGE:
                rationalMessage = getRationalMessage(context,"READ EXTERNAL STORAGE","권한 필요");
                break;
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                rationalMessage = getRationalMessage(context,"WRITE EXTERNAL STORAGE","권한 필요");
                break;
        }
        return rationalMessage;
    }

    /**
     * Joins the two strings with a bare comma, e.g. ("READ SMS", x) gives "READ SMS,x".
     */
    public static String getRationalMessage(Context context, String rational, String permission){
        return new StringBuilder(rational).append(",").append(permission).toString();
    }

    /**
     * Resolves the string resource id, then delegates to the String overload.
     */
    public static void showRationalDialog(final Context context, int message) {
        showRationalDialog(context, context.getString(message));
    }

    /**
     * Cancel only dismisses the dialog; OK opens the system settings screen for this package so
     * the user can grant permissions there.
     */
    public static void showRationalDialog(final Context context, String message) {
        AlertDialog.Builder failDialog = new AlertDialog.Builder(context);
        failDialog.setMessage(message).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If no activity handles the per-app details screen, falls back to the general
                // list of applications in settings.
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    context.startActivity(intent);
                }
            }
        }).create().show();
    }
}
