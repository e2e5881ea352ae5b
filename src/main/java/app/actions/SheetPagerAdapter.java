package app.actions;

import androidx.fragment.app.Fragment;

import com.fenvatra.bazicalc.CalcSheet;

public final class SheetPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {

    public SheetPagerAdapter(CalcSheet fa) {
        super(fa);
    }

    // number of pages
    @Override
    public final int getItemCount() {
        // Always four, whatever state the activity is in.
        return 4;
    }

    // Each page picks its own layout in CalendarFragment.onCreateView.
    @Override
    public final Fragment createFragment(int position) {
        return new CalendarFragment();
    }
}
