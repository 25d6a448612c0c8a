package app.games.ludogame.adapter;

import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v4.app.p;

import app.games.ludogame.board.ChatFragment;
import app.games.ludogame.board.OnlineFriendFragment;

public class ModePagerAdapter extends p {
    private final boolean hasExtraPage;
    private static int pageCount = 2;
    private OnlineFriendFragment firstFragment;
    private ChatFragment secondFragment;

    /**
     * Both fragments are created once here, and the same instances are returned every time a page
     * asks for them.
     */
    public ModePagerAdapter(l fm, boolean shouldExpectResults)
    {
        super(fm);
        hasExtraPage = shouldExpectResults;
        firstFragment = new OnlineFriendFragment();
        secondFragment = new ChatFragment();

    }
    @Override
    public int b()
    {
        // 2 pages when hasExtraPage is true, otherwise 1, so page 1 is never requested.
        if(hasExtraPage){
            return pageCount;
        }else{
            return 1;
        }

    }

    @Override
    public g a(int position) {
        switch (position) {
            case 0: return firstFragment;
            case 1: return secondFragment;
            default: return null;
        }
    }
}
