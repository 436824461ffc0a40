/*
 * Feeds a ViewPager2 with exactly two pages, a duty page and a driving page. Each page receives
 * its own list through fragment arguments.
 */
package app.cyclelimit;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velravia.mapp.ixletro.model.cyclelimitdetails.CommonCycleLimitDetails;

import java.util.ArrayList;

public final class LogsPagerAdapter extends FragmentStateAdapter {

    private final ArrayList<CommonCycleLimitDetails> onDutyList;
    private final ArrayList<CommonCycleLimitDetails> onDrivingList;

    /**
     * Both lists are stored by reference and handed to a page when its fragment is created.
     */
    public LogsPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, ArrayList<CommonCycleLimitDetails> onDutyList, ArrayList<CommonCycleLimitDetails> onDrivingList) {
        super(fragmentManager, lifecycle);
        this.onDutyList = onDutyList;
        this.onDrivingList = onDrivingList;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                DutyFragment dutyFragment = new DutyFragment();
                Bundle dutyBundle = new Bundle();
                // Stored under "onDuty", so the page must read the same key; the items go in as
                // Parcelables.
                dutyBundle.putParcelableArrayList("onDuty", onDutyList);
                dutyFragment.setArguments(dutyBundle);
                fragment = dutyFragment;
                break;
            case 1:
                DrivingFragment drivingFragment = new DrivingFragment();
                Bundle drivingBundle = new Bundle();
                // Stored under "onDriving", the key the driving page must read.
                drivingBundle.putParcelableArrayList("onDriving", onDrivingList);
                drivingFragment.setArguments(drivingBundle);
                fragment = drivingFragment;
                break;
            // Unreachable while getItemCount returns 2; it would produce a duty page with no
            // arguments.
            default:
                fragment = new DutyFragment();
                break;
        }
        return fragment;
    }
}
