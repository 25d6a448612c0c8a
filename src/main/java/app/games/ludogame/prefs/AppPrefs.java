/*
 * Static getters and setters over SharedPreferences for settings, names, coins, rewards, rank and
 * scores. Almost every method opens the private file named by spLd afresh and reads or writes one
 * key with a fixed default, so a value written anywhere is seen on the next call. The daily reward
 * and reward count live instead in the default shared preferences, a different file from the rest.
 * Most setters use apply, which updates memory at once and writes to disk in the background, while
 * the reward setters use commit, which writes before returning. No call order is needed, and an
 * unset key just yields its default.
 */
package app.games.ludogame.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.games.ludogame.LudoApplication;

public class AppPrefs {

    /**
     * Overwritten by every call, so these static handles only hold the last file and editor used
     * and carry nothing from one method to another.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /*
    * Static constants
    */
    private static String spLd = "5de6888fd433";

    /*
    * Key constants
    */
    private static final String screenHeightKey = "f9571a983be9ddfb2b73543ed";
    /**
     * Keys are stored exactly as written; renaming one leaves any value saved under the old key
     * unread.
     */
    private static final String screenWidthKey = "f957e9ddfb2b73543ed";
    private static final String soundKey = "sound";
    private static final String canOpenOn1Key = "canPlayerOpenOn1";
    private static final String canOpenOn6Key = "canPlayerOpenOn6";
    private static final String setPlayer1Name = "setPlayer1Name";
    private static final String setPlayer2Name = "setPlayer2Name";
    private static final String setPlayer3Name = "setPlayer3Name";
    private static final String setPlayer4Name = "setPlayer4Name";
    private static final String getPlayerCName = "getPlayerCName";
    private static final String playerNameKey = "gyoliu";
    private static final String coinBalanceKey = "yvuasuocf";
    private static final String firstLaunchKey = "facvasfcvascvvfadsfcva";
    private static final String rankKey = "ojcvfoap";
    private static final String profilePhotoUriKey = "dfvsdafjcoaspfj";
    private static final String oibpfjva = "56dqew7ua";
    private static final String cachedAppListKey ="avasdbvsbsf";
    private static final String nextRewardTimeKey ="taiacnaicna";
    private static final String dailyRewardKey = "cveg53h";
    private static final String rewardCountKey = "h80v8as";
    private static final String rating_status = "rating_status";
    private static final String highScoreKey = "csa897cas98";
    private static final String avatarIdKey = "casvvsfvadsa";
    private static final String fileKey = "666267";

    /**
     * Returns 0 until setScreenHeight has stored a value; the width behaves the same way.
     */
    public static int getScreenHeight() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(screenHeightKey, 0);
    }

    public static void setScreenHeight(int screenHeight) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(screenHeightKey, screenHeight);
        // A get right after this call already sees the new value even though the disk write may
        // still be pending.
        editor.apply();
    }

    public static int getScreenWidth() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(screenWidthKey, 0);
    }

    public static void setScreenWidth(int screenWidth) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(screenWidthKey, screenWidth);
        editor.apply();
    }

    public static void setSoundOn(boolean isSound) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(soundKey, isSound);
        editor.apply();
    }

    /**
     * Sound counts as on until setSoundOn(false) is stored.
     */
    public static boolean isSoundOn() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(soundKey, true);
    }

    public static void setCanOpenOn1(boolean canOpen) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(canOpenOn1Key, canOpen);
        editor.apply();
    }

    /**
     * False until set, while canOpenOn6 below defaults to true.
     */
    public static boolean canOpenOn1() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(canOpenOn1Key, false);
    }

    public static void setCanOpenOn6(boolean canOpen) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(canOpenOn6Key, canOpen);
        editor.apply();
    }

    public static boolean canOpenOn6() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(canOpenOn6Key, true);
    }

    /**
     * Reads both flags with the same defaults as canOpenOn1 and canOpenOn6: both on gives 6 + 10 =
     * 16, only canOpenOn1 gives 1, and every other case, including the defaults (6 on, 1 off) and
     * both off, gives 6.
     */
    public static int getStartingPosition() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        if (prefs.getBoolean(canOpenOn6Key, true) && prefs.getBoolean(canOpenOn1Key, false)) {
            return 6 + 10;
        } else if (prefs.getBoolean(canOpenOn1Key, false)) {
            return 1;
        }
        return 6;
    }

    /**
     * Each seat name has its own key; the getters below fall back to Player1 to Player4 when
     * nothing is stored.
     */
    public static void setPlayer1Name(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(setPlayer1Name, value);
        editor.apply();
    }

    public static void setPlayer2Name(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(setPlayer2Name, value);
        editor.apply();
    }

    public static void setPlayer3Name(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(setPlayer3Name, value);
        editor.apply();
    }

    public static void setPlayer4Name(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(setPlayer4Name, value);
        editor.apply();
    }

    public static String getPlayer1Name() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(setPlayer1Name, "Player1");
    }

    public static String getPlayer2Name() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(setPlayer2Name, "Player2");
    }

    public static String getPlayer3Name() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(setPlayer3Name, "Player3");
    }

    public static String getPlayer4Name() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(setPlayer4Name, "Player4");
    }

    /**
     * Stored under its own key; getComputerName falls back to Computer.
     */
    public static void setComputerName(String computer) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(getPlayerCName, computer);
        editor.apply();
    }

    public static String getComputerName() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(getPlayerCName, "Computer");
    }

    public static void setPlayerName(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(playerNameKey, value);
        editor.apply();
    }

    /**
     * Empty until setPlayerName runs; OnlineFragment shows this as the local seat's name.
     */
    public static String getPlayerName() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(playerNameKey, "");
    }

    public static int getCoinBalance() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(coinBalanceKey, 0);
    }

    /**
     * Replaces the stored balance outright; any adding or subtracting is done by the caller before
     * this call.
     */
    public static void setCoinBalance(int value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(coinBalanceKey, value);
        editor.apply();
    }

    /**
     * True until clearFirstLaunch stores false; no method here sets it back to true.
     */
    public static boolean isFirstLaunch() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(firstLaunchKey, true);
    }

    public static void clearFirstLaunch() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(firstLaunchKey, false);
        editor.apply();
    }

    /**
     * A fresh install reads 1000 until setRank stores another value.
     */
    public static int getRank() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(rankKey, 1000);
    }

    public static void setRank(int value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(rankKey, value);
        editor.apply();
    }

    public static void setProfilePhotoUri(String uri) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(profilePhotoUriKey, uri);
        editor.apply();
    }

    /**
     * Returns an empty string when no photo was saved, which OnlineFragment checks with
     * TextUtils.isEmpty before parsing.
     */
    public static String getProfilePhotoUri() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(profilePhotoUriKey, "");
    }

    /**
     * Reads the boolean under oibpfjva, false when absent.
     */
    public static boolean isPremium() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(oibpfjva, false);
    }

    /**
     * Stores the string as given; getCachedAppList returns an empty string until then.
     */
    public static void setCachedAppList(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(cachedAppListKey, value);
        editor.apply();
    }

    public static String getCachedAppList() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(cachedAppListKey, "");
    }

    /**
     * Goes through the application context and uses commit, so the value is on disk when this
     * returns; commit's boolean result is not checked.
     */
    public static void setNextRewardTime(long value) {
        prefs = LudoApplication.getInstance().getApplicationContext().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putLong(nextRewardTimeKey, value);
        editor.commit();
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public static long getNextRewardTime() {
        prefs = LudoApplication.getInstance().getApplicationContext().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getLong(nextRewardTimeKey, 0);
    }

    /**
     * Reads the default shared preferences rather than the spLd file; returns 10 when nothing is
     * stored there.
     */
    public static int getDailyReward() {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        return prefs.getInt(dailyRewardKey, 10);
    }

    public static void setDailyReward(int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        editor = prefs.edit();
        editor.putInt(dailyRewardKey, value);
        // commit writes synchronously, so this blocks the calling thread until the value is on
        // disk.
        editor.commit();
    }

    /**
     * Same default file as the daily reward; returns 1 when unset.
     */
    public static int getRewardCount() {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        return prefs.getInt(rewardCountKey, 1);
    }

    public static void setRewardCount(int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        editor = prefs.edit();
        editor.putInt(rewardCountKey, value);
        editor.commit();
    }

    /**
     * False until markRated stores true; nothing here clears it again.
     */
    public static boolean hasRated() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(rating_status, false);
    }

    public static void markRated() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(rating_status, true);
        editor.apply();
    }

    public static int getHighScore() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(highScoreKey, 0);
    }

    /**
     * Overwrites without comparing, so deciding whether a score is higher is left to the caller;
     * getHighScore returns 0 when unset.
     */
    public static void setHighScore(int score) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(highScoreKey, score);
        editor.apply();
    }

    /**
     * Returns 0 when no avatar has been chosen.
     */
    public static int getAvatarId() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(avatarIdKey, 0);
    }

    public static void setAvatarId(int avatarId) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(avatarIdKey, avatarId);
        editor.apply();
    }

    /**
     * Returns the constant directly without opening any preferences file.
     */
    public static String getFileKey() {
        return fileKey;
    }
}
