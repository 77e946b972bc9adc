/*
 * Provides a GLSurfaceView that holds game-world entity arrays, GL program and attribute handle
 * slots, vertex buffers, palettes and touch or selection state. It hands itself to a GameRenderer
 * as the last step of construction. Construction first requests an OpenGL ES 2 context and creates
 * a BitmapTextLoader from the hosting MainActivity's responseHandler. It starts the loader's
 * thread under the loader's lock, then fills two random color palettes and builds four TeamOrb and
 * Flag pairs plus a neutral orb. Static accessors take the view as an argument, so other code
 * reads and writes its fields directly. onPause and onResume keep the loader's paused flag in step
 * with the surface lifecycle.
 */
package software.torrozo.orborous.views;

import software.torrozo.orborous.R;
import controls.GameController;

import ads.ServerResponseHandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import app.render.BitmapTextLoader;
import app.render.GameRenderer;
import app.render.Sprite;
import app.render.Indicator;

import app.client.GameMode;
import app.client.CircleObject;
import app.client.SizeClass;
import app.client.Player;
import app.client.Cell;
import app.client.Bubble;
import app.client.Sparkle;
import app.client.Meteor;
import app.client.TeamOrb;
import app.client.DominationPoint;
import app.client.Constants;
import app.client.Flag;

import logging.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Level;

import software.torrozo.orborous.application.MainActivity;

public class GameView extends GLSurfaceView {
    /**
     * These statics start at -1 or null and are shared by every GameView instance. Anything stored
     * in them outlives a single view.
     */
    public static Bitmap backgroundBitmap;
    public static Bitmap gridBitmap;
    public static int cachedTextureId = -1;
    public static int cachedNormalTextureId = -1;
    /**
     * Read by argbToFloats: when true, two exact packed colors are replaced before unpacking.
     */
    public static boolean colorBlindMode;

    /**
     * Filled in the constructor with 512 colors whose red, green and blue are each random in
     * 100..235, from nextInt(136) + 100.
     */
    public final int[] cellPalette = new int[512];
    /**
     * Filled in the constructor with 64 colors: red is always 0, green is random in 0..255 and
     * blue is random in 200..255.
     */
    public final int[] skinPalette = new int[64];

    /**
     * Slot i holds a Flag built from teamOrbs[i] in the constructor.
     */
    public final Flag[] teams = new Flag[4];
    /**
     * The entity arrays start at length zero rather than null. Loops such as the one in
     * findNearestCell therefore run zero times until an array is replaced.
     */
    public Player[] cells = new Player[0];
    public DominationPoint[] pellets = new DominationPoint[0];
    public Meteor[] viruses = new Meteor[0];
    public Bubble[] ejectedMass = new Bubble[0];
    public Sparkle[] playerList = new Sparkle[0];
    /**
     * Raw ArrayLists with no element type, so the compiler does not check what is added to or read
     * from them.
     */
    public final ArrayList spawns = new ArrayList<>();
    public final ArrayList removals = new ArrayList<>();
    public final ArrayList events = new ArrayList<>();
    public final ArrayList chatMessages = new ArrayList<>();
    public Constants[] spores = new Constants[0];
    public Sprite[] projectiles = new Sprite[0];

    /**
     * None of these buffers are created here, so each stays null until assigned elsewhere.
     */
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public FloatBuffer[] circleVertexBuffers;
    public FloatBuffer[] circleTexCoordBuffers;
    public FloatBuffer[] ringVertexBuffers;
    public FloatBuffer quadVertexBuffer;
    public FloatBuffer quadTexCoordBuffer;
    public FloatBuffer lineVertexBuffer;
    public FloatBuffer gridVertexBuffer;
    public FloatBuffer arrowVertexBuffer;
    public FloatBuffer borderVertexBuffer;
    public FloatBuffer backgroundVertexBuffer;
    public FloatBuffer backgroundTexCoordBuffer;
    public FloatBuffer textVertexBuffer;

    public int playerCount;
    public int entityCount;

    public int viewportWidth;
    public int viewportHeight;

    /**
     * Starts at 1, while cameraZoom starts at 0 and viewScale and zoomLevel at 0 by default.
     */
    public float zoomFactor = 1f;
    public float viewScale;
    public float zoomLevel;

    public GameController gameController;

    public final TeamOrb neutralTeam;
    public final TeamOrb[] teamOrbs = new TeamOrb[4];

    /**
     * Eleven arrays of 50 entries each. They are final, so their length never changes and any
     * index above 49 throws.
     */
    public final float[] cell_vx = new float[50];
    public final float[] cell_vy = new float[50];
    public final float[] cell_vrad = new float[50];
    public final int[] cell_vcolor = new int[50];
    public final int[] cell_vsub = new int[50];
    public final int[] type_vsubsub = new int[50];
    public final int[] life_vsub = new int[50];
    public final int[] type_vstate = new int[50];
    public final int[] type_vtime = new int[50];
    public final int[] type_vscore = new int[50];
    public final int[] score_vid = new int[50];

    public int displayCellCount;

    public float panOffsetX;
    public float panOffsetY;
    public float touchX;
    public float touchY;
    public float lastTouchX;
    public float lastTouchY;
    public float pinchDistance;
    public int selectedEntityId;
    public int selectedCellIndex;
    public int zoomDirection;

    public float viewCenterX;
    public float viewCenterY;
    public int mapWidth;
    public int mapHeight;
    public int frameRateCap;
    public int lastUpdateTick;

    public int glProgram;

    public int gameTick;

    /**
     * Four arrays of 5 entries each, with playerEntryCount starting at 0. getPlayerIds returns the
     * live array, so callers' writes change this view's data.
     */
    public final int[] playerIds = new int[5];
    public final int[] playerScores = new int[5];
    public final CharSequence[] playerNames = new CharSequence[5];
    public final int[] playerColors = new int[5];
    public int playerEntryCount = 0;
    public int selectionModeIndex;

    public boolean screenshotRequested = false;
    public float minimapScale;
    public int frameCounter;
    public int lastFpsTime;

    public float[] gradientColors = null;
    public float[] ringColors = null;
    public float[] textColors = null;
    public float[] outlineColors = null;

    public float[][] pathCoordinates = null;
    public float[] shadowColors = null;
    public float[] tintColors = null;

    /**
     * The references are final, but the array contents can still be changed by anyone holding
     * them.
     */
    public final float[] cyanColor = {0.0F, 1.0F, 1.0F, 1.0F};
    public final float[] grayColor = {0.5F, 0.5F, 0.5F, 1.0F};
    public final float[] whiteColor = {1.0F, 1.0F, 1.0F, 1.0F};
    public final float[] transparentColor = {0.0F, 0.0F, 0.0F, 0.0F};

    public long startTimeMs = 0;
    public boolean isPaused = false;

    public DisplayMetrics displayMetrics;
    public final Indicator gridPaint = new Indicator();
    public final Indicator ringPaint = new Indicator();
    public final Indicator textPaint = new Indicator();
    public final Indicator borderPaint = new Indicator();
    public final Indicator fillPaint = new Indicator();
    public final Indicator arrowPaint = new Indicator();
    public final Indicator healthPaint = new Indicator();
    public final Indicator shadowPaint = new Indicator();
    public final Indicator outlinePaint = new Indicator();
    public final Indicator tintPaint = new Indicator();
    public final Indicator highlightPaint = new Indicator();

    public int selectedTab;
    public int gridMultiplier;
    public int textureWidth;
    public int textureHeight;

    public int[] textureIds;

    /**
     * Every program and handle slot starts at -1 until code outside this constructor stores a
     * value.
     */
    public int colorProgram = -1;
    public int colorPositionHandle = -1;
    public int colorUniformHandle = -1;
    public int colorMatrixHandle = -1;
    public int textureProgram = -1;
    public int texturePositionHandle = -1;
    public int textureCoordHandle = -1;
    public int textureMatrixHandle = -1;
    public int textureSamplerHandle = -1;
    public int pointProgram = -1;
    public int pointPositionHandle = -1;
    public int pointColorHandle = -1;
    public int pointSizeHandle = -1;
    public int pointMatrixHandle = -1;
    public int textProgram = -1;
    public int textPositionHandle = -1;
    public int textCoordHandle = -1;
    public int textColorHandle = -1;
    public int textMatrixHandle = -1;
    public int textSamplerHandle = -1;
    public int ringProgram = -1;
    public int ringPositionHandle = -1;
    public int ringColorHandle = -1;
    public int ringMatrixHandle = -1;
    public int ringRadiusHandle = -1;
    public int ringCenterHandle = -1;
    public int glowProgram = -1;
    public int glowPositionHandle = -1;
    public int glowColorHandle = -1;
    public int glowMatrixHandle = -1;
    public int glowRadiusHandle = -1;
    public int glowCenterHandle = -1;
    public int skinProgram = -1;
    public int skinPositionHandle = -1;
    public int skinCoordHandle = -1;
    public int skinMatrixHandle = -1;
    public int skinSamplerHandle = -1;
    public int skinColorHandle = -1;
    public int backgroundProgram = -1;
    public int backgroundPositionHandle = -1;
    public int backgroundCoordHandle = -1;
    public int backgroundMatrixHandle = -1;
    public int backgroundSamplerHandle = -1;
    public int backgroundOffsetHandle = -1;
    public int backgroundScaleHandle = -1;
    public int fontTextureId = -1;

    /**
     * getBackgroundColor returns this array itself, not a copy, so writes through it change the
     * view's color.
     */
    public final float[] backgroundColor = new float[4];
    public final float[] cameraPosition = new float[3];
    public boolean firstFrameDrawn = false;
    public long lastFrameTimeMs = 0L;
    public boolean overlayVisible = false;
    public SizeClass sizeClass = SizeClass.NORMAL;
    public long frameCount = 0L;
    public boolean surfaceReady;
    public int renderStep = 1;
    /**
     * Starts at -1, and is read and written through getSelectedPlayerIndex and
     * setSelectedPlayerIndex.
     */
    public int selectedPlayerIndex = -1;

    /**
     * Seeded from the clock, so palettes differ from launch to launch. The same Random also feeds
     * all four Flag constructors.
     */
    public final Random random = new Random(System.currentTimeMillis());

    public BitmapTextLoader gameEngine = null;

    public float cameraZoom = 0f;

    public GameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // GLSurfaceView requires the client version to be set before setRenderer, which is why
        // this comes first.
        setEGLContextClientVersion(2);
        Object scale = BitmapTextLoader.RtlDirections;
        // The cast requires the view to be inflated with a MainActivity context; any other context
        // throws ClassCastException here.
        ServerResponseHandler handler = ((MainActivity) context).responseHandler;
        BitmapTextLoader engine = new BitmapTextLoader(context, handler);
        gameEngine = engine;
        // Start the engine thread unless it is already running
        synchronized (engine) {
            // The thread starts only when the loader is not running or a stop was requested. Every
            // imageStates and cellStates entry is reset to 1 and the flags are set for a running
            // loader. Only then is loaderThread created and started on the engine. Holding the
            // engine's lock keeps these writes together with respect to other code synchronized on
            // it.
            if (!engine.running || engine.stopRequested) {
                for (int i = 0; i < engine.imageStates.length; i++) {
                    engine.imageStates[i] = 1;
                }
                for (int i = 0; i < engine.cellStates.length; i++) {
                    engine.cellStates[i] = 1;
                }
                engine.stopRequested = false;
                engine.running = true;
                (engine.loaderThread = new Thread(engine)).start();
            }
        }

        for (int i = 0; i < cellPalette.length; i++)
            cellPalette[i] = Color.rgb(random.nextInt(136) + 100, random.nextInt(136) + 100, random.nextInt(136) + 100);

        for (int i = 0; i < skinPalette.length; i++) {
            int blue = random.nextInt(56) + 200;
            skinPalette[i] = Color.rgb(0, random.nextInt(256), blue);
        }

        // The neutral orb uses id -1 and the team orbs use ids 0 to 3, all with 600 and FFA.
        neutralTeam = new TeamOrb(-1, 600.0F, GameMode.FFA);
        getContext().getString(R.string.red);
        teamOrbs[0] = new TeamOrb(0, 600.0F, GameMode.FFA);
        getContext().getString(R.string.green);
        teamOrbs[1] = new TeamOrb(1, 600.0F, GameMode.FFA);
        getContext().getString(R.string.blue);
        teamOrbs[2] = new TeamOrb(2, 600.0F, GameMode.FFA);
        getContext().getString(R.string.yellow);
        teamOrbs[3] = new TeamOrb(3, 600.0F, GameMode.FFA);
        // Each Flag is built from the orb at its own index and shares the view's Random.
        teams[0] = new Flag(teamOrbs[0], GameMode.FFA, random, 600.0f);
        teams[1] = new Flag(teamOrbs[1], GameMode.FFA, random, 600.0f);
        teams[2] = new Flag(teamOrbs[2], GameMode.FFA, random, 600.0f);
        teams[3] = new Flag(teamOrbs[3], GameMode.FFA, random, 600.0f);

        // setRenderer starts the GL thread, so everything the renderer reads must already be set
        // up above.
        setRenderer(new GameRenderer(this));
    }

    /**
     * result must hold at least 4 floats and is overwritten in place. For example, 0xFF336699
     * unpacks to a 255, r 51, g 102, b 153, giving {0.6, 0.4, 0.2, 1.0}.
     */
    public static void argbToFloats(float[] result, int color) {

        // Convert the packed ARGB color to normalized floats in B, G, R, A order
        int b, g, r, a;

        // Apply color blind mode if needed
        if (GameView.colorBlindMode) {
            // Only these two exact packed values are replaced; every other color passes through
            // unchanged even in colorBlindMode.
            if (color == -16719360) {
                color = -16739840;
            }
            if (color == -16711936) {
                color = -16732416;
            }
        }

        // Extract color components
        a = (color >> 24) & 255;
        // The shift is arithmetic and fills with sign bits, but masking with 255 keeps each
        // channel in 0..255. A negative int with a full alpha byte still yields a = 255.
        r = (color >> 16) & 255;
        g = (color >> 8) & 255;
        b = color & 255;

        // Convert to normalized float values
        result[0] = (float) b / 255.0f;
        result[1] = (float) g / 255.0f;
        result[2] = (float) r / 255.0f;
        result[3] = (float) a / 255.0f;
    }

    /**
     * Not synchronized, so calls from different threads can lose increments.
     */
    public static void incrementFrameCount(GameView view) {
        view.frameCount += 1L;
    }

    public static int getSelectedPlayerIndex(GameView view) {
        return view.selectedPlayerIndex;
    }

    public static void setSelectedPlayerIndex(GameView view, int index) {
        view.selectedPlayerIndex = index;
    }

    /**
     * Returns the first cell of the qualifying player with the lowest score against the second
     * argument, or null. Players whose first cell is null are skipped. Only scores below 144
     * qualify, and on a tie the earlier player wins because the comparison is strict.
     */
    public static Cell findNearestCell(GameView orData, CircleObject DominationPoint) {
        Cell res = null;
        float best = Float.POSITIVE_INFINITY;
        for (Player Player : orData.cells) {
            Cell firstCell = Player.getFirstCell();
            if (firstCell != null) {
                float distX = firstCell.prevX - DominationPoint.prevX;
                float distY = firstCell.prevY - DominationPoint.prevY;
                // The score is the squared centre distance from the prevX and prevY positions,
                // minus the cell's xVel squared and the object's radius squared. With distX 10,
                // distY 5, xVel 3 and radius 2, that is 125 - 9 - 4 = 112.
                float dist = (distY * distY) + (distX * distX) - (firstCell.xVel * firstCell.xVel) - (DominationPoint.radius * DominationPoint.radius);

                // best starts at positive infinity, so the first score under 144 is always taken.
                // The example's 112 qualifies.
                if (dist < (12 * 12) && dist < best) {
                    res = firstCell;
                    best = dist;
                }
            }
        }
        return res;
    }

    public static int[] getPlayerIds(GameView view) {
        return view.playerIds;
    }

    public static boolean isOverlayVisible(GameView view) {
        return view.overlayVisible;
    }

    public static void setOverlayVisible(GameView view, boolean overlayVisible) {
        view.overlayVisible = overlayVisible;
    }

    public static float getCameraZoom(GameView view) {
        return view.cameraZoom;
    }

    public static void setCameraZoom(GameView view, float cameraZoom) {
        view.cameraZoom = cameraZoom;
    }

    public static float[] getBackgroundColor(GameView view) {
        return view.backgroundColor;
    }

    public static boolean isFirstFrameDrawn(GameView view) {
        return view.firstFrameDrawn;
    }

    public static void markFirstFrameDrawn(GameView view) {
        view.firstFrameDrawn = true;
    }

    /**
     * Writes the bitmap as a PNG to one fixed file name under Screenshots in the app's files
     * directory, so each call overwrites the last image. The File is returned even when writing
     * failed. Errors are logged at SEVERE and not rethrown.
     */
    public static File saveScreenshot(GameView view, Bitmap bitmap, Context context) {
        File file;
        FileOutputStream fileOutputStream;

        String path = context.getFilesDir() + "/Screenshots";
        File directory = new File(path);

        // If mkdirs fails, opening the stream below throws, and the catch block logs it.
        if (!directory.exists())
            directory.mkdirs();

        file = new File(directory, "orborous_screenshot.png");
        fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            // If an exception skips this close, the finally block closes the stream instead. When
            // this close did run, the second close has no effect.
            fileOutputStream.close();
        } catch (Exception e) {
            // getMessage can be null, in which case the log carries only the exception.
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return file;
    }

    public static int getViewportWidth(GameView view) {
        return view.viewportWidth;
    }

    public static int getViewportHeight(GameView view) {
        return view.viewportHeight;
    }

    public static int getMapWidth(GameView view) {
        return view.mapWidth;
    }

    public static int getMapHeight(GameView view) {
        return view.mapHeight;
    }

    public static int getEntityCount(GameView view) {
        return view.entityCount;
    }

    public static BitmapTextLoader getGameEngine(GameView view) {
        return view.gameEngine;
    }

    public static SizeClass getSizeClass(GameView view) {
        return view.sizeClass;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // gameEngine is assigned in the constructor, so it is non-null here unless other code
        // replaces it. The loader is flagged only after the surface has paused.
        gameEngine.paused = true;
    }

    @Override
    public final void onResume() {
        // This reverses onPause's order: the loader is unpaused before the GL surface resumes.
        gameEngine.paused = false;
        super.onResume();
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        // i and i2 are the new width and height, and i3 and i4 the old ones. The display metrics
        // are refreshed on every size change.
        super.onSizeChanged(i, i2, i3, i4);
        this.displayMetrics = this.getResources().getDisplayMetrics();
        // The on-screen controls are laid out for the new view size.
        if (this.gameController != null) {
            // A controller set after the last size change does not receive a size until the next
            // one, because setGameController does not forward it.
            this.gameController.setSize(i, i2);
        }
    }

    public void setGameController(GameController controller) {
        gameController = controller;
    }

    public void setScreenshot(boolean should) {
        // Nothing in this class clears the flag again, so it stays set until someone calls this
        // with false.
        screenshotRequested = should;
    }

}
