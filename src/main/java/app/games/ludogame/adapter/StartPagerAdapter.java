/*
 * Always pages two fragments, an OnlineFragment and a ChatFragment, each created once in the
 * constructor. getFirstFragment gives the host direct access to the same OnlineFragment instance
 * that position 0 displays.
 */
package app.games.ludogame.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.games.ludogame.board.ChatFragment;
import app.games.ludogame.board.OnlineFragment;

public class StartPagerAdapter extends FragmentPagerAdapter {
    private static int pageCount = 2;
    private OnlineFragment firstFragment;
    private ChatFragment secondFragment;

    public OnlineFragment getFirstFragment(){
        return firstFragment;
    }
    public StartPagerAdapter(FragmentManager fm)
    {
        super(fm);
        firstFragment = new OnlineFragment();
        secondFragment = new ChatFragment();

    }
    @Override
    public int getCount()
    {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is fixed at 2, so the pager only asks for positions 0 and 1, and the null
        // default is reached only by out-of-range calls.
        switch (position) {
            case 0: return firstFragment;
            case 1: return secondFragment;
            default: return null;
        }
    }
}
