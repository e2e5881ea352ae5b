package app.actions;

import com.fenvatra.bazicalc.CalcSheet;

public final class SheetPagerAdapter extends androidx.viewpager2.adapter.d_2 {

    public SheetPagerAdapter(CalcSheet fa) {
        super(fa);
    }

    // number of pages
    @Override
    public final int a() {
        // Always four, whatever state the activity is in.
        return 4;
    }
}
