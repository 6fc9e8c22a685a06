package com.smart.bing.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.bean.file.RingFileLabel;
import com.smart.bing.fragment.file.SleepLabelFragment;
import com.smart.bing.fragment.file.StepLabelFragment;
import com.smart.bing.fragment.file.WearLabelFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Three fixed pages: 0 is sleep, 1 is steps, 2 is wear. The map keeps the latest fragment built
 * for each page so its result can be read back.
 */
public class RingViewPagerAdapter extends FragmentStateAdapter {
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();
    private FragmentManager fragmentManager;

    public RingViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        RxBaseLazyFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new SleepLabelFragment();
                break;
            case 1:
                fragment = new StepLabelFragment();
                break;
            case 2:
                fragment = new WearLabelFragment();
                break;
        }
        // Overwritten whenever the pager builds the page again, so the map always points to the
        // newest instance.
        fragmentMap.put(position, fragment);
        return fragment;
    }

    /**
     * Returns a label with only the field for the given page filled in. A page that has not been
     * created yet, or an unknown id, gives an empty label. Pages that the pager restored after the
     * activity was recreated are found by the tag it gives them, "f" + item id.
     */
    public RingFileLabel getFileLabel(int currentId) {
        RingFileLabel fileLabel = new RingFileLabel();
        Fragment fragment = fragmentMap.get(currentId);
        if (fragment == null) {
            fragment = fragmentManager.findFragmentByTag("f" + getItemId(currentId));
        }
        if (currentId == 0 && fragment instanceof SleepLabelFragment) {
            fileLabel.set睡眠标签(((SleepLabelFragment) fragment).getSleepResult());
        }
        if (currentId == 1 && fragment instanceof StepLabelFragment) {
            fileLabel.set计步标签(((StepLabelFragment) fragment).getStepResult());
        }
        if (currentId == 2 && fragment instanceof WearLabelFragment) {
            fileLabel.set佩戴标签(((WearLabelFragment) fragment).getWearResult());
        }
        return fileLabel;
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
