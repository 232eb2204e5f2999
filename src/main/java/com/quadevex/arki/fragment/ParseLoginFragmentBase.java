package com.quadevex.arki.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.quadevex.arki.util.FindMeOnLoadingListener;

/**
 * Base of the fragments that log in or sign up through Parse. It holds the loading, toast and
 * debug helpers they share. The loading calls reach the host only if it implements
 * FindMeOnLoadingListener; otherwise they do nothing.
 */
public class ParseLoginFragmentBase extends Fragment {
    protected FindMeOnLoadingListener onLoadingListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FindMeOnLoadingListener) {
            onLoadingListener = (FindMeOnLoadingListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onLoadingListener = null;
    }

    protected void showToast(int id) {
        Toast.makeText(getActivity(), id, Toast.LENGTH_LONG).show();
    }

    protected void loadingStart(boolean showSpinner) {
        if (onLoadingListener != null) {
            onLoadingListener.onLoadingStart(showSpinner);
        }
    }

    protected void loadingFinish() {
        if (onLoadingListener != null) {
            onLoadingListener.onLoadingFinish();
        }
    }

    protected void debugLog(String text) {
        Log.d(getClass().getSimpleName(), text);
    }

    /**
     * True once the host is gone or destroyed, so a late Parse callback can skip its UI work.
     */
    protected boolean isActivityDestroyed() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isDestroyed();
    }
}
