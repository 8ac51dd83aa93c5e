/*
 * Runs both the level-select list and the play screen, choosing between them each frame by
 * ScreenManager's state (0 is the list). In play, one set of direction keys steers two ships in
 * mirror image, and a level is won when ship A touches an owner-0 goal sprite or ship B an owner-1
 * one. onKeyPressed(1) builds the sprites and calls loadLevel, which builds the layers for
 * levelNumber. After that, paint draws the frame and calls updateGame for input, goals, crashes
 * and movement, while update drives the water, explosions, timer expiry and goal animation.
 * Progress is stored in the "lastlevel" setting and best scores in "scorelevel"+n, and both feed
 * the menu labels.
 */
package BelveBex;

import com.rennolix.efw.manager.ActionDispatcher;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.GameData;
import com.rennolix.efw.manager.GameProperties;
import com.rennolix.efw.manager.GameScreen;
import com.rennolix.efw.manager.GameSettings;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.CountdownTimer;
import unnamed.DataUtil;
import unnamed.DeviceInfo;
import unnamed.EarlyLevels;
import unnamed.GameSprite;
import unnamed.GameState;
import unnamed.LateLevels;
import unnamed.LayerGroup;
import unnamed.LayerUtil;
import unnamed.MiddleLevels;
import unnamed.ResourceManager;
import unnamed.Record;
import unnamed.ScreenManager;
import unnamed.TileMap;
import unnamed.UiManager;

public final class LevelScreen extends GameScreen {


    /**
     * Highest level number completed, kept static so every instance shares it; "lastlevel" is
     * saved as this plus one, the count of unlocked levels.
     */
    private static int bestLevel = 0;
    // front menu

    private int selectedLevel;
    /**
     * Vertical pixel offset of the level list, never above 0; paint moves it 7 pixels at a time
     * toward the selected row.
     */
    private int scrollOffset;

    /**
     * Reloaded from ResourceManager on every menu paint.
     */
    private Image backgroundImage;

    /**
     * Set by updateGame when level 16 is won and consumed by the next paint, which saves the score
     * and opens the end-game menu.
     */
    private boolean endGame;

    // \menu

    //water
    private TileMap waterMap;
    /**
     * Obstacle layer: a ship touching it, in updateGame's collision test, sets off the crash
     * sequence.
     */
    private TileMap objectMap;
    /**
     * A 4x1 row of digit tiles, filled with the digits of levelNumber and placed at
     * GameState.scoreX/scoreY.
     */
    private TileMap scoreDisplay;

    private LayerGroup backLayers; // map layers and level sprites
    private LayerGroup frontLayers; // hud layer

    /**
     * Cell codes of the current level; goal codes are set to 0 once their sprites have been
     * created.
     */
    private int[][] levelMap;
    private int[][] waterGrid;
    private int[] levelDigits;

    //anim
    private int[] directionOrder = {1, 0, 2, 3};
    /**
     * Used only by the constructor, together with directionOrder.
     */
    private int[] frameCounts = {2, 2, 2, 2};

    /**
     * Each frame is repeated three times, so the image changes once every three nextFrame calls;
     * ship A uses frames 0-11 of the 24-frame strip.
     */
    private int[] leftFramesShip1 = new int[]{6, 6, 6, 7, 7, 7, 8, 8, 8};
    private int[] rightFramesShip1 = new int[]{9, 9, 9, 10, 10, 10, 11, 11, 11};
    private int[] upFramesShip1 = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2};
    private int[] downFramesShip1 = new int[]{3, 3, 3, 4, 4, 4, 5, 5, 5};

    /**
     * Ship B uses frames 12-23 of the same strip, with directions in a different order than ship
     * A.
     */
    private int[] rightFramesShip2 = new int[]{18, 18, 18, 19, 19, 19, 20, 20, 20};
    private int[] leftFramesShip2 = new int[]{21, 21, 21, 22, 22, 22, 23, 23, 23};
    private int[] downFramesShip2 = new int[]{12, 12, 12, 13, 13, 13, 14, 14, 14};
    private int[] upFramesShip2 = new int[]{15, 15, 15, 16, 16, 16, 17, 17, 17};


    /**
     * Water animation: each of tiles 1 to 4 is shown for four update calls, giving a 16-step loop.
     */
    private int[] levelPattern = {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4};

    private int[] spareIndices = new int[]{78, 79, 80};

    /**
     * The pattern update indexes with animIndex; onKeyPressed(1) points it at levelPattern.
     */
    private int[] activePattern;

    private int[][] patternSets = {levelPattern};


    /**
     * Position in activePattern, wrapped to 0 once it passes animLength - 1.
     */
    private int animIndex;
    private int animLength;

    /**
     * Handle returned by createAnimatedTile; every water cell is set to it, so one setAnimatedTile
     * call animates the whole sea.
     */
    private int waterFrame;

    //map
    private int objectCols;
    private int objectRows;

    /**
     * Pixel size of an object-layer cell, also used to turn goal cells into sprite positions.
     */
    private int tileSize;

    //ships
    private int shipAStartX;
    private int shipAStartY;

    /**
     * Spawn points for the current level, set in loadLevel and used again when the ships respawn
     * after an explosion.
     */
    private int shipBStartX;
    private int shipBStartY;

    /**
     * False while onKeyPressed(1) rebuilds sprites and layers; update does nothing until it is
     * true again.
     */
    private boolean gameReady;
    private GameSprite shipA;
    private GameSprite shipB;
    private GameSprite explosionA;
    private GameSprite explosionB;

    /**
     * Pixels moved per frame: 2 normally, 0 during an explosion so the hidden ships stay where
     * they crashed.
     */
    private int moveStep;
    private int shipAdx;
    private int shipAdy;

    private int shipBdx;
    private int shipBdy;

    /**
     * 1-based level being played; it is incremented the moment a goal is reached, so on the
     * well-done screen it already names the next level.
     */
    private int levelNumber;
    private boolean levelCompleted;
    /**
     * Set when fire is pressed over the game-over image; the next update opens the game-over
     * screen and clears it.
     */
    private boolean gameOverPending;

    /**
     * Goal sprites of the current level, emptied before each new level is built.
     */
    private Vector sprites;
    /**
     * Besides counting down, a non-null value tells loadLevel there is a finished level to score.
     */
    private CountdownTimer timerDisplay;

    private int timerDuration;
    /**
     * Direction code of the current frame sequence (0 down, 1 up, 2 left, 3 right); -1 makes the
     * first move always set a sequence.
     */
    private int lastDirection;

    private boolean explosionActive;
    /**
     * Cleared at a crash and set again at respawn, so one crash cannot set off a second explosion
     * while the ships are hidden.
     */
    private boolean canCollide;

    private int mapWidth;
    private int mapHeight;

    /**
     * Set once when the timer runs out; while set, paint lays the game-over image over the play
     * screen.
     */
    private boolean gameOver;

    /**
     * Number of updateGame calls ignored at level start; onKeyPressed(1) sets it to 10.
     */
    private int startDelay;


    /**
     * Numbers the frames of each direction in order and then regroups them by directionOrder: with
     * counts {2,2,2,2} the groups are {0,1},{2,3},{4,5},{6,7}, and orderedFrames[0] becomes {2,3}.
     */
    public LevelScreen() {
        int seq = 0;
        int[][] directionFrames = new int[directionOrder.length][];
        int[][] orderedFrames = new int[directionOrder.length][];
        for (int j = 0; j < directionOrder.length; j++) {
            directionFrames[j] = new int[frameCounts[j]];
            for (int f = 0; f < frameCounts[j]; f++) {
                directionFrames[j][f] = seq++;
            }
        }

        for (int j = 0; j < directionOrder.length; j++) {
            orderedFrames[j] = directionFrames[directionOrder[j]];
        }
        sprites = new Vector();
    }


    /**
     * Code 0 reloads saved progress and code 1 starts selectedLevel; every code, these two
     * included, is then passed to the superclass.
     */
    public final void onKeyPressed(int keyCode) {
        if (keyCode == 0) { // the level list and the best level follow the saved progress
            String level = EMidlet.getInstance().getSettings().getSetting("lastlevel");
            ((PMMidlet) PMMidlet.getInstance()).levelCount = level == null ? 1 : Integer.parseInt(level);
            // Example: "lastlevel" of "5" gives levelCount 5 and bestLevel 4, so a selection at
            // index 7 is clamped to index 4, i.e. Level 5.
            bestLevel = ((PMMidlet) PMMidlet.getInstance()).levelCount - 1;
            selectedLevel = Math.min(selectedLevel, bestLevel);
        }
        if (keyCode == 1) {
            lastDirection = -1;
            gameReady = false;
            GameState.finished = false;
            explosionActive = false;
            // Keeps the old timer only when the level just won is followed by the one being
            // started, so loadLevel can score it; this test must run before levelCompleted and
            // levelNumber are reset below.
            if (!levelCompleted || levelNumber != selectedLevel + 1) {
                timerDisplay = null; // only the level just completed is scored as the next one starts
            }
            sprites.removeAllElements(); // the goals of an earlier level are not this level's
            levelCompleted = false; // a level left for a menu does not carry over into a new one
            gameOver = false;
            moveStep = 2;

            // The list is 0-based and levels are 1-based, so index 2 starts Level 3.
            levelNumber = selectedLevel + 1;


            activePattern = levelPattern;

            animIndex = 0;

            startDelay = 10;


            animLength = levelPattern.length;

            //init params
            new ScreenConfig();
            // The ship image is a strip of 24 equal frames, so the frame width is the image width
            // divided by 24.
            shipA = new GameSprite("/pictures/Ship_Sprite.png", ResourceManager.getInstance().getImage("/pictures/Ship_Sprite.png").getWidth() / 24, ResourceManager.getInstance().getImage("/pictures/Ship_Sprite.png").getHeight());
            shipA.setFrame(0);
            shipB = new GameSprite("/pictures/Ship_Sprite.png", ResourceManager.getInstance().getImage("/pictures/Ship_Sprite.png").getWidth() / 24, ResourceManager.getInstance().getImage("/pictures/Ship_Sprite.png").getHeight());

            // Ship B starts on a frame from its own range, 12-23.
            shipB.setFrame(13);
            // The explosion strip has 8 frames; the sequence shows frames 0-5 twice each, 12 steps
            // in all.
            explosionA = new GameSprite("/pictures/Explosion.png", ResourceManager.getInstance().getImage("/pictures/Explosion.png").getWidth() / 8, ResourceManager.getInstance().getImage("/pictures/Explosion.png").getHeight());
            explosionA.setFrameSequence(new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5});
            explosionB = new GameSprite("/pictures/Explosion.png", ResourceManager.getInstance().getImage("/pictures/Explosion.png").getWidth() / 8, ResourceManager.getInstance().getImage("/pictures/Explosion.png").getHeight());
            explosionB.setFrameSequence(new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5});
            // Must come after the ships are created, because loadLevel sets their positions.
            loadLevel();
            gameReady = true;
        }

        super.onKeyPressed(keyCode);
    }

    /**
     * Rebuilds everything for levelNumber: it scores the previous level, creates new layer groups,
     * the water and digit layers, the tileset-specific object layer and the goal sprites, and
     * resets the timer.
     */
    private void loadLevel() {
        canCollide = true;
        GameState.paused = false;

        //save the score of the previous level
        try {
            // levelNumber has already moved on, hence the -1. Example: after level 3 with the
            // timer at 12, the score is (4-1)*1000 - 12*10 = 2880, stored as scorelevel3 if
            // higher; any exception here is ignored.
            if (timerDisplay != null) {
                GameState.score = ((levelNumber - 1) * 1000 - (timerDisplay.getTime() * 10));
                saveLevelScore(levelNumber - 1, GameState.score);
            }
        } catch (Exception e) {

        }



        // Every level uses the same water layout, and its size gives mapWidth and mapHeight.
        waterGrid = DataUtil.toGrid(EarlyLevels.water);
        mapWidth = waterGrid[0].length;
        mapHeight = waterGrid.length;
        backLayers = new LayerGroup();
        frontLayers = new LayerGroup();
        waterMap = new TileMap(mapWidth, mapHeight, "/pictures/Sprite-Water18pix.png", 18, 18);


        tileSize = 10;

        // The digit image holds 10 equal glyphs side by side, and the layer shows up to 4 of them.
        scoreDisplay = new TileMap(4, 1, "/pictures/cifri240x320.png", ResourceManager.getInstance().getImage("/pictures/cifri240x320.png").getWidth() / 10, ResourceManager.getInstance().getImage("/pictures/cifri240x320.png").getHeight());

        //object layer
        levelMap = DataUtil.toGrid(EarlyLevels.level1);
        // The object layer is sized from level 1's grid for every level, so each level grid must
        // fit inside it, since every one of its cells is written below.
        objectCols = levelMap[0].length;
        objectRows = levelMap.length;

        // Tileset by level: 1-7 object.png, 8-10 object2.png, 11-12 object3.png, 13-16
        // Ice_layer.png; any other number leaves objectMap as it was.
        if (levelNumber <= 7) {
            objectMap = new TileMap(objectCols, objectRows, "/pictures/object.png", tileSize, tileSize);
        }
        if ((levelNumber <= 10) & (levelNumber >= 8)) {
            objectMap = new TileMap(objectCols, objectRows, "/pictures/object2.png", tileSize, tileSize);
        }
        if ((levelNumber <= 12) & (levelNumber >= 11)) {
            objectMap = new TileMap(objectCols, objectRows, "/pictures/object3.png", tileSize, tileSize);
        }
        if ((levelNumber >= 13) & (levelNumber <= 16)) {
            objectMap = new TileMap(objectCols, objectRows, "/pictures/Ice_layer.png", tileSize, tileSize);
        }
        levelDigits = DataUtil.toDigits(levelNumber);

        scoreDisplay.setPosition(GameState.scoreX, GameState.scoreY); // x,y
        LayerUtil.fillRow(scoreDisplay, levelDigits);

        // The animated tile starts on static tile 1; update then cycles it through activePattern.
        waterFrame = waterMap.createAnimatedTile(1);
        for (int row = 0; row < waterGrid.length; row++) {
            for (int col = 0; col < waterGrid[row].length; col++) {
                waterMap.setCell(col, row, waterGrid[row][col]);
            }
        }

        // Every cell is set to the shared animated tile, so the whole sea shows the same frame at
        // once.
        for (int row = 0; row < waterGrid.length; row++) {
            for (int col = 0; col < waterGrid[row].length; col++) {
                waterMap.setCell(col, row, waterFrame);
            }
        }


        // Per level, this sets the countdown length, the grid and both spawn points; a number
        // outside 1-16 keeps the previous values.
        switch (levelNumber) {
            case 1:
                timerDuration = 10;
                // The real grid for the level replaces the level-1 grid read above for sizing.
                levelMap = DataUtil.toGrid(EarlyLevels.level1);
                shipAStartX = 110;
                shipAStartY = 70;
                shipBStartX = 112;
                shipBStartY = 212;
                break;
            case 2:
                timerDuration = 10;
                levelMap = DataUtil.toGrid(EarlyLevels.level2);
                shipAStartX = 111;
                shipAStartY = 132;
                shipBStartX = 111;
                shipBStartY = 150;
                break;
            case 3:
                timerDuration = 30;
                levelMap = DataUtil.toGrid(EarlyLevels.level3);
                shipAStartX = 10;
                shipAStartY = 10;
                shipBStartX = 212;
                shipBStartY = 272;
                break;
            case 4:
                timerDuration = 80;
                levelMap = DataUtil.toGrid(EarlyLevels.level4);
                shipAStartX = 10;
                shipAStartY = 10;
                shipBStartX = 212;
                shipBStartY = 272;
                break;
            case 5:
                timerDuration = 50;
                levelMap = DataUtil.toGrid(EarlyLevels.level5);
                shipAStartX = 10;
                shipAStartY = 10;
                shipBStartX = 212;
                shipBStartY = 272;
                break;
            case 6:
                timerDuration = 70;
                levelMap = DataUtil.toGrid(MiddleLevels.level6);
                shipAStartX = 212;
                shipAStartY = 132;
                shipBStartX = 10;
                shipBStartY = 150;
                break;
            case 7:
                timerDuration = 70;
                levelMap = DataUtil.toGrid(MiddleLevels.level7);
                shipAStartX = 212;
                shipAStartY = 132;
                shipBStartX = 10;
                shipBStartY = 150;
                break;
            case 8:
                timerDuration = 50;
                levelMap = DataUtil.toGrid(MiddleLevels.level8);
                shipAStartX = 40;
                shipAStartY = 70;
                shipBStartX = 182;
                shipBStartY = 212;
                break;
            case 9:
                timerDuration = 70;
                levelMap = DataUtil.toGrid(MiddleLevels.level9);
                shipAStartX = 10;
                shipAStartY = 10;
                shipBStartX = 212;
                shipBStartY = 272;
                break;
            case 10:
                timerDuration = 120;
                levelMap = DataUtil.toGrid(MiddleLevels.level10);
                shipAStartX = 10;
                shipAStartY = 10;
                shipBStartX = 212;
                shipBStartY = 272;
                break;
            case 11:
                timerDuration = 100;
                levelMap = DataUtil.toGrid(MiddleLevels.level11);
                shipAStartX = 10;
                shipAStartY = 10;
                shipBStartX = 212;
                shipBStartY = 272;
                break;
            case 12:
                timerDuration = 80;
                levelMap = DataUtil.toGrid(LateLevels.level12);
                shipAStartX = 111;
                shipAStartY = 150;
                shipBStartX = 111;
                shipBStartY = 132;
                break;
            case 13:
                timerDuration = 50;
                levelMap = DataUtil.toGrid(LateLevels.level13);
                shipAStartX = 120;
                shipAStartY = 141;
                shipBStartX = 102;
                shipBStartY = 141;
                break;
            case 14:
                timerDuration = 100;
                levelMap = DataUtil.toGrid(LateLevels.level14);
                shipAStartX = 212;
                shipAStartY = 10;
                shipBStartX = 10;
                shipBStartY = 272;
                break;
            case 15:
                timerDuration = 100;
                levelMap = DataUtil.toGrid(LateLevels.level15);
                shipAStartX = 10;
                shipAStartY = 122;
                shipBStartX = 212;
                shipBStartY = 160;
                break;
            case 16:
                timerDuration = 60;
                levelMap = DataUtil.toGrid(LateLevels.level16);
                shipAStartX = 10;
                shipAStartY = 10;
                shipBStartX = 212;
                shipBStartY = 272;
                break;
        }

        shipA.setPosition(shipAStartX, shipAStartY);
        shipB.setPosition(shipBStartX, shipBStartY);

        // Created paused; updateGame unpauses it on the first frame with a key held, so time
        // starts only when the player moves.
        timerDisplay = new CountdownTimer(10, 1, ResourceManager.getInstance().getImage("/pictures/cifri240x320.png").getWidth() / 10, ResourceManager.getInstance().getImage("/pictures/cifri240x320.png").getHeight(), timerDuration);
        timerDisplay.setPaused(true);

        // Copies each cell into the object layer and turns goal codes into animated goal sprites.
        for (int row = 0; row < levelMap.length; row++) {
            for (int col = 0; col < levelMap[row].length; col++) {


                //setup objects

                objectMap.setCell(col, row, levelMap[row][col]);
                // Levels 1-12 mark goals with codes 29 (owner 0, ship A) and 30 (owner 1, ship B);
                // levels 13-16 use 22 and 23.
                if (levelNumber < 13) {
                    if ((levelMap[row][col] == 29) | (levelMap[row][col] == 30)) {
                        // The goal strip has 20 frames: owner 0 loops frames 10-19 and owner 1
                        // frames 0-9, each held for three steps.
                        GoalSprite spriteImpl = new GoalSprite("/pictures/animac_plot_sloi.png", ResourceManager.getInstance().getImage("/pictures/animac_plot_sloi.png").getWidth() / 20, ResourceManager.getInstance().getImage("/pictures/animac_plot_sloi.png").getHeight());
                        sprites.addElement(spriteImpl);
                        // Gives the cell's pixel position as {x, y} from its row, column and the
                        // 10-pixel cell size.
                        int[] coordinates = LayerUtil.cellPosition(row, col, tileSize, tileSize);
                        //check type sprite
                        if (levelMap[row][col] == 29) {
                            spriteImpl.setOwner(0);
                            spriteImpl.setPosition(coordinates[0], coordinates[1]);
                            spriteImpl.setFrameSequence(new int[]{10, 10, 10, 11, 11, 11, 12, 12, 12, 13, 13, 13, 14, 14, 14, 15, 15, 15, 16, 16, 16, 17, 17, 17, 18, 18, 18, 19, 19, 19});
                        } else {
                            spriteImpl.setOwner(1);
                            spriteImpl.setPosition(coordinates[0], coordinates[1]);
                            spriteImpl.setFrameSequence(new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9});
                        }
                        // Clearing the cell keeps the goal tile out of the obstacle layer;
                        // otherwise reaching a goal would also count as a crash.
                        levelMap[row][col] = 0;
                        objectMap.setCell(col, row, levelMap[row][col]);
                        backLayers.append(spriteImpl);
                        backLayers.insert(spriteImpl, 0);
                    }
                } else if (levelNumber > 12) { //ice animac
                    // Same as above, with the ice tileset's goal codes.
                    if ((levelMap[row][col] == 22) | (levelMap[row][col] == 23)) {
                        GoalSprite spriteImpl = new GoalSprite("/pictures/animac_plot_sloi.png", ResourceManager.getInstance().getImage("/pictures/animac_plot_sloi.png").getWidth() / 20, ResourceManager.getInstance().getImage("/pictures/animac_plot_sloi.png").getHeight());
                        sprites.addElement(spriteImpl);
                        int[] coordinates = LayerUtil.cellPosition(row, col, tileSize, tileSize);
                        //check type sprite
                        if (levelMap[row][col] == 22) {
                            spriteImpl.setOwner(0);
                            spriteImpl.setPosition(coordinates[0], coordinates[1]);
                            spriteImpl.setFrameSequence(new int[]{10, 10, 10, 11, 11, 11, 12, 12, 12, 13, 13, 13, 14, 14, 14, 15, 15, 15, 16, 16, 16, 17, 17, 17, 18, 18, 18, 19, 19, 19});
                        } else {
                            spriteImpl.setOwner(1);
                            spriteImpl.setPosition(coordinates[0], coordinates[1]);
                            spriteImpl.setFrameSequence(new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9});
                        }
                        levelMap[row][col] = 0;
                        objectMap.setCell(col, row, levelMap[row][col]);
                        backLayers.append(spriteImpl);
                        backLayers.insert(spriteImpl, 0);
                    }
                }
            }
        }

        // HUD layers, painted after the bottom panel so the timer and digits appear on top of it.
        frontLayers.append(timerDisplay.getLayer());
        frontLayers.append(scoreDisplay);
        backLayers.append(objectMap);
        backLayers.append(waterMap);
    }

    /**
     * Menu navigation, active only in state 0. Up and down move through the unlocked levels and
     * wrap around: with levelCount 5, up from index 0 goes to 4.
     */
    public final void onKeyReleased(int keyCode) {
        if (ScreenManager.getInstance().getState() != 0) {
            return;
        }
        switch (keyCode) {
            case 202:  // [up]
            case 221:
                if (--selectedLevel < 0) {
                    selectedLevel = ((PMMidlet) PMMidlet.getInstance()).levelCount - 1;
                }
                break;

            case 208:  // [down]
            case 222:
                if (++selectedLevel > ((PMMidlet) PMMidlet.getInstance()).levelCount - 1) {
                    selectedLevel = 0;
                }
                break;

            case 205:

            case 225:

            case -203:
                lastDirection = -1;
                // Indices 0-2 (Levels 1-3) are playable without activation; the others open the
                // activation screen, which matches the "BUY" labels in paint.
                if ((selectedLevel > 2) && (GameData.getInstance().getActivationState() == 0)) {
                    new ActionDispatcher(this, "OPENMENU", "activationscreen").execute();
                } else {
                    new ActionDispatcher(this, "SETCURRENTLEVEL", "next").execute();
                }
                break;
        }
    }

    /**
     * Called from paint rather than update, so that it can draw the well-done image right away
     * with the frame's Graphics.
     */
    private void updateGame(Graphics g) {
        if (ScreenManager.getInstance().getState() == 0) {
            return;
        }

        int keyStates = getKeyStates(); // save key pressed states

        // For the first 10 calls of a level, the key states are read and then ignored.
        if (startDelay > 0) {
            startDelay--;
            return;
        }
        if (!GameState.paused) { //do nothing if screen not active

            // Goals are checked only on frames with a key held, and not once the level is already
            // won.
            if ((keyStates == 0) | (levelCompleted)) {
            } // no key pressed or level completed
            else {
                for (int i = 0; i < sprites.size(); i++) {
                    GoalSprite goal = (GoalSprite) sprites.elementAt(i);
                    // Each ship counts only on its own goal; the !levelCompleted test stops a
                    // second touch in the same frame from advancing the level twice.
                    if (shipA.collidesWith(goal, true) && goal.getOwner() == 0 && !levelCompleted) {
                        levelCompleted = true;
                        if (bestLevel < levelNumber) {
                            bestLevel = levelNumber;
                        }

                        // Example: winning level 4 with bestLevel 3 sets bestLevel 4, levelNumber
                        // 5 and "lastlevel" to "5"; PMMidlet's levelCount picks this up at the
                        // next onKeyPressed(0).
                        levelNumber++;
                        EMidlet.getInstance().getSettings().addSetting(new Record("lastlevel", Integer.toString(bestLevel + 1)));

                        // 17 means level 16 has just been won; paint handles the ending on the
                        // next frame.
                        if (levelNumber == 17) {
                            endGame = true;
                            break;
                        } else if ((levelNumber > 3) && (GameData.getInstance().getActivationState() == 0)) {

                            // After Level 3 is won (levelNumber 4) without activation, the
                            // activation screen opens in place of the next level.
                            new ActionDispatcher(this, "OPENMENU", "activationscreen").execute();
                            break;
                        } else if (!endGame) {
                            // Drawn at once for this frame; from then on paint draws it because
                            // levelCompleted is set.
                            g.drawImage(ResourceManager.getInstance().getImage("/pictures/wellDone240x320.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
                        }

                    } else if (shipB.collidesWith(goal, true) && goal.getOwner() == 1 && !levelCompleted) {
                        // Mirror of ship A's case for ship B and its owner-1 goals.
                        levelCompleted = true;
                        if (bestLevel < levelNumber) {
                            bestLevel = levelNumber;
                        }

                        levelNumber++;
                        EMidlet.getInstance().getSettings().addSetting(new Record("lastlevel", Integer.toString(bestLevel + 1)));

                        if (levelNumber == 17) {
                            endGame = true;
                            break;
                        } else if ((levelNumber > 3) && (GameData.getInstance().getActivationState() == 0)) {

                            new ActionDispatcher(this, "OPENMENU", "activationscreen").execute();
                            break;
                        } else if (!endGame) {
                            g.drawImage(ResourceManager.getInstance().getImage("/pictures/wellDone240x320.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
                        }

                    }
                }

            }

            if (!levelCompleted) {


                // Ship animation and the timer only advance on frames with a key held.
                if (keyStates != 0) {
                    shipA.nextFrame();
                    shipB.nextFrame();
                    timerDisplay.tick();
                    timerDisplay.setPaused(false);
                }

                // The crash test runs before this frame's move, so an overlap caused by a move is
                // caught on the next frame; canCollide blocks a repeat until respawn.
                if ((shipA.collidesWith(objectMap, true) || shipB.collidesWith(objectMap, true) || shipA.collidesWith(shipB, true)) & canCollide) {
                    moveStep = 0;
                    explosionActive = true;
                    shipA.setVisible(false);
                    shipB.setVisible(false);
                    // Each explosion is drawn 5 pixels up and left of the ship it replaces.
                    explosionA.setPosition(shipA.getX() - 5, shipA.getY() - 5);
                    explosionB.setPosition(shipB.getX() - 5, shipB.getY() - 5);
                    canCollide = false;
                }

                // When several keys are held, left wins over right, right over up, and up over
                // down. Ship B always moves opposite to ship A: at step 2, left moves A by -2 and
                // B by +2 in x.
                if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) { // handle movement
                    shipAdx = -moveStep;
                    shipAdy = 0;
                    shipBdx = moveStep;
                    shipBdy = 0;
                    shipA.move(shipAdx, shipAdy);
                    shipB.move(shipBdx, shipBdy);

                    // Frame sequences change only when isNewDirection allows it, and lastDirection
                    // records the new direction.
                    if (GameProperties.isNewDirection(2, lastDirection)) {
                        shipA.setFrameSequence(leftFramesShip1);
                        shipB.setFrameSequence(leftFramesShip2);
                        lastDirection = 2;
                    }
                } // handle movement
                else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
                    shipAdx = moveStep;
                    shipAdy = 0;
                    shipBdx = -moveStep;
                    shipBdy = 0;
                    shipA.move(shipAdx, shipAdy);
                    shipB.move(shipBdx, shipBdy);

                    if (GameProperties.isNewDirection(3, lastDirection)) {
                        shipA.setFrameSequence(rightFramesShip1);
                        shipB.setFrameSequence(rightFramesShip2);
                        lastDirection = 3;
                    }
                } else if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
                    shipAdx = 0;
                    shipAdy = -moveStep;
                    shipBdx = 0;
                    shipBdy = moveStep;
                    shipA.move(shipAdx, shipAdy);
                    shipB.move(shipBdx, shipBdy);

                    if (GameProperties.isNewDirection(1, lastDirection)) {
                        shipA.setFrameSequence(upFramesShip1);
                        shipB.setFrameSequence(upFramesShip2);
                        lastDirection = 1;
                    }
                } else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
                    shipAdx = 0;
                    shipAdy = moveStep;
                    shipBdx = 0;
                    shipBdy = -moveStep;
                    shipA.move(shipAdx, shipAdy);
                    shipB.move(shipBdx, shipBdy);

                    if (GameProperties.isNewDirection(0, lastDirection)) {
                        shipA.setFrameSequence(downFramesShip1);
                        shipB.setFrameSequence(downFramesShip2);
                        lastDirection = 0;
                    }
                }
                //fire pressed

            }

            // Fire is handled even on the well-done screen; it either confirms game over or moves
            // to the next level.
            if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
                if (gameOver) {
                    gameOver = false;
                    gameOverPending = true;
                } //check gameOver on timer
                // Takes the old layers and goal sprites out of backLayers before loadLevel builds
                // the next level, which levelNumber already names.
                if (levelCompleted) { //check for levelcompleted
                    GameState.finished = false;
                    levelCompleted = false;
                    backLayers.remove(waterMap);
                    backLayers.remove(objectMap);
                    //animac objects
                    for (int i = 0; i < sprites.size(); i++) {
                        GameSprite sprite = (GameSprite) sprites.elementAt(i);
                        backLayers.remove(sprite);
                    }
                    sprites.removeAllElements();
                    selectedLevel = levelNumber - 1; // a restart replays this level
                    loadLevel();
                }
            }
        }
    }


    /**
     * In state 0 it draws the level list. Otherwise it draws the play screen in layer order (back
     * layers, ship B, ship A, explosions, panel at y=300, HUD), runs updateGame and then adds any
     * overlay image.
     */
    public final void paint(Graphics g) {
        if (ScreenManager.getInstance().getState() == 0) { // level select menu
            g.setColor(0x000000);
            g.fillRect(0, 0, DeviceInfo.getInstance().getWidth(), DeviceInfo.getInstance().getHeight());
            int item_top = 0, y;
            UiManager.getInstance().setFont(0);
            backgroundImage = ResourceManager.getInstance().getImage("/pictures/background.png");

            // Centres the item image across the screen; items are spaced by the image height plus
            // 1 pixel.
            int item_left = (DeviceInfo.getInstance().getWidth() - ResourceManager.getInstance().getImage("/pictures/1.png").getWidth()) / 2;
            int item_step = ResourceManager.getInstance().getImage("/pictures/1.png").getHeight() + 1;

            y = scrollOffset;

            // scroll the list to keep the selected level in view
            if ((y + selectedLevel * item_step > DeviceInfo.getInstance().getHeight() / 2 + 7) && (y + item_step * 16 > DeviceInfo.getInstance().getHeight())) {
                scrollOffset -= 7;
            } else if ((scrollOffset != 0) && (y + selectedLevel * item_step < DeviceInfo.getInstance().getHeight() / 2 - 7)) {
                scrollOffset += 7;
            }

            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            // Shows one row for each of the 16 levels with its best saved score, or "BUY" for
            // levels 4-16 without activation.
            for (int mnu = 0; mnu < 16; mnu++) {
                StringBuffer sb = new StringBuffer("Level ");
                sb.append(mnu + 1);
                if ((GameData.getInstance().getActivationState() == 0) & (mnu > 2)) {
                    sb.append(" - ").append("BUY");
                } else {
                    sb.append(" - ").append(levelScore(mnu + 1));
                }
                Image image;
                // Locked rows (index at or above levelCount) use 1.png even when selected; the
                // selected unlocked row uses 3.png, and the others use 2.png.
                if (mnu >= ((PMMidlet) PMMidlet.getInstance()).levelCount) {
                    image = ResourceManager.getInstance().getImage("/pictures/1.png");
                    UiManager.getInstance().setFont(UiManager.getInstance().findFont("space"));
                } else if (selectedLevel == mnu) {
                    image = ResourceManager.getInstance().getImage("/pictures/3.png");
                    UiManager.getInstance().setFont(UiManager.getInstance().findFont("space"));
                } else {
                    image = ResourceManager.getInstance().getImage("/pictures/2.png");
                    UiManager.getInstance().setFont(UiManager.getInstance().findFont("space"));

                }
                g.drawImage(image, item_left, y + item_top, Graphics.TOP | Graphics.LEFT);

                UiManager.getInstance().drawString(g, sb.toString(), item_left + DeviceInfo.getInstance().getWidth() / 4 - 40, y + item_top + 10);
                item_top += image.getHeight() + 1;
            }

            g.setColor(0xFFFFFF);
        } else {

            // Level 17 is never loaded, so the last level's score is saved here; the sum of all
            // saved scores goes to menu 0, and ExitTask is scheduled to run after 2000 ms with 30
            // ms repeats, which it stops on its first run.
            if (endGame) {
                endGame = false;
                GameState.score = ((levelNumber - 1) * 1000 - (timerDisplay.getTime() * 10));
                saveLevelScore(levelNumber - 1, GameState.score);

                ScreenManager.getInstance().getMenu(0).setScore(totalScore());
                ScreenManager.getInstance().getMenu(0).refresh();
                new ActionDispatcher(this, "OPENMENU", "endGame").execute();
                new Timer().schedule(new ExitTask(this), 2000, 30);
                return;
            }

            // updateGame runs after the HUD is painted, so an image it draws goes on top; the
            // game-over image is drawn last of all.
            if (!levelCompleted) {
                backLayers.paint(g, 0, 0);
                shipB.paint(g);
                shipA.paint(g);
                if (explosionActive) {
                    explosionA.paint(g);
                    explosionB.paint(g);
                }
                g.drawImage(ResourceManager.getInstance().getImage("/pictures/panel2.png"), 0, 300, Graphics.TOP | Graphics.LEFT);
                frontLayers.paint(g, 0, 0);
                updateGame(g);
                if (gameOver) {
                    g.drawImage(ResourceManager.getInstance().getImage("/pictures/gameOver240x320.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                g.drawImage(ResourceManager.getInstance().getImage("/pictures/wellDone240x320.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
                updateGame(g);
            }
        }
    }

    /**
     * Frame logic that runs without input: it does nothing in the menu or before gameReady, and
     * everything here is frozen once the level is won.
     */
    public final void update() {
        if (ScreenManager.getInstance().getState() == 0) {
            return;
        }

        if (gameReady) {

            // do anim if level not completed
            if (!levelCompleted) {
                //change water


                animIndex++;

                if (animIndex > (animLength - 1)) {
                    animIndex = 0;
                }

                waterMap.setAnimatedTile(waterFrame, activePattern[animIndex]);

                if (explosionActive) {
                    // The test runs before nextFrame; when either explosion reports frame 7, both
                    // ships respawn at their start points with movement and collisions restored.
                    if ((explosionA.getFrame() == 7) || (explosionB.getFrame() == 7)) {
                        explosionActive = false;
                        moveStep = 2;
                        shipA.setPosition(shipAStartX, shipAStartY);
                        shipB.setPosition(shipBStartX, shipBStartY);
                        shipA.setVisible(true);
                        shipB.setVisible(true);
                        canCollide = true;
                    }
                    explosionA.nextFrame();
                    explosionB.nextFrame();
                }


                // A time of -1 means the countdown has run out; changing it to -2 makes this
                // branch run only once.
                if (timerDisplay.getTime() == -1) { // timer completed
                    timerDisplay.setTime(-2);
                    gameOver = true;
                }

                // Set by a fire press in updateGame and handled here on the following update.
                if (gameOverPending) {
                    ScreenManager.getInstance().getMenu(0).setScore(GameState.score);
                    ScreenManager.getInstance().getMenu(0).refresh();
                    new ActionDispatcher(this, "OPENMENU", "gameoverscreen").execute();
                    gameOverPending = false;
                }

                for (int i = 0; i < sprites.size(); i++) { // sprites logic
                    GameSprite sprite = (GameSprite) sprites.elementAt(i);
                    sprite.nextFrame();
                }
            }
        }
    }


    /**
     * Keeps only the best score for a level: a missing or non-numeric setting counts as 0, so a
     * new score is written only if it is above the stored one, and a score of 0 or below is never
     * saved.
     */
    private static void saveLevelScore(int lvl, int sc) {
        int bestScore = 0;
        GameSettings settings = EMidlet.getInstance().getSettings();

        String scoreStr = "scorelevel" + lvl;
        try {
            bestScore = Integer.parseInt(settings.getSetting(scoreStr));
        } catch (Exception ex) {
            // no score saved yet
        }
        if (sc > bestScore) {
            settings.addSetting(new Record(scoreStr, Integer.toString(sc)));
        }

    }

    /**
     * Adds up the saved scores of levels 1-16; a level with no readable score adds 0.
     */
    private static int totalScore() {
        int total = 0;
        GameSettings settings = EMidlet.getInstance().getSettings();

        for (int i = 1; i <= 16; i++) {
            String scoreStr = "scorelevel" + i;
            try {
                total = total + Integer.parseInt(settings.getSetting(scoreStr));
            } catch (Exception ex) {
                // level without a saved score
            }
        }


        return total;
    }

    /**
     * Returns 0 for a level with no readable saved score, and that 0 is what the menu shows.
     */
    private static int levelScore(int lvl) {
        int score = 0;
        GameSettings settings = EMidlet.getInstance().getSettings();

        String scoreStr = "scorelevel" + lvl;
        try {
            score = Integer.parseInt(settings.getSetting(scoreStr));
        } catch (Exception ex) {
            // no score saved yet
        }
        return score;
    }

}
