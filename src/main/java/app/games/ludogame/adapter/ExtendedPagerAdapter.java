/*
 * Supplies pages to a ViewPager: a BoardFragment on its own, or the BoardFragment plus a
 * ChatFragment when hasExtraPage is set. The fragments are created once in the constructor, and
 * each getItem call returns the same instances.
 */
package app.games.ludogame.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.games.ludogame.board.BoardFragment;
import app.games.ludogame.board.ChatFragment;
import app.games.ludogame.board.LudoFragment;

public class ExtendedPagerAdapter extends FragmentPagerAdapter {
    private final boolean hasExtraPage;
    private static int pageCount = 2;
    private BoardFragment firstFragment;
    private LudoFragment ludoFragment;
    private ChatFragment chatFragment;
    public ExtendedPagerAdapter(FragmentManager fm, boolean hasExtraPage)
    {
        super(fm);
        this.hasExtraPage = hasExtraPage;
        firstFragment = new BoardFragment();
        ludoFragment = new LudoFragment();
        chatFragment = new ChatFragment();
    }
    /**
     * Gives the host the same BoardFragment instance that getItem(0) hands to the pager.
     */
    public BoardFragment getFirstFragment(){
        return firstFragment;
    }
    @Override
    public int getCount()
    {
        // With a count of 1 the pager only requests position 0, so the chat page is never shown.
        if(hasExtraPage){
            return pageCount;
        }else{
            return 1;
        }

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return firstFragment;
            case 1: return chatFragment;
            default: return null;
        }
    }
}
