/*
 * Holds the objects of one run and draws them each frame: a background, three platform tiles that
 * scroll left and recycle, the player's spinning ring and run frame, and one dice obstacle. Each
 * draw method also advances its objects by GameState.scrollSpeed, so drawing and moving happen in
 * the same call. After the obstacle moves it is tested against the player, and a hit is reported
 * through GameState.notifyGameOver.
 */
package app.games.ludogame.diceroll;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

public class GameEngine {

    private ArrayList<Tile> tiles;
    private Position backgroundPosition;
    private Player2 player;
    private Obstacle obstacle;
    private String tag = "GAME_ENGINE";

    public GameEngine() {
        tiles = new ArrayList<Tile>();
        backgroundPosition = new Position();
        //adding platform tiles...
        for(int i=0; i < 3; i++ ){
            Tile tile = new Tile();
            tile.setX(GameState.getBitmapBank().getPlatformWidth() * i);
            tiles.add(tile);
        }
        //adding player
        player = new Player2();
        //Init obstacle
        obstacle = new Obstacle();
    }

    public void drawBackground(Canvas canvas){
        canvas.drawBitmap(GameState.getBitmapBank().getBackground(),
                backgroundPosition.getX(),
                backgroundPosition.getY(),
                null);

        // The background is as wide as the screen, so once its offset drops below zero a second
        // copy is drawn one background width to the right to fill the gap.
        if(backgroundPosition.getX() < -(GameState.getBitmapBank().getBackgroundWidth()-GameState.screenWidth)){
            canvas.drawBitmap(GameState.getBitmapBank().getBackground(),
                    backgroundPosition.getX()+GameState.getBitmapBank().getBackgroundWidth(),
                    backgroundPosition.getY(),
                    null);
        }
    }

    public void drawTiles(Canvas canvas) {
        for(int i = 0; i<tiles.size(); i++){
            canvas.drawBitmap(GameState.getBitmapBank().getPlatform(),
                    tiles.get(i).getX(),
                    tiles.get(i).getGroundY(),
                    null);
            // After drawing, each tile moves left by scrollSpeed for the next frame.
            tiles.get(i).setX(tiles.get(i).getX() - GameState.scrollSpeed);
            // A tile is recycled only once it is fully past the left edge.
            if(tiles.get(i).getX() <  - GameState.getBitmapBank().getPlatformWidth()){
                // An off-screen tile jumps behind its neighbour. Tile 0 follows tile 2, which has
                // not moved yet this frame, so this frame's step is taken off; the others follow
                // the tile already moved before them.
                if(i == 0){
                    tiles.get(i).setX(tiles.get(2).getX() + GameState.getBitmapBank().getPlatformWidth() - GameState.scrollSpeed);
                }
                else{
                    tiles.get(i).setX(tiles.get(i-1).getX() + GameState.getBitmapBank().getPlatformWidth());
                }
            }
        }
    }

    public void drawPlayer(Canvas canvas) {
        player.updateBounds();
        canvas.save();
        // Rotation pivots on the centre of a square as wide as the player at the bottom of its
        // bounds, which is where the ring is drawn, so it spins in place.
        canvas.rotate(player.nextRotation(), player.getBounds().exactCenterX(), player.getBounds().bottom - (player.getBounds().width()/2));
        canvas.drawBitmap(GameState.getBitmapBank().getRing(),
                player.getBounds().left, player.getBounds().bottom - player.getBounds().width(),
                null);
        canvas.restore();
        // A null source rectangle draws the whole frame, stretched into the player's bounds.
        canvas.drawBitmap(GameState.getBitmapBank().getRunFrame(player.nextFrame()),
                null,
                player.getBounds(),
                null);
    }

    public void jump(){
        player.jump();
    }

    public void drawObstacle(Canvas canvas) {
        // update moves the obstacle and returns its bounds, which serve as the destination
        // rectangle.
        canvas.drawBitmap(GameState.getBitmapBank().getDiceFace(obstacle.getValue()),
                null,
                obstacle.update(),
                null);
        checkCollision();
    }

    private void checkCollision() {
        // Uses the player's bounds as last updated in drawPlayer, which the loop calls before
        // drawObstacle each frame.
        if(Rect.intersects(player.getBounds(), obstacle.getBounds())){
           GameState.notifyGameOver();
        }
    }
}
