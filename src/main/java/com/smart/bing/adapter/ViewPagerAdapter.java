/*
 * Gives ViewPager2 its login pages. When App.overseas is set, there is only the email page;
 * otherwise the phone page is at 0 and the email page at 1. Each page is built with the
 * showVerificationCode flag given to the constructor. Created fragments are kept by position so
 * that getFragment can return them. If none is kept, getFragment looks the page up in the
 * FragmentManager by its tag.
 */
package com.smart.bing.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.smart.bing.application.App;
import com.smart.bing.fragment.login.LoginByEmailFragment;
import com.smart.bing.fragment.login.LoginByPhoneFragment;

import java.util.HashMap;
import java.util.Map;

public class ViewPagerAdapter extends FragmentStateAdapter {
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();
    private boolean showVerificationCode;
    private FragmentManager fragmentManager;

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, boolean showVerificationCode) {
        super(fragmentActivity);
        this.showVerificationCode = showVerificationCode;
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = null;
        // getItemCount gives 1 in overseas mode, so only position 0 is requested on this branch.
        if (App.overseas) {
            if (position == 0) {
                fragment = LoginByEmailFragment.newInstance(showVerificationCode);
            }
        } else {
            switch (position) {
                case 0:
                    fragment = LoginByPhoneFragment.newInstance(showVerificationCode);
                    break;
                case 1:
                    fragment = LoginByEmailFragment.newInstance(showVerificationCode);
                    break;
            }
        }
        // The map keeps the latest instance for each position and replaces it if the pager creates
        // that page again.
        fragmentMap.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // This count must match the branches in createFragment: 1 page overseas, 2 pages
        // otherwise.
        return App.overseas ? 1 : 2;
    }

    /**
     * Returns null for any position the pager has not created yet. Pages that the pager restored
     * after the activity was recreated are found by the tag it gives them, "f" + item id.
     */
    public Fragment getFragment(int position) {
        Fragment fragment = fragmentMap.get(position);
        // The default getItemId returns the position, so position 1 is looked up under the tag
        // "f1".
        return fragment != null ? fragment : fragmentManager.findFragmentByTag("f" + getItemId(position));
    }
}
