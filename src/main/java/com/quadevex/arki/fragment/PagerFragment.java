/*
 * Base for pager pages, offering an empty onPageCurrent hook that subclasses may override.
 */
package com.quadevex.arki.fragment;

import android.support.v4.app.Fragment;

public class PagerFragment extends Fragment {
    public void onPageCurrent() {

    }
}
