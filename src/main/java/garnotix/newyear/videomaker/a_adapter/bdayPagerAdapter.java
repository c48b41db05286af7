/*
 * Builds a fresh sticker fragment, chosen by position, each time the pager asks for a page, and
 * reports as many pages as the caller passed in. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only
 * the tab on screen is resumed.
 */
package garnotix.newyear.videomaker.a_adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import garnotix.newyear.videomaker.b_class.Sticker1;
import garnotix.newyear.videomaker.b_class.Sticker2;
import garnotix.newyear.videomaker.b_class.Sticker3;

/**
 * The sticker screen's three tabs of stickers.
 */
public class bdayPagerAdapter extends FragmentStatePagerAdapter {
    private final int tabCount;

    public bdayPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Sticker1();
            case 1:
                return new Sticker2();
            // Position 2 and any higher position get Sticker3, so a tab count above 3 repeats it.
            default:
                return new Sticker3();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
