package app.games.ludogame.adapter;

import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v4.app.p;

import app.games.ludogame.board.BoardFragment;
import app.games.ludogame.board.ChatFragment;
import app.games.ludogame.board.LudoFragment;

public class ExtendedPagerAdapter extends p {
    private final boolean hasExtraPage;
    private static int pageCount = 2;
    private BoardFragment firstFragment;
    private LudoFragment secondFragment;
    private ChatFragment thirdFragment;
    public ExtendedPagerAdapter(l fm, boolean shouldExpectResults)
    {
        super(fm);
        // Fragments are created once; getFirstFragment returns the same object as page 0.
        hasExtraPage = shouldExpectResults;
        firstFragment = new BoardFragment();
        secondFragment = new LudoFragment();
        thirdFragment = new ChatFragment();
    }
    public BoardFragment getFirstFragment(){
        return firstFragment;
    }
    @Override
    public int b()
    {
        // 2 pages when hasExtraPage is true, else 1.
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
            // Page 1 is the ChatFragment.
            case 1: return thirdFragment;
            default: return null;
        }
    }
}
