/*
 * Pages two tabs, gaps and suggestions and employment history, each a fragment fed the lists
 * passed to the constructor. A fragment may be created fresh by getItem or restored by the
 * FragmentManager. hold records either kind in the two typed fields and gives it the current list,
 * and instantiateItem also keeps each page in a SparseArray by position. refresh then calls each
 * fragment's reload method through those two fields.
 */
package app.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model2.EmploymentGap;
import app.model2.EmploymentHistory;

import com.velravia.mapp.activity.EmploymentGapsFragment;
import com.velravia.mapp.activity.GapsProvidedByDriverFragment;

import java.util.ArrayList;

public class GapTabsAdapter extends FragmentStatePagerAdapter {
    ArrayList<EmploymentGap> gaps;
    ArrayList<EmploymentHistory> employments;
    String[] titles;
    /**
     * Filled only in instantiateItem, so getFragment returns null for a page not yet instantiated.
     */
    SparseArray<Fragment> fragments;
    EmploymentGapsFragment gapsFragment;
    GapsProvidedByDriverFragment employmentFragment;

    public GapTabsAdapter(FragmentManager fm, ArrayList<EmploymentGap> gaps, ArrayList<EmploymentHistory> employments) {
        super(fm);
        this.gaps = gaps;
        this.employments = employments;
        titles = new String[]{"Gaps / Suggestions","Employment History"};
        fragments = new SparseArray<Fragment>();
        // Fragments the manager already holds, as after the activity is recreated, are registered
        // here so the typed fields point at them before any page is instantiated.
        for (Fragment fragment : fm.getFragments()) {
            hold(fragment);
        }
    }

    public Fragment getFragment(int position){
        return fragments.get(position);
    }

    /**
     * Both tabs must have been instantiated first, since the two fragment fields are only set in
     * getItem and instantiateItem, or in the constructor for the fragments the manager restored.
     */
    public void refresh(){
        gapsFragment.refreshList();
        employmentFragment.refreshGaps();
    }

    @Override
    public int getCount() {
        // Fixed at two to match titles; getPageTitle with any other position throws
        // ArrayIndexOutOfBoundsException.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                gapsFragment = new EmploymentGapsFragment();
                gapsFragment.setGaps(gaps);
                return gapsFragment;
            case 1:
                employmentFragment = new GapsProvidedByDriverFragment();
                employmentFragment.setGaps(employments);
                return employmentFragment;
        }
        // Not reached for 0 or 1, the only positions getCount allows.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns a restored fragment when one exists and otherwise the one from
        // getItem; hold runs again so either kind gets the lists.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position,fragment);
        hold(fragment);
        return fragment;
    }

    private void hold(Fragment fragment) {
        if (fragment instanceof EmploymentGapsFragment) {
            gapsFragment = (EmploymentGapsFragment) fragment;
            gapsFragment.setGaps(gaps);
        } else if (fragment instanceof GapsProvidedByDriverFragment) {
            employmentFragment = (GapsProvidedByDriverFragment) fragment;
            employmentFragment.setGaps(employments);
        }
    }
}
