/*
 * Declares an empty fragment that adds nothing to the platform Fragment class.
 */
package com.quadevex.arki.fragment.start;

import android.app.Fragment;

public class LoginFragment extends Fragment {

}
