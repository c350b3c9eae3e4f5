/*
 * Thin wrappers over a support FragmentManager. ensureTransaction begins a transaction,
 * detachFragment and attachFragment stage changes on it, and commitTransactions commits it;
 * nothing takes effect until that commit. replaceFragment does begin, replace and commit in a
 * single call.
 */
package br.com.nortevo.radiovida.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import br.com.nortevo.radiovida.fragments.BaseFragment;

public class FragmentUtils {

    /**
     * Each call begins a new transaction; the caller must commit it or the staged changes are
     * dropped.
     */
    public static FragmentTransaction ensureTransaction(FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction();
    }

    public static Fragment findFragment(FragmentManager fragmentManager, String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    public static void detachFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        fragmentTransaction.detach(fragment);
    }

    /**
     * A detached fragment is attached again, keeping its instance. A fragment never added is added
     * to the container under the tag.
     */
    public static void attachFragment(FragmentTransaction fragmentTransaction, int containerId, Fragment fragment, String tag) {
        // A detached fragment keeps its instance and state and only gets its view back. A fragment
        // that is already added and attached falls through both branches and nothing is staged.
        if (fragment.isDetached()) {
            fragmentTransaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            fragmentTransaction.add(containerId, fragment, tag);
        }
    }

    public static void commitTransactions(FragmentTransaction fragmentTransaction, boolean allowStateLoss) {
        // commitAllowingStateLoss does not throw after the activity has saved its state, but the
        // change can be lost on restore; commit throws IllegalStateException in that case.
        if (allowStateLoss) {
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction.commit();
        }
    }

    public static void replaceFragment(FragmentManager fragmentManager, BaseFragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = ensureTransaction(fragmentManager);
        // The fragment's tag names both the fragment and the back-stack entry, so findFragment
        // with that tag finds it again.
        fragmentTransaction.replace(containerId, fragment, fragment.getFragmentTag());
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.getFragmentTag());
        }
        // Always a plain commit, so calling this after the activity saved its state throws.
        fragmentTransaction.commit();
    }
}
