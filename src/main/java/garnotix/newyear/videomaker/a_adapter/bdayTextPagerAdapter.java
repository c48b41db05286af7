/*
 * Maps pager positions to new text tool fragments: 0 is colour, 1 is settings and anything else is
 * font. The page count is fixed by the caller, and only the visible tab is resumed.
 */
package garnotix.newyear.videomaker.a_adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import garnotix.newyear.videomaker.b_class.TextColor;
import garnotix.newyear.videomaker.b_class.TextFont;
import garnotix.newyear.videomaker.b_class.TextSetting;

/**
 * The text screen's tabs: colour, settings and font.
 */
public class bdayTextPagerAdapter extends FragmentStatePagerAdapter {
    private final int tabCount;

    public bdayTextPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new TextColor();
        }
        if (position == 1) {
            return new TextSetting();
        }
        // Any position from 2 up gets the font tab, so any extra tabs would all show fonts.
        return new TextFont();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
