/*
 * Pages an OnlineFriendFragment and, when hasExtraPage is set, a ChatFragment in a ViewPager. Both
 * fragment instances are built once in the constructor and reused on every getItem call.
 */
package app.games.ludogame.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.games.ludogame.board.ChatFragment;
import app.games.ludogame.board.OnlineFriendFragment;

public class ModePagerAdapter extends FragmentPagerAdapter {
    private final boolean hasExtraPage;
    private static int pageCount = 2;
    private OnlineFriendFragment firstFragment;
    private ChatFragment secondFragment;

    public ModePagerAdapter(FragmentManager fm, boolean hasExtraPage)
    {
        super(fm);
        this.hasExtraPage = hasExtraPage;
        firstFragment = new OnlineFriendFragment();
        secondFragment = new ChatFragment();

    }
    @Override
    public int getCount()
    {
        // pageCount is a static field shared by every instance of this adapter. Without the extra
        // page the pager requests only position 0.
        if(hasExtraPage){
            return pageCount;
        }else{
            return 1;
        }

    }

    @Override
    public Fragment getItem(int position) {
        // The count keeps requests to position 0 or 1, so the null default is reached only by
        // out-of-range calls.
        switch (position) {
            case 0: return firstFragment;
            case 1: return secondFragment;
            default: return null;
        }
    }
}
