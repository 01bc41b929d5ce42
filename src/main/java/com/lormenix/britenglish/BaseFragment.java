/*
 * Fragment base class that exposes its context and fragment manager through view-named accessors,
 * either of which may be null when detached.
 */
package com.lormenix.britenglish;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class BaseFragment extends Fragment {

    @Nullable
    public Context getViewContext() {
        return getContext();
    }

    @Nullable
    public FragmentManager getViewFragmentManager() {
        return getFragmentManager();
    }
}
