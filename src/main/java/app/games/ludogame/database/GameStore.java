/*
 * Stores board-game state and per-game chat lines in a local SQLite database managed by an inner
 * SQLiteOpenHelper. saveGame and savePhotos write a game row keyed by gameId by updating first and
 * inserting only when nothing matched. loadGame reads the whole row back into a GameItem, and
 * loadGamesByMatchType reads only summary columns for listing. deleteGame removes a row, while
 * chat lines go to a second table and are read back per game. Every method reaches the database
 * through the helper's getWritableDatabase, so the first call creates or upgrades the schema.
 */
package app.games.ludogame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.model.ChatMessage;
import app.games.ludogame.model.GameItem;

import java.util.ArrayList;

public class GameStore {

    /**
     * Each GameStore builds its own helper, but all of them open the same database file name, so
     * separate instances see the same data.
     */
    private LocalDbHelper localDbHelper;

    public GameStore(){
        // The context comes from the LudoApplication singleton rather than from a caller, so a
        // GameStore can be created with a no-argument constructor from anywhere.
        localDbHelper = new LocalDbHelper(LudoApplication.getInstance().getApplicationContext());
    }

    /**
     * Writes only gameId and the four photo blobs. For an existing row every other column keeps
     * its stored value. When no row has this gameId, the insert creates a row whose remaining
     * columns are NULL until saveGame fills them.
     */
    public void savePhotos(GameItem game){
        SQLiteDatabase db = localDbHelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("gameId",game.gameId);
        value.put("photo1",game.photo1);
        value.put("photo2",game.photo2);
        value.put("photo3",game.photo3);
        value.put("photo4",game.photo4);

        // update the existing row, insert when none matched
        long rowsAffected = db.update("cascascasvcascvas",value,"gameId = "+game.gameId,null);
        // gameId is declared UNIQUE in the schema, so the update touches at most one row, and zero
        // means this game was never stored.
        if(rowsAffected == 0){
            db.insert("cascascasvcascvas",null,value);
        }
        // The logged number is the update result, not the insert result, so it reads 0 on the
        // first save even though a row was added.
        Log.d("-------testing -----", "insertMost: "+rowsAffected);
    }


    /**
     * Writes the full game snapshot: time, the sixteen integer columns p1 to p16, dice, playerNo,
     * myPlayer, startOn, four open flags, vsComp, matchType, photos, names and device ids. A later
     * call for the same gameId overwrites all of these columns at once.
     */
    public void saveGame(GameItem game){
        SQLiteDatabase db = localDbHelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("time",game.time);
        value.put("gameId",game.gameId);
        value.put("p1",game.p1);
        value.put("p2",game.p2);
        value.put("p3",game.p3);
        value.put("p4",game.p4);
        value.put("p5",game.p5);
        value.put("p6",game.p6);
        value.put("p7",game.p7);
        value.put("p8",game.p8);
        value.put("p9",game.p9);
        value.put("p10",game.p10);
        value.put("p11",game.p11);
        value.put("p12",game.p12);
        value.put("p13",game.p13);
        value.put("p14",game.p14);
        value.put("p15",game.p15);
        value.put("p16",game.p16);
        value.put("dice",game.dice);
        value.put("playerNo",game.playerNo);
        value.put("myPlayer",game.myPlayer);
        value.put("startOn",game.startOn);
        // Booleans go into INTEGER columns as 1 or 0; loadGame turns them back with == 1, so the
        // two methods must keep that encoding.
        value.put("isP1Open",game.isPlayer1Open ? 1 : 0);
        value.put("isP2Open",game.isPlayer2Open ? 1 : 0);
        value.put("isP3Open",game.isPlayer3Open ? 1 : 0);
        value.put("isP4Open",game.isPlayer4Open ? 1 : 0);
        value.put("vsComp",game.vsComp ? 1 : 0);
        value.put("matchType",game.matchType);
        value.put("photo1",game.photo1);
        value.put("photo2",game.photo2);
        value.put("photo3",game.photo3);
        value.put("photo4",game.photo4);
        value.put("p1Name",game.p1Name);
        value.put("p2Name",game.p2Name);
        value.put("p3Name",game.p3Name);
        value.put("p4Name",game.p4Name);
        // The GameItem fields are spelled p1AndroidId, but the columns are p1Androidid; loadGame
        // and loadGamesByMatchType use the same column spelling, so a rename must touch all three
        // methods and onCreate.
        value.put("p1Androidid",game.p1AndroidId);
        value.put("p2Androidid",game.p2AndroidId);
        value.put("p3Androidid",game.p3AndroidId);
        value.put("p4Androidid",game.p4AndroidId);

        // update the existing row, insert when none matched
        long rowsAffected = db.update("cascascasvcascvas",value,"gameId = "+game.gameId,null);
        if(rowsAffected == 0){
            db.insert("cascascasvcascvas",null,value);
        }
        Log.d("-------testing -----", "insertMost: "+rowsAffected);
    }

    /**
     * Binds gameId as a query argument and returns a GameItem filled from the matching row. It
     * returns null when no row matches, and also after any exception, because the catch only
     * prints the stack trace. Callers must therefore null-check the result.
     */
    public GameItem loadGame(String gameId){
        GameItem game = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = localDbHelper.getWritableDatabase();
            cursor =
                    db.query("cascascasvcascvas", new String[]{"time", "gameId","p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9", "p10", "p11", "p12", "p13", "p14", "p15", "p16", "dice", "playerNo", "myPlayer", "startOn", "isP1Open", "isP2Open", "isP3Open", "isP4Open", "vsComp", "matchType", "photo1", "photo2" , "photo3", "photo4", "p1Name", "p2Name", "p3Name", "p4Name", "p1Androidid", "p2Androidid", "p3Androidid", "p4Androidid" }, "gameId" + "=?",
                            new String[]{String.valueOf(gameId)}, null, null, null, null);
            // moveToFirst is false on an empty result, which leaves game null; because gameId is
            // unique, there is never a second row to read.
            if(cursor != null && cursor.moveToFirst()){
                game = new GameItem();
                    // Each getColumnIndex looks a name up in the projection array above, so a
                    // column read here must also be listed in that array.
                    game.time = cursor.getLong(cursor.getColumnIndex("time"));
                    game.gameId = cursor.getInt(cursor.getColumnIndex("gameId"));
                    game.p1 = cursor.getInt(cursor.getColumnIndex("p1"));
                    game.p2 = cursor.getInt(cursor.getColumnIndex("p2"));
                    game.p3 = cursor.getInt(cursor.getColumnIndex("p3"));
                    game.p4 = cursor.getInt(cursor.getColumnIndex("p4"));
                    game.p5 = cursor.getInt(cursor.getColumnIndex("p5"));
                    game.p6 = cursor.getInt(cursor.getColumnIndex("p6"));
                    game.p7 = cursor.getInt(cursor.getColumnIndex("p7"));
                    game.p8 = cursor.getInt(cursor.getColumnIndex("p8"));
                    game.p9 = cursor.getInt(cursor.getColumnIndex("p9"));
                    game.p10 = cursor.getInt(cursor.getColumnIndex("p10"));
                    game.p11 = cursor.getInt(cursor.getColumnIndex("p11"));
                    game.p12 = cursor.getInt(cursor.getColumnIndex("p12"));
                    game.p13 = cursor.getInt(cursor.getColumnIndex("p13"));
                    game.p14 = cursor.getInt(cursor.getColumnIndex("p14"));
                    game.p15 = cursor.getInt(cursor.getColumnIndex("p15"));
                    game.p16 = cursor.getInt(cursor.getColumnIndex("p16"));
                    game.dice = cursor.getInt(cursor.getColumnIndex("dice"));
                    game.playerNo = cursor.getInt(cursor.getColumnIndex("playerNo"));
                    game.myPlayer = cursor.getInt(cursor.getColumnIndex("myPlayer"));
                    game.startOn = cursor.getString(cursor.getColumnIndex("startOn"));
                    // Any stored value other than 1 reads as false.
                    game.isPlayer1Open = cursor.getInt(cursor.getColumnIndex("isP1Open")) == 1;
                    game.isPlayer2Open = cursor.getInt(cursor.getColumnIndex("isP2Open")) == 1;
                    game.isPlayer3Open = cursor.getInt(cursor.getColumnIndex("isP3Open")) == 1;
                    game.isPlayer4Open = cursor.getInt(cursor.getColumnIndex("isP4Open")) == 1;
                    game.vsComp = cursor.getInt(cursor.getColumnIndex("vsComp")) == 1;
                    game.matchType = cursor.getString(cursor.getColumnIndex("matchType"));
                    game.photo1 = cursor.getBlob(cursor.getColumnIndex("photo1"));
                    game.photo2 = cursor.getBlob(cursor.getColumnIndex("photo2"));
                    game.photo3 = cursor.getBlob(cursor.getColumnIndex("photo3"));
                    game.photo4 = cursor.getBlob(cursor.getColumnIndex("photo4"));
                    game.p1Name = cursor.getString(cursor.getColumnIndex("p1Name"));
                    game.p2Name = cursor.getString(cursor.getColumnIndex("p2Name"));
                    game.p3Name = cursor.getString(cursor.getColumnIndex("p3Name"));
                    game.p4Name = cursor.getString(cursor.getColumnIndex("p4Name"));
                    game.p1AndroidId = cursor.getString(cursor.getColumnIndex("p1Androidid"));
                    game.p2AndroidId = cursor.getString(cursor.getColumnIndex("p2Androidid"));
                    game.p3AndroidId = cursor.getString(cursor.getColumnIndex("p3Androidid"));
                    game.p4AndroidId = cursor.getString(cursor.getColumnIndex("p4Androidid"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on the success path and the exception path
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return game;
    }

    /**
     * Returns one GameItem for each stored game with this matchType, filled only from the summary
     * columns in the projection. Fields p1 to p16, dice, playerNo, the open flags and the photos
     * keep GameItem's defaults. When nothing matches, the list is empty rather than null. No ORDER
     * BY is given, so the row order is whatever SQLite returns.
     */
    public ArrayList<GameItem> loadGamesByMatchType(String matchType){
        ArrayList<GameItem> games = new ArrayList<>();
        SQLiteDatabase db = localDbHelper.getWritableDatabase();
        Cursor cursor = null;
            cursor =
                    db.query("cascascasvcascvas", new String[]{"gameId", "time", "myPlayer", "startOn", "vsComp", "matchType", "p1Name", "p2Name", "p3Name", "p4Name", "p1Androidid", "p2Androidid", "p3Androidid", "p4Androidid" }, "matchType" + "=?",
                            new String[]{String.valueOf(matchType)}, null, null, null, null);
        // A new cursor starts before the first row, so moveToNext visits every row, and an empty
        // result skips the loop entirely.
        while(cursor.moveToNext()){
            GameItem game = new GameItem();
            game.time = cursor.getLong(cursor.getColumnIndex("time"));
            game.gameId = cursor.getInt(cursor.getColumnIndex("gameId"));
            game.myPlayer = cursor.getInt(cursor.getColumnIndex("myPlayer"));
            game.startOn = cursor.getString(cursor.getColumnIndex("startOn"));
            game.vsComp = cursor.getInt(cursor.getColumnIndex("vsComp")) == 1;
            game.matchType = cursor.getString(cursor.getColumnIndex("matchType"));
            game.p1Name = cursor.getString(cursor.getColumnIndex("p1Name"));
            game.p2Name = cursor.getString(cursor.getColumnIndex("p2Name"));
            game.p3Name = cursor.getString(cursor.getColumnIndex("p3Name"));
            game.p4Name = cursor.getString(cursor.getColumnIndex("p4Name"));
            game.p1AndroidId = cursor.getString(cursor.getColumnIndex("p1Androidid"));
            game.p2AndroidId = cursor.getString(cursor.getColumnIndex("p2Androidid"));
            game.p3AndroidId = cursor.getString(cursor.getColumnIndex("p3Androidid"));
            game.p4AndroidId = cursor.getString(cursor.getColumnIndex("p4Androidid"));
            games.add(game);
        }
        cursor.close();
        return games;
    }

    /**
     * Returns true when a row was removed; with a unique gameId that is at most one row. Chat
     * lines stored under the same gameId in the other table are left in place.
     */
    public boolean deleteGame(String gameId){
        SQLiteDatabase db = localDbHelper.getWritableDatabase();
        int count = db.delete("cascascasvcascvas","gameId" + "=?",
                new String[]{ String.valueOf(gameId)});
        // count is the number of deleted rows, so zero gives false.
        return count > 0 ? true : false;
    }

    /**
     * Appends one chat line with no update step, so saving the same message twice stores two rows,
     * each with its own autoincrement _id.
     */
    public void saveChatMessage(int gameId,long time, String sendBy, String message){
        SQLiteDatabase db = localDbHelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        // A time of 0 is treated as absent: the column is left out of the insert and stays NULL.
        if(time != 0) {
            value.put("time", time);
        }
        value.put("gameId",gameId);
        value.put("speak_by",sendBy);
        value.put("word",message);
        long rowId = db.insert("a7a7c4ca6ca",null,value);
        Log.d("-------testing -----", "insertMost: "+rowId);
    }

        /**
         * Returns every stored line for one game, or an empty list when there are none. The query
         * has no ORDER BY, so the order is not set by the SQL. gameId is selected in the
         * projection but not copied into ChatMessage.
         */
        public ArrayList<ChatMessage> loadChatMessages(int gameId){
        ArrayList<ChatMessage> messages = new ArrayList<>();
        SQLiteDatabase db = localDbHelper.getWritableDatabase();
        Cursor cursor = null;
        cursor =
                db.query("a7a7c4ca6ca", new String[]{"gameId", "speak_by", "time", "word" }, "gameId" + "=?",
                        new String[]{String.valueOf(gameId)}, null, null, null, null);
        while(cursor.moveToNext()){
            ChatMessage message = new ChatMessage();
            message.by = cursor.getString(cursor.getColumnIndex("speak_by"));
            message.time = cursor.getLong(cursor.getColumnIndex("time"));
            message.word = cursor.getString(cursor.getColumnIndex("word"));
            messages.add(message);
        }
        cursor.close();
        return messages;
    }
    
    /**
     * Inner, non-static helper for the ludodatabase file. SQLiteOpenHelper calls onCreate when the
     * file does not exist yet, and onUpgrade when the stored version is lower than the one passed
     * here. Both run on the first getWritableDatabase call.
     */
    class LocalDbHelper extends SQLiteOpenHelper {
        private String logTag = "GAME DATABASE";
        public LocalDbHelper(Context context) {
            // Raising this version number makes every existing install run onUpgrade, which
            // discards all stored games and chat.
            super(context, "ludodatabase", null, 6);
            Log.d(logTag, "LocalDataBase: ");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try{
                Log.d(logTag, "onCreate: ");
                // The chat table gives each line an autoincrement _id as its key, so any number of
                // lines may share a gameId.
                db.execSQL(
                        "CREATE TABLE " + "a7a7c4ca6ca"
                                + " ("
                                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + "gameId" + " INTEGER, "
                                + "speak_by" + " VARCHAR(" + 255 + "), "
                                + "time" + " VARCHAR(" + 255 + "), "
                                + "word" + " VARCHAR(" + 255 + ") "
                                + ");");

                // The game table's UNIQUE gameId is what lets the update-then-insert in saveGame
                // and savePhotos keep one row per game. SQLite does not enforce the VARCHAR
                // lengths declared here.
                db.execSQL(
                        "CREATE TABLE " + "cascascasvcascvas"
                                + " ("
                                + "time" + " VARCHAR(" + 55 + "), "
                                + "gameId" + " INTEGER unique, "
                                + "p1" + " INTEGER, "
                                + "p2" + " INTEGER, "
                                + "p3" + " INTEGER, "
                                + "p4" + " INTEGER, "
                                + "p5" + " INTEGER, "
                                + "p6" + " INTEGER, "
                                + "p7" + " INTEGER, "
                                + "p8" + " INTEGER, "
                                + "p9" + " INTEGER, "
                                + "p10" + " INTEGER, "
                                + "p11" + " INTEGER, "
                                + "p12" + " INTEGER, "
                                + "p13" + " INTEGER, "
                                + "p14" + " INTEGER, "
                                + "p15" + " INTEGER, "
                                + "p16" + " INTEGER, "
                                + "dice" + " INTEGER, "
                                + "playerNo" + " INTEGER, "
                                + "myPlayer" + " INTEGER, "
                                + "startOn" + " VARCHAR(" + 20 + "), "
                                + "isP1Open" + " INTEGER, "
                                + "isP2Open" + " INTEGER, "
                                + "isP3Open" + " INTEGER, "
                                + "isP4Open" + " INTEGER, "
                                + "vsComp" + " INTEGER, "
                                + "matchType" + " VARCHAR(" + 20+ "), "
                                + "photo1" + " BLOB, "
                                + "photo2" + " BLOB, "
                                + "photo3" + " BLOB, "
                                + "photo4" + " BLOB, "
                                + "p1Name" + " VARCHAR(" + 20+ "), "
                                + "p2Name" + " VARCHAR(" + 20+ "), "
                                + "p3Name" + " VARCHAR(" + 20+ "), "
                                + "p4Name" + " VARCHAR(" + 20+ "), "
                                + "p1Androidid" + " VARCHAR(" + 20+ "), "
                                + "p2Androidid" + " VARCHAR(" + 20+ "), "
                                + "p3Androidid" + " VARCHAR(" + 20+ "), "
                                + "p4Androidid" + " VARCHAR(" + 20+ ") "
                                + ");");
            }catch (SQLException e){
                // A failed CREATE is only printed and not rethrown, so the failure shows up later
                // when a query on the missing table runs.
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            try{
                Log.d(logTag, "onUpgrade: ");
                // Any version increase drops both tables and rebuilds them through onCreate, so
                // data is not migrated. For example, going from version 5 to 6 leaves both tables
                // empty.
                if (oldVersion < newVersion) {
                    // IF EXISTS lets the drop succeed even when an earlier onCreate never made the
                    // table.
                    sqLiteDatabase.execSQL("DROP TABLE  IF EXISTS  "
                            + "a7a7c4ca6ca");
                    sqLiteDatabase.execSQL("DROP TABLE  IF EXISTS  "
                            + "cascascasvcascvas");
                    onCreate(sqLiteDatabase);
                }
            }catch (SQLException e){
                e.printStackTrace();
            }
        }
    }
}
