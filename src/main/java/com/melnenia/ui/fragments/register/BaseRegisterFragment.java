/*
 * Shows child fragments one at a time in a single container, adding each on first use and
 * afterwards switching with hide and show, so a child's view and state persist between switches.
 * The list of added fragments and the currently visible one are the shared state, and tryUpdate,
 * supplied by subclasses, runs after every committed switch.
 */
package com.melnenia.ui.fragments.register;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melnenia.ui.activities.fragments.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRegisterFragment extends BaseFragment {

    /**
     * Fragments already added to the container; membership decides between add and show.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    /**
     * The fragment currently visible, hidden by the next switch.
     */
    protected Fragment lastFragment;

    public abstract void tryUpdate();

    protected abstract int getFragmentContainer();

    // Adds the fragment on first use, otherwise shows it again; the previous one is hidden
    protected void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        if(!fragments.contains(fragment)) {
            ft.add(getFragmentContainer(), fragment);
            fragments.add(fragment);

            if(lastFragment != null) {
                ft.hide(lastFragment);
            }
        } else {
            // Reselecting the visible fragment returns before commit, so no transaction runs and
            // tryUpdate is not called.
            if(lastFragment.equals(fragment)) {
                return;
            }
            if(lastFragment != null) {
                ft.hide(lastFragment);
            }
            ft.show(fragment);
        }
        lastFragment = fragment;
        ft.commit();

        tryUpdate();
    }

}
