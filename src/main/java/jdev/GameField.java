/*
 * GameField holds the state of one running game session and drives it frame by frame: the loaded
 * map and its tile grid, the player, map objects, turrets, minions, per-level script states,
 * quests and title progress. loadLevel has the app fill the map arrays, then builds objects, HUD,
 * a turret pool and a scheduler from them. update dispatches on a mode value packed in stateWords,
 * either stepping the world or running one full-screen scene, and paint draws what update left
 * dirty. The coordinate helpers convert between tile and pixel space using the projection factors
 * in mapParams and share the scratch array view, so a returned array is overwritten by the next
 * such call. newGame creates the player, menu and world that update relies on; stopped stays true
 * until it runs, so update does nothing before then.
 */
package jdev;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import unnamed.Settings;

public final class GameField {
    protected GameApp app;
    /**
     * Objects visible in the viewport, kept in ascending depth order by addToDrawList. update
     * rebuilds it whenever dirty bit 2 is set, and turret collision checks scan it.
     */
    protected Vector drawList;
    protected short[] mapExtra;
    /**
     * Map header filled during level loading. Index 0 is the projection mode; 1, 3 and 4 are bit
     * shifts into tileMap cells; 6 to 9 are projection factors; 10 and 11 are tile width and
     * height in pixels as the conversions below use them.
     */
    protected byte[] mapParams;
    /**
     * Collision cell size in pixels. It is 16 by 16 until loadLevel derives it from mapParams for
     * the projection mode.
     */
    protected byte[] tileSize;
    /**
     * Masks applied after shifting a tileMap cell: index 0 for the terrain tile id, 2 for the
     * object animation index and 3 for the object parameter.
     */
    protected int[] layerMasks;
    /**
     * Collision flags indexed by doubled tile id minus one. The low four bits block the four
     * quarters of a tile; bits 4 to 9 and 10 to 15 hold slide offsets biased by 31.
     */
    protected short[] tileFlags;
    /**
     * Row 0 entry 0 is the animation set played by cutscene level 36. Row 1 maps the 1-based
     * object index of a tileMap cell to an animation id, and its first entry is also used for the
     * player.
     */
    protected short[][] resourceIds;
    protected String[][] scriptTexts;
    /**
     * Level scripts: index 1 runs on level entry and index 2 when the cutscene ends. The count
     * also sizes each levelStates row.
     */
    protected int[][] scripts;
    /**
     * Map cells indexed [row][column]. Each int packs several fields, extracted with the mapParams
     * shifts and layerMasks.
     */
    protected int[][] tileMap;
    /**
     * Shared scratch and camera array. Slots 0 and 1 hold results of the coordinate helpers; 2 to
     * 5 the visible tile range (first column, first row, end column, end row); 6 and 7 the scroll
     * offset added to world pixel positions; 8 and 9 the map extent in pixels; 10 and 11 the map
     * width and height in tiles.
     */
    protected short[] view;
    /**
     * Redraw bits. Value 1 is set when the camera moves and value 2 makes update rebuild the draw
     * list; paint draws the world while either is set. It starts at 127 so the first frame draws
     * everything.
     */
    protected byte dirtyFlags;
    protected short[] viewport;
    protected short[] screenRect;
    /**
     * While true, update returns at once. newGame sets it false and a failed level load sets it
     * back to true.
     */
    public boolean stopped;
    /**
     * One byte array per level, read and written through levelState. A null row means the level
     * was never entered, which is how loadLevel picks mode 2 over mode 1.
     */
    protected byte[][] levelStates;
    /**
     * Thirty quests of five bytes each: a status that checkQuest moves from 1 to 2, three values
     * copied from the quest table (index 3 is the target count), and progress at index 4.
     */
    protected byte[][] quests;
    /**
     * Word 0 counts update calls. Word 1 packs byte fields 0 to 3 and word 2 packs short fields,
     * all accessed through stateField. Field 0 is the mode update switches on and field 2 is the
     * current level id.
     */
    protected int[] stateWords;
    Vector scenes;
    protected Player player;
    protected Hud hud;
    protected Menu menu;
    protected World world;
    protected Scheduler scheduler;
    /**
     * Map objects built from tileMap in loadLevel; they are cleared and refilled only when a level
     * is loaded without keeping its objects.
     */
    protected Vector objects;
    private Random random;
    /**
     * When set, the next update reloads app resources, and paint draws nothing until that happens.
     */
    public boolean reloadPending;
    /**
     * Unit steps in tile axes, before projection, indexed by direction: 0 is +y, 1 is +x, 2 is -y
     * and 3 is -x.
     */
    static byte[][] DIRECTIONS = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};
    public short originX;
    public short originY;
    /**
     * Lines split from the app's text entry 8 in the constructor.
     */
    public String[] infoTexts;
    /**
     * Current level as a byte, -1 before any load. Level 36 is the cutscene level, which update
     * and paint handle on separate paths.
     */
    protected byte levelId;
    protected boolean locked;
    protected byte stepCount;
    protected byte stepLimit;
    protected long startTime;
    protected boolean inDialog;
    /**
     * While true, update stops the HUD from following the player.
     */
    protected boolean hudFrozen;
    protected byte[] intervals;
    /**
     * Pending notice code. checkQuest sets 9 only when no other notice is waiting.
     */
    protected byte notice;
    protected byte lastTarget;
    protected byte lastItem;
    /**
     * Cutscene progress for level 36: the animation being shown, the frame within it and the
     * caption line within its text.
     */
    protected byte sceneIndex;
    protected byte sceneFrame;
    protected byte sceneLine;
    protected byte chapter;
    /**
     * Makes sure the entry script runs only once per cutscene playthrough.
     */
    protected boolean sceneStarted;
    protected boolean autoSave;
    protected boolean tutorialShown;
    protected boolean hideWorld;
    /**
     * When false, a mover whose props[10] is 11 passes through objects and tiles in
     * checkCollision; when true it collides like the others.
     */
    protected boolean passThrough;
    /**
     * Eight title categories, each stored as [current level 0 to 5, equipped flag]. The category
     * and level together pick the strings at category * 6 + level.
     */
    protected byte[][] titleLevels;
    /**
     * Highest level each category has reached; updateTitle compares against it to detect a new
     * title.
     */
    protected byte[] bestTitleLevels;
    private String[] titleNames;
    private String[] titleEffects;
    private String[] titleGoals;
    /**
     * Counters read by updateTitle: enemyKills for category 0, bossKills 1, animalKills 2,
     * monsterKills 4, potionsUsed 5 and messagesSent 7.
     */
    protected short monsterKills;
    protected short enemyKills;
    protected short bossKills;
    protected short animalKills;
    protected short messagesSent;
    protected short potionsUsed;
    protected byte[] quickSlots;
    protected byte[] hotKeys;
    /**
     * Pool of 50 minions filled in the constructor, updated each playing frame and drawn by
     * paintMinions.
     */
    public Minion[] minions;
    /** Per save slot: the player level and the chapter it was saved in. */
    protected byte[] levels = new byte[2];
    protected byte[] chapters = new byte[2];

    /**
     * i is the number of levels and sizes levelStates. Each level's row stays null until loadLevel
     * first enters that level.
     */
    public GameField(GameApp gameApp, int i) {
        this.tileSize = new byte[]{16, 16};
        this.dirtyFlags = 127;
        this.stopped = true;
        this.quests = new byte[30][5];
        this.stateWords = new int[3];
        this.scenes = new Vector();
        this.random = new Random();
        this.reloadPending = false;
        this.levelId = -1;
        this.intervals = new byte[]{30, 15, 20};
        this.lastTarget = -1;
        this.lastItem = -1;
        this.sceneIndex = 0;
        this.sceneFrame = 0;
        this.sceneLine = 0;
        this.chapter = 0;
        this.sceneStarted = false;
        this.autoSave = false;
        this.tutorialShown = false;
        this.hideWorld = false;
        this.passThrough = false;
        this.titleNames = new String[]{"Hi\u1ec7n t\u1ea1i ch\u01b0a \u0111\u01b0\u1ee3c", "K\u1ebb s\u00e1t nh\u00e2n",
                "\u0110\u1ed3ng Killer", "Silver killer", "Gold Killer", "King gi\u1ebft ch\u1ebft",
                "Hi\u1ec7n t\u1ea1i ch\u01b0a \u0111\u01b0\u1ee3c", "Kh\u00f4ng bi\u1ebft",
                "Minor ng\u01b0\u1eddi n\u1ed5i ti\u1ebfng", "Fame", "T\u00ean c\u1ee7a cao tr\u00ean th\u1ebf gi\u1edbi",
                "\u0110\u1ee9ng t\u00ean di s\u1ea3n", "Hi\u1ec7n t\u1ea1i ch\u01b0a \u0111\u01b0\u1ee3c",
                "Drive chuy\u00ean gia \u0111\u1ed9ng v\u1eadt", "B\u1ea3n n\u0103ng s\u1ed1ng c\u00f2n",
                "Survival chuy\u00ean gia", "BM b\u1ecb c\u1eaft", "Beast master",
                "Hi\u1ec7n t\u1ea1i ch\u01b0a \u0111\u01b0\u1ee3c", "Chim con",
                "Ch\u1ec9 c\u1ea7n \u0111\u1ebfn \u0111\u01b0\u1eddng", "Pot v\u00e0ng", "Rich tr\u1ebb em",
                "Ph\u00f9 h\u1ee3p ti\u1ec1n tri\u1ec7u", "Hi\u1ec7n t\u1ea1i ch\u01b0a \u0111\u01b0\u1ee3c", "Brave",
                "Mad Men", "Ng\u01b0\u1eddi b\u1ea1o l\u1ef1c", "Bloodseeker", "Th\u00e0nh c\u00f4ng",
                "Hi\u1ec7n t\u1ea1i ch\u01b0a \u0111\u01b0\u1ee3c", "D\u01b0\u1ee3c Apprentice", "D\u01b0\u1ee3c Rookie",
                "D\u01b0\u1ee3c ph\u1ea9m thi\u00ean t\u00e0i", "D\u01b0\u1ee3c Madman", "Ho\u00e0ng D\u01b0\u1ee3c",
                "Hi\u1ec7n t\u1ea1i ch\u01b0a \u0111\u01b0\u1ee3c", "Shao Xia", "Hi\u00ea\u0323p si",
                "Chi\u0309 nh\u01b0ng hi\u00ea\u0323p si", "Heroes", "Ch\u01b0a c\u1ee5 th\u1ec3",
                "Hi\u1ec7n t\u1ea1i ch\u01b0a \u0111\u01b0\u1ee3c", "Genuine Th\u1ee7", "Silver ch\u01a1i",
                "Golden c\u1ea7u th\u1ee7", "Platinum ch\u01a1i", "Extreme ch\u01a1i"};
        this.titleEffects = new String[]{"", "2% s\u1ed1 s\u00e1t th\u01b0\u01a1ng", "4% t\u0103ng v\u1ec1 s\u00e1t th\u01b0\u01a1ng",
                "6% t\u0103ng v\u1ec1 s\u00e1t th\u01b0\u01a1ng", "8% t\u0103ng v\u1ec1 s\u00e1t th\u01b0\u01a1ng",
                "10% gia t\u0103ng v\u1ec1 s\u00e1t th\u01b0\u01a1ng", "",
                "2% c\u1ee7a ch\u1ea5n th\u01b0\u01a1ng \u0111\u1ea7u",
                "4% t\u0103ng v\u1ec1 ch\u1ea5n th\u01b0\u01a1ng \u0111\u1ea7u",
                "6% t\u0103ng v\u1ec1 ch\u1ea5n th\u01b0\u01a1ng \u0111\u1ea7u",
                "8% t\u0103ng v\u1ec1 ch\u1ea5n th\u01b0\u01a1ng \u0111\u1ea7u",
                "Ch\u1ea5n th\u01b0\u01a1ng \u0111\u1ea7u b\u1eb1ng 20% tr\u00ean", "",
                "2% thi\u1ec7t h\u1ea1i v\u1ec1 con th\u00fa",
                "4% thi\u1ec7t h\u1ea1i t\u0103ng tr\u00ean c\u00e1c con th\u00fa",
                "6% thi\u1ec7t h\u1ea1i t\u0103ng tr\u00ean c\u00e1c con th\u00fa",
                "8% thi\u1ec7t h\u1ea1i t\u0103ng tr\u00ean c\u00e1c con th\u00fa",
                "Thi\u1ec7t h\u1ea1i t\u0103ng 10% c\u1ee7a c\u00e1c con th\u00fa", "",
                "\u6253\u602a gi\u1ea3m 10% so v\u1edbi", "\u6253\u602a gi\u1ea3m 20% so v\u1edbi",
                "\u6253\u602a gi\u1ea3m 30% so v\u1edbi", "\u6253\u602a gi\u1ea3m 40% so v\u1edbi",
                "\u6253\u602a gi\u1ea3m 50% so v\u1edbi", "", "S\u1ee9c m\u1ea1nh t\u1ea5n c\u00f4ng t\u0103ng 2%",
                "S\u1ee9c m\u1ea1nh t\u1ea5n c\u00f4ng t\u0103ng 4%", "S\u1ee9c m\u1ea1nh t\u1ea5n c\u00f4ng t\u0103ng 6%",
                "S\u1ee9c m\u1ea1nh t\u1ea5n c\u00f4ng t\u0103ng 8%", "S\u1ee9c m\u1ea1nh t\u1ea5n c\u00f4ng t\u0103ng 10%",
                "", "10% t\u0103ng hi\u1ec7u l\u1ef1c thu\u1ed1c", "30% t\u0103ng hi\u1ec7u l\u1ef1c thu\u1ed1c",
                "T\u0103ng 50% hi\u1ec7u \u1ee9ng thu\u1ed1c", "T\u0103ng 70% hi\u1ec7u \u1ee9ng thu\u1ed1c",
                "T\u0103ng 90% hi\u1ec7u \u1ee9ng thu\u1ed1c", "",
                "2% t\u0103ng \u0111\u1ec3 \u0111\u1ea1t \u0111\u01b0\u1ee3c kinh nghi\u1ec7m",
                "T\u0103ng kinh nghi\u1ec7m \u0111\u1ea1t \u0111\u01b0\u1ee3c 4%",
                "T\u0103ng 6% \u0111\u1ec3 \u0111\u1ea1t \u0111\u01b0\u1ee3c kinh nghi\u1ec7m",
                "8% \u0111\u01b0\u1ee3c kinh nghi\u1ec7m",
                "T\u0103ng 10% \u0111\u1ec3 \u0111\u1ea1t \u0111\u01b0\u1ee3c kinh nghi\u1ec7m", "",
                "S\u1ee9c m\u1ea1nh c\u1ee7a 2 \u0111i\u1ec3m, 2 \u0111i\u1ec3m \u0111\u1ec3 c\u1ea3i thi\u1ec7n th\u1ec3 l\u1ef1c",
                "S\u1ee9c m\u1ea1nh t\u0103ng 10 \u0111i\u1ec3m, 10 \u0111i\u1ec3m \u0111\u1ec3 c\u1ea3i thi\u1ec7n th\u1ec3 l\u1ef1c",
                "S\u1ee9c m\u1ea1nh t\u0103ng 30 \u0111i\u1ec3m, 30 \u0111i\u1ec3m \u0111\u1ec3 c\u1ea3i thi\u1ec7n th\u1ec3 l\u1ef1c",
                "S\u1ee9c m\u1ea1nh t\u0103ng 40 \u0111i\u1ec3m, 40 \u0111i\u1ec3m \u0111\u1ec3 c\u1ea3i thi\u1ec7n th\u1ec3 l\u1ef1c, s\u1ef1 ",
                "Qu\u00e2n c\u1ee7a 70 \u0111i\u1ec3m, 70 \u0111i\u1ec3m \u0111\u1ec3 c\u1ea3i thi\u1ec7n th\u1ec3 l\u1ef1c, s\u1ef1 nhanh nh\u1eb9n c\u1ee7a 70 \u0111i\u1ec3m"};
        this.titleGoals = new String[]{"Gi\u1ebft ch\u1ebft ba c\u00e1 nh\u00e2n", "30 ng\u01b0\u1eddi ch\u1ebft",
                "50 ng\u01b0\u1eddi ch\u1ebft", "Gi\u1ebft ch\u1ebft 100 ng\u01b0\u1eddi",
                "Gi\u1ebft ch\u1ebft 200 ng\u01b0\u1eddi", "C\u00f3 cao nh\u1ea5t",
                "\u0110\u1ec3 gi\u1ebft m\u1ed9t nh\u00e0 l\u00e3nh \u0111\u1ea1o",
                "Gi\u1ebft ch\u1ebft hai Tr\u01b0\u1edfng", "Gi\u1ebft ch\u1ebft ba nh\u00e0 l\u00e3nh \u0111\u1ea1o",
                "4 nh\u00e0 l\u00e3nh \u0111\u1ea1o b\u1ecb gi\u1ebft",
                "Gi\u1ebft ch\u1ebft s\u00e1u nh\u00e0 l\u00e3nh \u0111\u1ea1o", "C\u00f3 cao nh\u1ea5t",
                "10 lo\u00e0i \u0111\u1ed9ng v\u1eadt b\u1ecb gi\u1ebft",
                "30 lo\u00e0i \u0111\u1ed9ng v\u1eadt b\u1ecb gi\u1ebft",
                "50 lo\u00e0i \u0111\u1ed9ng v\u1eadt b\u1ecb gi\u1ebft", "Kill 100 \u0111\u1ed9ng v\u1eadt",
                "Kill 200 \u0111\u1ed9ng v\u1eadt", "C\u00f3 cao nh\u1ea5t", "1000 so v\u1edbi", "5.000 so v\u1edbi",
                "C\u00f3 10000 so v\u1edbi", "C\u00f3 50.000 so v\u1edbi", "C\u00f3 b\u1ea1c 99.999",
                "C\u00f3 cao nh\u1ea5t", "Monster gi\u1ebft 20", "Gi\u1ebft 50 con qu\u00e1i v\u1eadt",
                "gi\u1ebft 150 con qu\u00e1i v\u1eadt", "gi\u1ebft 300 con qu\u00e1i v\u1eadt",
                "gi\u1ebft 400 con qu\u00e1i v\u1eadt", "C\u00f3 cao nh\u1ea5t",
                "10 l\u1ea7n b\u1eb1ng c\u00e1ch s\u1eed d\u1ee5ng Recovery Agent",
                "30 l\u1ea7n b\u1eb1ng c\u00e1ch s\u1eed d\u1ee5ng c\u00e1c \u0111\u1ea1i l\u00fd thu h\u1ed3i",
                "50 l\u1ea7n b\u1eb1ng c\u00e1ch s\u1eed d\u1ee5ng Recovery Agent",
                "70 l\u1ea7n b\u1eb1ng c\u00e1ch s\u1eed d\u1ee5ng c\u00e1c \u0111\u1ea1i l\u00fd thu h\u1ed3i",
                "90 l\u1ea7n b\u1eb1ng c\u00e1ch s\u1eed d\u1ee5ng c\u00e1c \u0111\u1ea1i l\u00fd thu h\u1ed3i",
                "C\u00f3 cao nh\u1ea5t", "H\u00ecnh \u0111\u00e3 t\u0103ng \u0111\u1ebfn 5",
                "H\u00ecnh \u0111\u00e3 t\u0103ng l\u00ean 10", "H\u00ecnh t\u0103ng l\u00ean 20",
                "H\u00ecnh t\u0103ng l\u00ean 35", "H\u00ecnh t\u0103ng l\u00ean 50", "C\u00f3 cao nh\u1ea5t",
                "G\u1eedi tin nh\u1eafn", "G\u1eedi 4 tin nh\u1eafn v\u0103n b\u1ea3n", "G\u1eedi 8 tin nh\u1eafn",
                "G\u1eedi 12 tin nh\u1eafn v\u0103n b\u1ea3n", "G\u1eedi 16 tin nh\u1eafn v\u0103n b\u1ea3n",
                "C\u00f3 cao nh\u1ea5t"};
        this.quickSlots = new byte[]{-1, -1};
        this.hotKeys = new byte[]{-1, -1};
        this.app = gameApp;
        this.view = new short[12];
        this.resourceIds = new short[2][];
        this.viewport = new short[4];
        this.viewport[0] = 0;
        this.viewport[1] = 0;
        this.viewport[2] = (short) GameApp.screenWidth;
        this.viewport[3] = (short) GameApp.screenHeight;
        this.screenRect = new short[4];
        this.screenRect[0] = 0;
        this.screenRect[1] = 0;
        this.screenRect[2] = (short) GameApp.screenWidth;
        this.screenRect[3] = (short) GameApp.screenHeight;
        this.levelStates = new byte[i][];
        this.objects = new Vector();
        this.drawList = new Vector();
        // The info texts are split once and the app's joined entry is then cleared, so the text is
        // not held twice.
        this.infoTexts = GameApp.split(gameApp.texts[8], '\n');
        gameApp.texts[8] = null;
        // Seeding from the clock makes randomInt differ between runs.
        this.random.setSeed(System.currentTimeMillis());
        // minions is still null in a new instance, so the pool of 50 is created and filled here.
        if (this.minions == null) {
            this.minions = new Minion[50];
        }
        if (this.minions != null) {
            for (int i2 = 0; i2 < this.minions.length; i2++) {
                this.minions[i2] = new Minion(16, 2, this);
            }
        }
        this.titleLevels = new byte[8][2];
        this.bestTitleLevels = new byte[8];
    }

    /**
     * Loads level i and places the player at tile (i2, i3) facing i4; a negative i2 keeps the
     * player's position and only swaps its animation. When z is false, objects are rebuilt from
     * the map and the mode becomes 2 on a first visit or 1 on a revisit, which update turns into
     * the entry script. On a load failure it shows an error, sets stopped and returns false.
     */
    public final boolean loadLevel(int i, int i2, int i3, int i4, boolean z) {
        // Extra sprite sheets for levels 0, 8 and 29. Level 0 picks its sheet by chapter, and
        // chapters other than 0 and 1 load none.
        if (i == 0) {
            if (this.chapter == 0) {
                this.app.loadSprite(29, this.app.spriteBank, false);
            } else if (this.chapter == 1) {
                this.app.loadSprite(31, this.app.spriteBank, false);
            }
        } else if (i == 8) {
            this.app.loadSprite(30, this.app.spriteBank, false);
            this.app.loadSprite(33, this.app.extraSpriteBank, false);
        } else if (i == 29) {
            this.app.loadSprite(32, this.app.spriteBank, false);
        }
        this.player.props[21] = this.player.props[31];
        this.levelId = (byte) i;
        // Battle mode is only switched off here, for the listed levels; any other level keeps
        // whatever value it had.
        if (this.levelId == 0 || this.levelId == 1 || this.levelId == 2 || this.levelId == 3 || this.levelId == 6 || this.levelId == 29 || this.levelId == 34 || this.levelId == 35 || this.levelId == 37 || this.levelId == 38 || this.levelId == 39 || this.levelId == 40 || this.levelId == 41) {
            World.battleMode = false;
        }
        // Everything after this reads mapParams, tileMap, resourceIds and scripts, which must hold
        // level i once this returns true. The error text is formatted with the level number.
        if (!this.app.loadLevelData(i, this, true)) {
            MessageBox.getInstance(this).show(GameApp.format(this.app.texts[9], new String[]{Integer.toString(i)}), null, 0);
            this.stopped = true;
            return false;
        }
        // Collision tile size from mapParams[10] by projection mode. For example, mode 2 with 44
        // gives 44 * 24 / 44 = 24 pixels, and mode 3 with 42 or mode 4 with 33 also give 24. Mode
        // 5 uses mapParams[10] for both axes; other modes take width and height from indices 10
        // and 11.
        switch (this.mapParams[0]) {
            case 2:
                this.tileSize[0] = (byte) ((this.mapParams[10] * 24) / 44);
                this.tileSize[1] = this.tileSize[0];
                break;
            case 3:
                this.tileSize[0] = (byte) ((this.mapParams[10] * 24) / 42);
                this.tileSize[1] = this.tileSize[0];
                break;
            case 4:
                this.tileSize[0] = (byte) ((this.mapParams[10] * 24) / 33);
                this.tileSize[1] = this.tileSize[0];
                break;
            case 5:
                this.tileSize[0] = this.mapParams[10];
                this.tileSize[1] = this.mapParams[10];
                break;
            default:
                this.tileSize[0] = this.mapParams[10];
                this.tileSize[1] = this.mapParams[11];
                break;
        }
        // Records the level in byte field 2, which levelState reads as the current level. It then
        // zeroes stateWords[2], clearing every short field.
        stateField(2, i, true);
        this.stateWords[2] = 0;
        // The player is set up only if the level lists at least one animation; entry 0 of row 1 is
        // the player's.
        if (this.resourceIds[1].length > 0) {
            short s = this.resourceIds[1][0];
            if (i2 >= 0) {
                this.player.place(i2, i3, this.app.animations[s], this.app.animFlags[s], 0, s);
            } else {
                this.player.animation = this.app.animations[s];
                this.player.animFlags = this.app.animFlags[s];
            }
            // Facing is set with a third argument of 0 outside battle mode and 48 inside it.
            if (!World.battleMode) {
                this.player.setFacing(i4, i4, 0);
            } else {
                this.player.setFacing(i4, i4, 48);
            }
        }
        if (!z) {
            this.objects.removeAllElements();
            // On a first visit every script state starts at 1 and mode 2 is set. A revisit keeps
            // the stored states and uses mode 1.
            if (this.levelStates[i] == null) {
                this.levelStates[i] = new byte[this.scripts.length + 1];
                for (int i5 = 0; i5 < this.levelStates[i].length; i5++) {
                    this.levelStates[i][i5] = 1;
                }
                stateField(0, 2, true);
            } else {
                stateField(0, 1, true);
            }
            // Each cell with a nonzero object index or parameter becomes a GameObject at its
            // column and row. For example, with mapParams[3] = 8 and layerMasks[2] = 255, a cell
            // of 0x0300 yields index 3 and so resourceIds[1][2]. Index 0 means no animation, and
            // such objects are made non-solid, as are animations carrying 50 in flag bits 4 to 9.
            for (int i6 = 0; i6 < this.tileMap.length; i6++) {
                for (int i7 = 0; i7 < this.tileMap[i6].length; i7++) {
                    int i8 = (this.tileMap[i6][i7] >> this.mapParams[3]) & this.layerMasks[2];
                    int i9 = (this.tileMap[i6][i7] >> this.mapParams[4]) & this.layerMasks[3];
                    if (i8 > 0 || i9 > 0) {
                        short[][] sArr = null;
                        int i10 = 0;
                        boolean z3 = true;
                        if (i8 > 0) {
                            i8 = this.resourceIds[1][i8 - 1];
                            i10 = this.app.animFlags[i8];
                            sArr = this.app.animations[i8];
                        }
                        if (sArr == null) {
                            z3 = false;
                        } else if (((i10 >> 4) & 63) == 50) {
                            z3 = false;
                        }
                        GameObject gameObject = new GameObject(this);
                        gameObject.setSolid(z3);
                        // i8 now holds the looked-up animation id, or 0 when the cell has none; it
                        // is passed with the parameter field i9.
                        gameObject.place(i7, i6, sArr, i10, i9, i8);
                        this.objects.addElement(gameObject);
                    }
                }
            }
        }
        // The cutscene level stops here, with no HUD, turrets or scheduler; update and paint
        // handle it by levelId.
        if (this.levelId == 36) {
            return true;
        }
        // The HUD is created once and reused. Each load resets it, along with the scenes, timers
        // and flags left from the previous level.
        if (this.hud == null) {
            this.hud = new Hud(this);
        }
        this.hud.reset();
        this.scenes.removeAllElements();
        Scene.current = -1;
        this.player.actionTimer = 0;
        this.locked = false;
        this.hudFrozen = false;
        this.inDialog = false;
        this.notice = 0;
        this.player.enterLevel(i);
        this.world.drops.removeAllElements();
        // A fresh pool of 10 turrets per level; updateTurrets skips slots whose data[3] is -1.
        this.world.turrets = new Vector(10);
        for (int i11 = 0; i11 < 10; i11++) {
            this.world.turrets.addElement(new Turret(this));
        }
        // The scheduler is sized by the map's column count (the length of row 0) and row count,
        // then loaded with the tile grid.
        this.scheduler = new Scheduler(this, (byte) 0, (byte) 0, (byte) 0, (byte) 0, DIRECTIONS, this.tileMap[0].length, this.tileMap.length);
        this.scheduler.load(this.tileMap);
        return true;
    }

    /**
     * Tests whether a mover's box at pixel (i, i2) hits something, returning what it hits or null
     * when the way is free. The box is the turret's hitBox when a turret is given, otherwise
     * gameObject.bounds, both as offsets from the point. Leaving the map or hitting a blocked tile
     * returns gameObject itself, so callers read their own object as a wall. Checks run in order:
     * map edge, player, then other objects (player moving) or drawn objects (turret), then tiles.
     */
    final GameObject checkCollision(int i, int i2, int i3, int i4, GameObject gameObject, boolean z, Turret turret, int i5) {
        byte b;
        byte b2;
        byte b3;
        byte b4;
        if (turret != null) {
            b2 = turret.hitBox[0];
            b4 = turret.hitBox[1];
            b = turret.hitBox[2];
            b3 = turret.hitBox[3];
        } else {
            b2 = gameObject.bounds[0];
            b4 = gameObject.bounds[1];
            b = gameObject.bounds[2];
            b3 = gameObject.bounds[3];
        }
        // The box is left, top, right, bottom. For example, point (100, 60) with bounds (-6, -4,
        // 6, 4) gives (94, 56, 106, 64).
        short[] sArr = {(short) (i + b2), (short) (i2 + b4), (short) (i + b), (short) (i2 + b3)};
        // The tile under the reference point, used below to choose the 2x2 block of tiles to test.
        int i15 = i / this.tileSize[0];
        int i16 = i2 / this.tileSize[1];
        if (turret != null) {
            // Map edge test against the map size in tiles times the tile size; the right and
            // bottom edges are exclusive.
            if (sArr[0] < 0 || sArr[1] < 0 || sArr[2] >= this.view[10] * this.tileSize[0] || sArr[3] >= this.view[11] * this.tileSize[1]) {
                return gameObject;
            }
            // A turret whose data[12] is not 1 can hit only the player. With data[12] == 1 it hits
            // any active animated object in the draw list except the player, so objects off screen
            // are not hit.
            if (turret.data[12] != 1 && this.player.overlaps(sArr)) {
                return this.player;
            }
            if (turret.data[12] == 1) {
                for (int i17 = 0; i17 < this.drawList.size(); i17++) {
                    GameObject gameObject2 = (GameObject) this.drawList.elementAt(i17);
                    if (gameObject2.active && gameObject2 != this.player && gameObject2.overlaps(sArr) && gameObject2.animation != null) {
                        return gameObject2;
                    }
                }
            }
        } else {
            if (sArr[0] < 0 || sArr[1] < 0 || sArr[2] >= this.view[10] * this.tileSize[0] || sArr[3] >= this.view[11] * this.tileSize[1]) {
                return gameObject;
            }
            // Movers other than the player are tested only against the player and tiles, not
            // against each other.
            if (gameObject != this.player && this.player.overlaps(sArr)) {
                return this.player;
            }
            if (gameObject == this.player) {
                for (int i19 = 0; i19 < this.objects.size(); i19++) {
                    GameObject gameObject3 = (GameObject) this.objects.elementAt(i19);
                    // For the player, any animated object blocks. If the player's props[10] is 11
                    // and passThrough is off, the whole test returns null right away instead.
                    if (gameObject3.active && gameObject3 != this.player && gameObject3.overlaps(sArr)) {
                        if (gameObject3.animation != null) {
                            if (gameObject.props[10] == 11 && !this.passThrough) {
                                return null;
                            }
                            return gameObject3;
                        } else if (gameObject.props[10] >= 2 && gameObject.props[10] != 11 && gameObject.props[10] != 40 && gameObject.props[10] != 14) {
                            return gameObject3;
                        } else {
                            gameObject.props[42] = 0;
                            if (gameObject3.step(4, 0)) {
                                return gameObject3;
                            }
                        }
                    }
                }
                // pick up dropped items the player walks over
                for (int i22 = 0; i22 < this.world.drops.size(); i22++) {
                    short[] sArr2 = (short[]) this.world.drops.elementAt(i22);
                    short[] sArr3 = {(short) (sArr2[1] - 7), (short) (sArr2[2] - 7), (short) (sArr2[1] + 7), (short) (sArr2[2] + 7)};
                    // The player picks up any drop it overlaps, using a 14-pixel box around the
                    // drop's centre (elements 1 and 2). The drop is removed only if addItem
                    // accepts elements 0, 3 and 4 as its arguments.
                    if (this.player.overlaps(sArr3) && gameObject.props[10] != 11 && this.player.addItem(sArr2[0], sArr2[3], sArr2[4], true)) {
                        this.world.drops.removeElementAt(i22);
                    }
                }
            }
        }
        // Movers with props[10] equal to 11 skip tiles entirely unless passThrough is set.
        if (gameObject.props[10] == 11 && !this.passThrough) {
            return null;
        }
        // Chooses a 2x2 block of tiles around the point: right of its tile's centre the block
        // starts at this column, otherwise at the one before, and rows work the same way. With
        // 16-pixel tiles, x = 40 is tile 2 with its centre at 40, so columns 1 and 2 are tested
        // from pixel 16; x = 41 tests columns 2 and 3 from pixel 32.
        byte b5 = (byte) (this.tileSize[0] >> 1);
        byte b6 = (byte) (this.tileSize[1] >> 1);
        int i23 = i - ((i15 * this.tileSize[0]) + b5);
        int i24 = i2 - ((i16 * this.tileSize[1]) + b6);
        int i25 = -1;
        int i26 = -1;
        int i27 = (i15 - 1) * this.tileSize[0];
        int i28 = (i16 - 1) * this.tileSize[1];
        if (i23 > 0) {
            i25++;
            i27 += this.tileSize[0];
        }
        if (i24 > 0) {
            i26++;
            i28 += this.tileSize[1];
        }
        // offsets of the four quarter cells inside a tile
        byte[][] quarters = {{0, 0}, {b5, 0}, {b5, b6}, {0, b6}};
        // i30 holds the top pixel of the current block row and moves down one tile per outer pass.
        int i30 = i28;
        for (int i29 = 0; i29 < 2; i29++) {
            for (int i31 = 0; i31 < 2; i31++) {
                int col;
                int row;
                // Tiles outside the map are skipped here because the edge test above already
                // handled leaving the map.
                if ((col = i15 + i25 + i31) >= 0 && col < this.view[10] && (row = i16 + i26 + i29) >= 0 && row < this.view[11]) {
                    short[] sArr4 = new short[4];
                    sArr4[0] = (short) (i27 + (i31 * this.tileSize[0]));
                    sArr4[1] = (short) i30;
                    sArr4[2] = (short) (sArr4[0] + this.tileSize[0]);
                    sArr4[3] = (short) (sArr4[1] + this.tileSize[1]);
                    if (GameApp.intersects(sArr, sArr4)) {
                        // The terrain id from the cell is doubled, and a zero id blocks. The
                        // doubled id minus one indexes tileFlags, so tile 1 reads tileFlags[1] and
                        // tile 2 reads tileFlags[3].
                        int i34 = ((this.tileMap[row][col] >> this.mapParams[1]) & this.layerMasks[0]) << 1;
                        if (i34 < 2) {
                            return gameObject;
                        }
                        // With all four quarter bits set, the whole tile blocks and no finer test
                        // is needed.
                        if ((this.tileFlags[i34 - 1] & 15) == 15) {
                            return gameObject;
                        }
                        if ((this.tileFlags[i34 - 1] & 15) != 0) {
                            // Each set bit blocks one quarter (top-left, top-right, bottom-right,
                            // bottom-left, in the order of the quarters table), shrunk by 2 pixels
                            // per side. With 16-pixel tiles each blocking box is 4 by 4 pixels,
                            // placed 2 pixels inside its 8-pixel quarter.
                            for (int i36 = 0; i36 < 4; i36++) {
                                if (((this.tileFlags[i34 - 1] >> i36) & 1) != 0) {
                                    short[] sArr5 = new short[4];
                                    sArr5[0] = (short) (i27 + (i31 * this.tileSize[0]) + quarters[i36][0] + 2);
                                    sArr5[1] = (short) (i30 + quarters[i36][1] + 2);
                                    sArr5[2] = (short) ((sArr5[0] + b5) - 4);
                                    sArr5[3] = (short) ((sArr5[1] + b6) - 4);
                                    if (GameApp.intersects(sArr, sArr5)) {
                                        // When the mover's props[13] is 1 and no turret is
                                        // involved, the tile's slide offsets (bits 4 to 9 and 10
                                        // to 15, each minus 31) turn the facing into
                                        // player.slideDir. Even facings use the first offset and
                                        // odd facings the second, modulo 4. For example, facing 1
                                        // with a second field of 32 gives (1 + 1) % 4 = 2; facing
                                        // 0 with a first field of 30 gives -1, which is replaced
                                        // by 3.
                                        if (gameObject.props[13] == 1 && turret == null) {
                                            int i13 = ((this.tileFlags[i34 - 1] >> 4) & 63) - 31;
                                            int i14 = ((this.tileFlags[i34 - 1] >> 10) & 63) - 31;
                                            if (i13 != 0 || i14 != 0) {
                                                if (gameObject.props[9] % 2 == 0) {
                                                    this.player.slideDir = (byte) ((gameObject.props[9] + i13) % 4);
                                                } else {
                                                    this.player.slideDir = (byte) ((gameObject.props[9] + i14) % 4);
                                                }
                                                if (this.player.slideDir < 0) {
                                                    this.player.slideDir = 3;
                                                }
                                            }
                                        }
                                        return gameObject;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            i30 += this.tileSize[1];
        }
        return null;
    }

    /**
     * Moves pixel point (i, i2) by distance i3 along DIRECTIONS[i4], mapping the tile-axis step
     * into screen pixels with mapParams 6 to 9 divided by mapParams[11]. The result goes into
     * view[0..1]. For example, with factors 6 and 8 at 16, 7 and 9 at zero and mapParams[11] = 16,
     * direction 1 with distance 4 from (10, 20) gives (14, 20). On skewed maps an x step also
     * shifts y by -dx * mapParams[7] / mapParams[11].
     */
    final short[] moveInDirection(int i, int i2, int i3, int i4) {
        int i5 = i3 * DIRECTIONS[i4][0];
        int i6 = i3 * DIRECTIONS[i4][1];
        int i7 = ((i5 * this.mapParams[6]) / this.mapParams[11]) + ((i6 * this.mapParams[9]) / this.mapParams[11]);
        int i8 = ((i6 * this.mapParams[8]) / this.mapParams[11]) + ((-i5 * this.mapParams[7]) / this.mapParams[11]);
        this.view[0] = (short) (i + i7);
        this.view[1] = (short) (i2 + i8);
        return this.view;
    }

    /**
     * Pixel centre of tile (column i, row i2). The mapParams[7] term counts columns from the map's
     * right edge via view[10] - i - 1. For example, with factors 6 and 8 at 16, 7 and 9 at 0, and
     * tile size 16 outside mode 5, tile (2, 3) maps to (32 + 8, 48 + 8) = (40, 56). Writes into
     * sArr, or into view when sArr is null.
     */
    final short[] tileToScreen(int i, int i2, short[] sArr) {
        if (sArr == null) {
            sArr = this.view;
        }
        sArr[0] = (short) ((this.mapParams[6] * i) + (this.mapParams[9] * i2));
        sArr[1] = (short) ((this.mapParams[8] * i2) + (this.mapParams[7] * ((this.view[10] - i) - 1)));
        // Mode 5 adds a second half-tile x shift on top of the common one below.
        if (this.mapParams[0] == 5) {
            sArr[0] = (short) (sArr[0] + (this.mapParams[10] >> 1));
        }
        sArr[0] = (short) (sArr[0] + (this.mapParams[10] >> 1));
        sArr[1] = (short) (sArr[1] + (this.mapParams[11] >> 1));
        return sArr;
    }

    /**
     * Inverts the linear part of tileToScreen, solving for the row and then the column with the
     * divisor mapParams[7]*[9] + [6]*[8]. With z true the inputs are pixels, and a negative
     * numerator yields -1 so points past the top or left are not rounded into tile 0. With z false
     * the numerators are first scaled by tileSize. The result is written into view[0..1] and view
     * is returned. For example, with factors 16, 0, 16, 0, the point (40, 56) gives row 16*56/256
     * = 3 and column 16*40/256 = 2.
     */
    final short[] screenToTile(int i, int i2, short[] sArr, boolean z) {
        short[] sArr2 = this.view;
        int i4 = (this.mapParams[7] * i) + (this.mapParams[6] * i2) - (this.view[10] * this.mapParams[7] * this.mapParams[6]);
        if (!z) {
            i4 *= this.tileSize[1];
        }
        if (i4 < 0 && z) {
            sArr2[1] = -1;
        } else {
            sArr2[1] = (short) (i4 / ((this.mapParams[7] * this.mapParams[9]) + (this.mapParams[6] * this.mapParams[8])));
        }
        if (this.mapParams[0] == 5) {
            i -= this.mapParams[10] >> 1;
        }
        int i5 = (this.mapParams[8] * i) - (this.mapParams[9] * i2) + (this.mapParams[9] * this.mapParams[7] * this.view[10]);
        if (!z) {
            i5 *= this.tileSize[0];
        }
        if (i5 < 0 && z) {
            sArr2[0] = -1;
        } else {
            sArr2[0] = (short) (i5 / ((this.mapParams[6] * this.mapParams[8]) + (this.mapParams[9] * this.mapParams[7])));
        }
        return sArr2;
    }

    /**
     * Sets the scroll offset in view[6..7] so the point (i, i2) sits at the viewport centre. It is
     * clamped first against the viewport origin and then against the map extent in view[8..9]. For
     * example, with a 240-wide viewport and an 800-pixel map, x = 50 gives 70, clamped to 0; x =
     * 600 gives -480; x = 750 gives -630, clamped to 240 - 800 = -560. Marks camera bit 1 and
     * returns true.
     */
    final boolean centerCamera(int i, int i2, boolean z, boolean z2) {
        this.view[6] = (short) (((this.viewport[2] + this.viewport[0]) >> 1) - i);
        if (this.view[6] > this.viewport[0]) {
            this.view[6] = this.viewport[0];
        }
        if (this.viewport[2] - this.view[6] > this.view[8]) {
            this.view[6] = (short) (this.viewport[2] - this.view[8]);
        }
        this.view[7] = (short) (((this.viewport[3] + this.viewport[1]) >> 1) - i2);
        if (this.view[7] > this.viewport[1]) {
            this.view[7] = this.viewport[1];
        }
        if (this.viewport[3] - this.view[7] > this.view[9]) {
            this.view[7] = (short) (this.viewport[3] - this.view[9]);
        }
        // Modes 0 and 1 compute the visible tile range: the first tile rounds down and the end
        // tile rounds up, and both are clamped to the map. With an offset of -480 and 16-pixel
        // tiles, columns run from 30 up to (240 + 480 + 15) / 16 = 45. Other projection modes
        // treat the whole map as visible.
        if (this.mapParams[0] < 2) {
            this.view[2] = (short) ((this.viewport[0] - this.view[6]) / this.mapParams[10]);
            this.view[4] = (short) (((this.viewport[2] - this.view[6]) + this.mapParams[10] - 1) / this.mapParams[10]);
            this.view[3] = (short) ((this.viewport[1] - this.view[7]) / this.mapParams[11]);
            this.view[5] = (short) (((this.viewport[3] - this.view[7]) + this.mapParams[11] - 1) / this.mapParams[11]);
            if (this.view[2] < 0) {
                this.view[2] = 0;
            }
            if (this.view[3] < 0) {
                this.view[3] = 0;
            }
            if (this.view[5] > this.view[11]) {
                this.view[5] = this.view[11];
            }
            if (this.view[4] > this.view[10]) {
                this.view[4] = this.view[10];
            }
        } else {
            this.view[3] = 0;
            this.view[2] = 0;
            this.view[4] = this.view[10];
            this.view[5] = this.view[11];
        }
        this.dirtyFlags = (byte) (this.dirtyFlags | 1);
        return true;
    }

    /**
     * Inserts an object into drawList in ascending depth order and returns whether it was added.
     * Objects outside the viewport or without an animation are skipped.
     */
    public final boolean addToDrawList(GameObject gameObject) {
        if (!gameObject.isVisibleIn(this.viewport) || gameObject.animation == null) {
            return false;
        }
        if (this.drawList.size() == 0) {
            this.drawList.addElement(gameObject);
        } else {
            // binary search for the insert position by depth
            int key = gameObject.depth(this.mapParams[0]);
            // A key not above the first depth goes to the front, and one not below the last goes
            // to the end. Otherwise a binary search keeps depth(i) < key < depth(size), and a tie
            // with a middle element inserts after it. For example, with depths 2, 5, 9 and key 6,
            // mid 1 holds 5 so i becomes 1; then size - i = 1 ends the search and 6 goes in at
            // index 2.
            int i = 0;
            int size = this.drawList.size() - 1;
            int mid = size / 2;
            if (key <= ((GameObject) this.drawList.elementAt(0)).depth(this.mapParams[0])) {
                this.drawList.insertElementAt(gameObject, 0);
            } else if (key < ((GameObject) this.drawList.elementAt(size)).depth(this.mapParams[0])) {
                while (true) {
                    if (size - i <= 1) {
                        break;
                    }
                    int midKey = ((GameObject) this.drawList.elementAt(mid)).depth(this.mapParams[0]);
                    if (key == midKey) {
                        i = mid;
                        break;
                    } else if (key > midKey) {
                        i = mid;
                    } else {
                        size = mid;
                    }
                    mid = (i + size) / 2;
                }
                this.drawList.insertElementAt(gameObject, i + 1);
            } else {
                this.drawList.insertElementAt(gameObject, size + 1);
            }
        }
        return true;
    }

    /**
     * Steps each animated object with the given arguments in list order, stopping at the first
     * whose step returns true; the caller is not told whether it stopped early.
     */
    public final void stepObjects(int i, int i2) {
        for (int i3 = 0; i3 < this.objects.size(); i3++) {
            if (((GameObject) this.objects.elementAt(i3)).animation != null && ((GameObject) this.objects.elementAt(i3)).step(i, i2)) {
                return;
            }
        }
    }

    /**
     * Updates each turret slot in use; data[3] == -1 marks a free slot in the pool of 10.
     */
    public final void updateTurrets() {
        for (int i = 0; i < this.world.turrets.size(); i++) {
            if (((Turret) this.world.turrets.elementAt(i)).data[3] != -1) {
                ((Turret) this.world.turrets.elementAt(i)).update();
            }
        }
    }

    /**
     * Runs one frame of game logic and returns true only when stopped. It counts the frame,
     * handles a pending resource reload and acts on the mode in state field 0. Afterwards it
     * rebuilds the draw list if dirty bit 2 is set and asks the app to repaint when any bit is
     * set. In mode 4 it returns early with no repaint when the player's step returns true.
     */
    final boolean update(int i) {
        if (this.stopped) {
            return true;
        }
        this.stateWords[0]++;
        int mode = stateField(0, 0, false);
        if (this.reloadPending) {
            this.reloadPending = false;
            this.app.reloadResources();
        }
        switch (mode) {
            // Modes 2, 1 and 3 fall through on purpose. A first visit (2) sets menu layer 0 and
            // steps objects with 0; both entry modes (1 and 2) do the same for layer 1 and mark
            // both redraw bits. All three end by switching to mode 15, which starts the level
            // script on the next frame.
            case 2:
                this.menu.setLayer(0, true);
                stepObjects(0, 0);
            case 1:
                this.menu.setLayer(1, true);
                stepObjects(1, 0);
                this.dirtyFlags = (byte) (this.dirtyFlags | 3);
            case 3:
                stateField(0, 15, true);
                break;
            // Mode 4 is normal play. Each status timer counts down once per frame and stops at 0;
            // the effect timer also clears effectType when it runs out.
            case 4:
                if (this.player.flashTimer > 0) {
                    this.player.flashTimer--;
                    if (this.player.flashTimer <= 0) {
                        this.player.flashTimer = 0;
                    }
                }
                if (this.player.effectTimer > 0) {
                    this.player.effectTimer--;
                    if (this.player.effectTimer <= 0) {
                        this.player.effectTimer = 0;
                        this.player.effectType = 0;
                    }
                }
                if (this.player.hasteTimer > 0) {
                    this.player.hasteTimer--;
                    if (this.player.hasteTimer <= 0) {
                        this.player.hasteTimer = 0;
                    }
                }
                if (this.player.guardTimer > 0) {
                    this.player.guardTimer--;
                    if (this.player.guardTimer <= 0) {
                        this.player.guardTimer = 0;
                    }
                }
                if (this.player.boostTimer > 0) {
                    this.player.boostTimer--;
                    if (this.player.boostTimer <= 0) {
                        this.player.boostTimer = 0;
                    }
                }
                if (this.player.shieldTimer > 0) {
                    this.player.shieldTimer--;
                    if (this.player.shieldTimer <= 0) {
                        this.player.shieldTimer = 0;
                    }
                }
                if (this.player.poisonTimer > 0) {
                    this.player.poisonTimer--;
                    if (this.player.poisonTimer <= 0) {
                        this.player.poisonTimer = 0;
                    }
                }
                if (this.player.frozenTimer > 0) {
                    this.player.frozenTimer--;
                    if (this.player.frozenTimer <= 0) {
                        this.player.frozenTimer = 0;
                    }
                }
                if (this.player.regenTimer > 0) {
                    this.player.regenTimer--;
                    if (this.player.regenTimer <= 0) {
                        this.player.regenTimer = 0;
                    }
                }
                if (this.player.rageTimer > 0) {
                    this.player.rageTimer--;
                    if (this.player.rageTimer <= 0) {
                        this.player.rageTimer = 0;
                    }
                }
                if (this.player.luckTimer > 0) {
                    this.player.luckTimer--;
                    if (this.player.luckTimer <= 0) {
                        this.player.luckTimer = 0;
                    }
                }
                if (this.player.focusTimer > 0) {
                    this.player.focusTimer--;
                    if (this.player.focusTimer <= 0) {
                        this.player.focusTimer = 0;
                    }
                }
                // automatic potion use below half health
                if (this.app.purchases[3] == 1 && this.player.attrs[3] < this.player.attrs[5] / 2) {
                    // With purchases[3] set and attrs[3] below half of attrs[5], one potion is
                    // used per frame, trying slot 2, then 1, then 0. For example, attrs[5] = 101
                    // gives a threshold of 50, so 49 triggers it. When a slot empties and shortcut
                    // 4 points to it, the shortcut is cleared.
                    if (this.player.potions[2][2] > 0) {
                        this.player.usePotion(2);
                        this.world.spawnEffect(2, 8, -1, false);
                        this.player.potions[2][2]--;
                        if (this.player.potions[2][2] <= 0 && this.player.shortcuts[4] == 2) {
                            this.player.shortcuts[4] = -1;
                        }
                    } else if (this.player.potions[1][2] > 0) {
                        this.player.usePotion(1);
                        this.world.spawnEffect(1, 8, -1, false);
                        this.player.potions[1][2]--;
                        if (this.player.potions[1][2] <= 0 && this.player.shortcuts[4] == 1) {
                            this.player.shortcuts[4] = -1;
                        }
                    } else if (this.player.potions[0][2] > 0) {
                        this.player.usePotion(0);
                        this.world.spawnEffect(0, 8, -1, false);
                        this.player.potions[0][2]--;
                        if (this.player.potions[0][2] <= 0 && this.player.shortcuts[4] == 0) {
                            this.player.shortcuts[4] = -1;
                        }
                    }
                }
                // Objects, turrets, minions and HUD tracking run only when the player's step
                // returns false; a true result ends the frame without a repaint.
                if (!this.player.step(-1, i)) {
                    stepObjects(-1, i);
                    updateTurrets();
                    if (this.minions != null) {
                        for (int i2 = 0; i2 < this.minions.length; i2++) {
                            this.minions[i2].update();
                        }
                    }
                    if (!this.hudFrozen) {
                        this.hud.follow(this.player);
                    }
                    break;
                }
                return false;
            case 5:
                return false;
            // Modes 6 to 16, except 12 and 15, each show one full-screen scene. The scene is
            // created the first time and Scene.current records which one paint must draw; scenes
            // holds only that one entry.
            case 6:
                if (this.scenes.size() == 0) {
                    Scene.current = 0;
                    this.scenes.addElement(new ShopScene(this));
                }
                ((ShopScene) this.scenes.elementAt(0)).update(i);
                break;
            case 7:
                if (this.scenes.size() == 0) {
                    Scene.current = 1;
                    this.scenes.addElement(new InventoryScene(this));
                }
                ((InventoryScene) this.scenes.elementAt(0)).update(i);
                break;
            case 8:
                if (this.scenes.size() == 0) {
                    Scene.current = 2;
                    this.scenes.addElement(new MapScene(this));
                }
                ((MapScene) this.scenes.elementAt(0)).update(i);
                break;
            case 9:
                if (this.scenes.size() == 0) {
                    Scene.current = 3;
                    this.scenes.addElement(new QuestScene(this));
                }
                ((QuestScene) this.scenes.elementAt(0)).update(i);
                break;
            case 10:
                if (this.scenes.size() == 0) {
                    Scene.current = 4;
                    this.scenes.addElement(new SkillScene(this));
                }
                ((SkillScene) this.scenes.elementAt(0)).update(i);
                break;
            case 11:
                if (this.scenes.size() == 0) {
                    Scene.current = 5;
                    this.scenes.addElement(new RecordScene(this));
                }
                ((RecordScene) this.scenes.elementAt(0)).update(i);
                break;
            // The save menu runs to completion inside this call; the scene is then dropped and the
            // mode returns to 4.
            case 12:
                if (this.scenes.size() == 0) {
                    Scene.current = 6;
                    this.scenes.addElement(this.app.saveMenu);
                }
                ((SaveMenu) this.scenes.elementAt(0)).runMenu(true);
                this.scenes.removeAllElements();
                Scene.current = -1;
                stateField(0, 4, true);
                break;
            case 13:
                if (this.scenes.size() == 0) {
                    Scene.current = 7;
                    this.scenes.addElement(new StatusScene(this));
                }
                ((StatusScene) this.scenes.elementAt(0)).update(i);
                break;
            case 14:
                if (this.scenes.size() == 0) {
                    Scene.current = 8;
                    this.scenes.addElement(new HelpScene(this));
                }
                ((HelpScene) this.scenes.elementAt(0)).update(i);
                break;
            case 15:
                if (this.levelId == 36) {
                    // cutscene level: advance frames and caption lines
                    if (this.sceneIndex < this.app.animations[this.resourceIds[0][0]].length) {
                        // On level 36 the entry script runs once, then each frame advances the
                        // animation frame. At an animation's last frame its caption text is shown
                        // one line per frame, and then the next animation starts from frame 0.
                        if (this.sceneIndex == 0 && !this.sceneStarted) {
                            this.menu.runScript(this.scripts[1], 12, levelState(-1, 1, 0, false), levelState(-1, 0, 0, false), this.scriptTexts[1], null);
                            this.sceneStarted = true;
                        }
                        if (this.sceneFrame >= this.app.animations[this.resourceIds[0][0]][this.sceneIndex].length - 1) {
                            if (this.sceneIndex < this.scriptTexts[0].length) {
                                String[] lines = GameApp.split(this.scriptTexts[0][this.sceneIndex], '\n');
                                if (lines.length > 1 && lines != null && this.sceneLine < lines.length - 1) {
                                    MessageBox.getInstance(this).show(lines[this.sceneLine], null, 5);
                                    this.sceneLine++;
                                } else {
                                    this.sceneIndex++;
                                    this.sceneLine = 0;
                                    this.sceneFrame = 0;
                                }
                            } else {
                                this.sceneLine = 0;
                                this.sceneIndex++;
                                this.sceneFrame = 0;
                            }
                        } else {
                            this.sceneFrame++;
                        }
                    }
                    // After the last animation the state is reset for a replay and scripts[2]
                    // runs. The frame then returns before the delay and repaint below.
                    if (this.sceneIndex >= this.app.animations[this.resourceIds[0][0]].length) {
                        this.sceneIndex = 0;
                        this.sceneFrame = 0;
                        this.sceneLine = 0;
                        this.sceneStarted = false;
                        this.menu.runScript(this.scripts[2], 12, levelState(-1, 1, 0, false), levelState(-1, 0, 0, false), this.scriptTexts[2], null);
                        return false;
                    }
                    // Each cutscene frame forces a redraw and sleeps 100 ms through GameApp.delay,
                    // which paces playback.
                    this.dirtyFlags = (byte) (this.dirtyFlags | 1);
                    GameApp.delay(100);
                    break;
                }
                // On a normal level, mode 15 switches to play mode and runs the entry script
                // scripts[1] with the level's state entries 1 and 0.
                stateField(0, 4, true);
                this.menu.runScript(this.scripts[1], 12, levelState(-1, 1, 0, false), levelState(-1, 0, 0, false), this.scriptTexts[1], null);
                break;
            case 16:
                if (this.scenes.size() == 0) {
                    Scene.current = 10;
                    this.scenes.addElement(new EndScene(this));
                }
                ((EndScene) this.scenes.elementAt(0)).update(i);
                break;
            default:
                break;
        }
        // Nothing changed since the last paint, so no repaint is requested.
        if (this.dirtyFlags == 0) {
            return false;
        }
        // The rebuild adds the player first and then every object, each placed by depth; objects
        // not in the viewport are left out.
        if ((this.dirtyFlags & 2) != 0) {
            this.drawList.removeAllElements();
            addToDrawList(this.player);
            for (int i3 = 0; i3 < this.objects.size(); i3++) {
                addToDrawList((GameObject) this.objects.elementAt(i3));
            }
        }
        this.app.repaintScreen();
        return false;
    }

    /**
     * True in every mode except play mode 4.
     */
    protected final boolean isNotPlaying() {
        return stateField(0, 0, false) != 4;
    }

    /**
     * Resets all progress for a fresh game. It clears level states and packed state, sets mode 15
     * and creates the core systems and a new player. It then loads quests from the quest table,
     * zeroes switches and counters, resets title levels, gives three starting items through
     * addItem and enables the app.
     */
    final boolean newGame() {
        for (int i = 0; i < this.levelStates.length; i++) {
            this.levelStates[i] = null;
        }
        for (int i2 = 0; i2 < this.stateWords.length; i2++) {
            this.stateWords[i2] = 0;
        }
        this.stopped = false;
        stateField(0, 15, true);
        createSystems();
        this.player = new Player(this);
        this.menu.setLayer(0, false);
        this.player.reset();
        // For each quest id, scans table rows 0 through size/2 - 2 for a row whose column 0
        // matches; a match zeroes status and progress and copies columns 1 to 3. For example, a
        // table of size 20 is scanned over rows 0 to 8. A quest with no matching row keeps its old
        // bytes.
        for (int i3 = 0; i3 < this.quests.length; i3++) {
            for (int i4 = 0; i4 <= (this.app.questTable.size() / 2) - 2; i4++) {
                int questId = GameApp.readTable(this.app.questTable, i4, 0, 0, null, false);
                if (questId == i3) {
                    this.quests[i3][0] = 0;
                    this.quests[i3][1] = (byte) GameApp.readTable(this.app.questTable, i4, 1, 0, null, false);
                    this.quests[i3][2] = (byte) GameApp.readTable(this.app.questTable, i4, 2, 0, null, false);
                    this.quests[i3][3] = (byte) GameApp.readTable(this.app.questTable, i4, 3, 0, null, false);
                    this.quests[i3][4] = 0;
                }
            }
        }
        for (int i5 = 0; i5 < this.app.switches.length; i5++) {
            this.app.switches[i5] = 0;
        }
        // messagesSent is not among the counters zeroed here.
        this.monsterKills = 0;
        this.enemyKills = 0;
        this.bossKills = 0;
        this.animalKills = 0;
        this.potionsUsed = 0;
        for (int i6 = 0; i6 < 8; i6++) {
            this.bestTitleLevels[i6] = 0;
            for (int i7 = 0; i7 < 2; i7++) {
                this.titleLevels[i6][i7] = 0;
            }
        }
        // Refreshes category 7 from messagesSent without showing a message.
        updateTitle(7, false);
        this.player.comboCount = 0;
        this.chapter = 0;
        this.player.addItem(94, 6, 10, false);
        this.player.addItem(97, 6, 3, false);
        this.player.addItem(127, 6, 3, false);
        this.app.setCommands(9, 9);
        this.app.setActive(true);
        return true;
    }

    /**
     * Builds a new menu and world, obtains the Messenger instance for this app and field, and
     * rewinds cutscene progress. newGame calls it before creating the player.
     */
    final void createSystems() {
        this.menu = new Menu(this);
        this.world = new World(this);
        Messenger.getInstance(this.app, this);
        this.sceneIndex = 0;
        this.sceneLine = 0;
        this.sceneFrame = 0;
    }

    /**
     * Asks for confirmation and returns whether the game was left. On yes it steps the layer-3
     * objects, releases the level, drops the HUD and player, closes the message box, returns to
     * the main menu and requests garbage collection.
     */
    final boolean exitGame() {
        if (MessageBox.getInstance(this).confirm(this.app.getText(6, -1), 0)) {
            this.menu.setLayer(3, false);
            this.menu.setLayer(3, true);
            stepObjects(3, 0);
            this.app.releaseLevel(this);
            if (this.hud != null) {
                this.hud = null;
            }
            MessageBox.getInstance(this).close();
            this.player = null;
            this.app.showMainMenu();
            System.gc();
            return true;
        }
        return false;
    }

    /**
     * For positive i, returns a random value from the absolute value of nextInt reduced modulo i.
     * For i of 0 or less the value is not reduced.
     */
    protected final int randomInt(int i) {
        int abs = Math.abs(this.random.nextInt());
        if (i > 0) {
            abs %= i;
        }
        return abs;
    }

    /**
     * Draws one frame. Level 36 shows only the cutscene. Otherwise the world is drawn when redraw
     * bit 1 or 2 is set, and an active scene is drawn over it. dirtyFlags is cleared only when no
     * scene is showing, so while a scene is up the world is redrawn beneath it on every paint.
     */
    final void paint(Graphics graphics) {
        if (this.reloadPending) {
            return;
        }
        if (this.levelId == 36) {
            // Cutscene: a black screen with the current animation centred at frame sceneFrame.
            // From the sixth animation on, 75-pixel black bars cover the top and bottom.
            int i = this.sceneIndex;
            if (i < this.app.animations[this.resourceIds[0][0]].length) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
                if (i >= 0) {
                    this.app.drawAnimation(graphics, this.app.animations[this.resourceIds[0][0]][i], GameApp.screenWidth / 2, GameApp.screenHeight / 2, this.sceneFrame, -1, null);
                    graphics.setColor(0);
                    if (i >= 5) {
                        graphics.fillRect(0, 0, GameApp.screenWidth, 75);
                        graphics.fillRect(0, GameApp.screenHeight - 75, GameApp.screenWidth, 75);
                        return;
                    }
                } else {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
                }
            }
            return;
        }
        // World layers in order: background, then a transition, a fade or the map, then drops, the
        // HUD layer, minions, the player overlay, the flash icon and the HUD.
        if ((this.dirtyFlags & 3) != 0 && !this.hideWorld && this.hud != null) {
            this.hud.drawBackground(graphics);
            if (!this.hud.drawTransition(graphics) && !this.hud.drawFade(graphics)) {
                this.hud.drawMap(graphics);
            }
            for (int i4 = 0; i4 < this.world.drops.size(); i4++) {
                short[] sArr = (short[]) this.world.drops.elementAt(i4);
                // Drop icon frame: type 4 uses frame 20, type 5 uses material table column 2 minus
                // 1, and other types use item table column 1 minus 1. Each icon is drawn 8 pixels
                // up and left of the drop point, shifted by the scroll offset.
                byte icon = sArr[3] == 4 ? (byte) 20 : sArr[3] == 5 ? (byte) (GameApp.readTable(this.app.materialTable, sArr[0], 2, 0, null, false) - 1) : (byte) (GameApp.readTable(this.app.itemTable, sArr[0], 1, 0, null, false) - 1);
                this.app.drawAnimation(graphics, this.app.iconAnimation, sArr[1] + this.view[6] - 8, sArr[2] + this.view[7] - 8, 9, icon, this.viewport);
            }
            this.hud.drawLayer(graphics);
            // flashTime counts down once per painted frame.
            if (this.hud.flashTime > 0) {
                this.hud.flashTime--;
            }
            // While the screen shakes, everything drawn after this point is shifted by the shake
            // offset.
            if (this.hud.shakeTime > 0) {
                graphics.translate(-this.hud.shakeX, -this.hud.shakeY);
            }
            paintMinions(graphics);
            this.player.drawOverlay(graphics);
            if (this.player.flashTimer > 0) {
                this.app.drawAnimation(graphics, this.app.iconAnimation, GameApp.screenWidth / 2, GameApp.screenHeight / 2, 20, -1, null);
            }
            this.hud.drawHud(graphics);
        }
        // A scene is drawn only if Scene.current is set and scenes holds an entry; hideWorld is
        // then cleared.
        if (Scene.current != -1) {
            if (this.scenes != null && this.scenes.size() != 0) {
                this.hideWorld = false;
                switch (Scene.current) {
                    case 0:
                        ((ShopScene) this.scenes.elementAt(0)).paint(graphics);
                        return;
                    case 1:
                        ((InventoryScene) this.scenes.elementAt(0)).paint(graphics);
                        return;
                    case 2:
                        ((MapScene) this.scenes.elementAt(0)).paint(graphics);
                        return;
                    case 3:
                        ((QuestScene) this.scenes.elementAt(0)).paint(graphics);
                        return;
                    case 4:
                        ((SkillScene) this.scenes.elementAt(0)).paint(graphics);
                        return;
                    case 5:
                        ((RecordScene) this.scenes.elementAt(0)).paint(graphics);
                        return;
                    case 6:
                        ((SaveMenu) this.scenes.elementAt(0)).drawMenu(graphics);
                        return;
                    case 7:
                        ((StatusScene) this.scenes.elementAt(0)).paint(graphics);
                        return;
                    case 8:
                        ((HelpScene) this.scenes.elementAt(0)).paint(graphics);
                        return;
                    case 10:
                        ((EndScene) this.scenes.elementAt(0)).paint(graphics);
                        return;
                    default:
                        return;
                }
            }
            return;
        }
        this.dirtyFlags = 0;
    }

    final void paintMinions(Graphics graphics) {
        // Skipped when the HUD hides minions or the app's frameTime exceeds 60. The draw variant
        // is 2 for levels 3, 4, 5, 7, 8, 23 and 24, 1 for levels 25 to 29, and 0 for all others.
        if (this.minions != null && !this.hud.minionsHidden && this.app.frameTime <= 60) {
            byte b = 0;
            if (this.levelId == 3 || this.levelId == 4 || this.levelId == 5 || this.levelId == 7 || this.levelId == 8 || this.levelId == 23 || this.levelId == 24) {
                b = 2;
            } else if (this.levelId == 25 || this.levelId == 26 || this.levelId == 27 || this.levelId == 28 || this.levelId == 29) {
                b = 1;
            }
            for (int i = 0; i < this.minions.length; i++) {
                this.minions[i].draw(graphics, b);
            }
        }
    }

    /**
     * Reads entry i2 of level i's state bytes, or writes i3 there when z is true; a negative i
     * means the current level from state field 2. Returns 7 when the level has no states yet or i2
     * is out of range, 0 after a write, and otherwise the stored value. For example,
     * levelState(-1, 1, 0, false) in level 5 reads levelStates[5][1].
     */
    final byte levelState(int i, int i2, int i3, boolean z) {
        if (i < 0) {
            i = stateField(2, 0, false);
        }
        byte[] bArr = this.levelStates[i];
        if (bArr == null) {
            return 7;
        }
        if (i2 < 0 || i2 >= bArr.length) {
            return 7;
        }
        if (bArr == null) {
            return 0;
        }
        if (z) {
            bArr[i2] = (byte) i3;
            return 0;
        }
        return bArr[i2];
    }

    // fields 0-3 are bytes packed into stateWords[1], higher ones are shorts packed into stateWords[2]
    final int stateField(int i, int i2, boolean z) {
        // Reads field i, or writes i2 into it when z is true and returns 0. Fields below 4 are 8
        // bits wide at bit i*8 of stateWords[1]. The written value is not masked, so it must fit 0
        // to 255 or it spills into higher fields. For example, writing 7 to field 2 clears bits 16
        // to 23 and ORs in 7 << 16 = 458752.
        int i3 = 0;
        if (z) {
            if (i < 4) {
                this.stateWords[1] = (this.stateWords[1] & (~(255 << (i << 3)))) | (i2 << (i << 3));
            } else {
                this.stateWords[2] = (this.stateWords[2] & (~(65535 << (i << 4)))) | (i2 << (i << 4));
            }
        } else if (i < 4) {
            i3 = (this.stateWords[1] >> (i << 3)) & 255;
        } else {
            i3 = (this.stateWords[2] >> (i << 4)) & 65535;
        }
        return i3;
    }

    /**
     * With z false, returns the stock of potion slot i. Otherwise it takes the count (element 2)
     * of the first inventory entry whose id (element 0) equals i. When z2 is set, it adds 1 if any
     * of props 14 to 19 holds i + 1. For example, props[15] = 13 with two in the inventory gives 3
     * for item 12.
     */
    final byte itemCount(int i, boolean z, boolean z2) {
        byte b = 0;
        if (!z) {
            return this.player.potions[i][2];
        }
        for (int i2 = 0; i2 < this.player.inventory.size(); i2++) {
            byte[] bArr = (byte[]) this.player.inventory.elementAt(i2);
            if (i == bArr[0]) {
                b = bArr[2];
                break;
            }
        }
        if (!z2) {
            return b;
        }
        for (int i3 = 0; i3 < 6; i3++) {
            if (i == (this.player.props[i3 + 14] - 1)) {
                return (byte) (b + 1);
            }
        }
        return b;
    }

    /**
     * Column 6 of the item table for the 1-based item id s, or -1 for ids of 0 and below.
     */
    final byte itemType(short s) {
        if (s <= 0) {
            return -1;
        }
        return (byte) GameApp.readTable(this.app.itemTable, s - 1, 6, 0, null, false);
    }

    final void checkQuest(int i) {
        if (this.quests[i][0] == 1 && this.quests[i][4] >= this.quests[i][3]) {
            this.quests[i][0] = 2;
            if (this.notice == 0) {
                this.notice = 9;
            }
        }
    }

    /**
     * The string for category i at its current level sits at i * 6 + level; category 2 at level 3
     * reads entry 15. The next* variants read one entry further on, the next level's text.
     */
    final String titleName(int i) {
        return this.titleNames[(this.titleLevels[i][0] + (i * 6))];
    }

    final String nextTitleName(int i) {
        return this.titleNames[(this.titleLevels[i][0] + (i * 6)) + 1];
    }

    final String titleEffect(int i) {
        return this.titleEffects[(this.titleLevels[i][0] + (i * 6))];
    }

    final String nextTitleEffect(int i) {
        return this.titleEffects[(this.titleLevels[i][0] + (i * 6)) + 1];
    }

    final String titleGoal(int i) {
        return this.titleGoals[(this.titleLevels[i][0] + (i * 6))];
    }

    /**
     * Recomputes the level (0 to 5) of title category i from its counter and records a new best.
     * When z is set and the best rises, a message is shown, except for level 1 in category 0. For
     * example, 45 enemy kills gives level 2 in category 0.
     */
    final void updateTitle(int i, boolean z) {
        int i2 = 0;
        switch (i) {
            // A level is assigned only once the lowest threshold is met; below it the stored level
            // is left as it was.
            case 0:
                if (this.enemyKills >= 200) {
                    this.titleLevels[0][0] = 5;
                } else if (this.enemyKills >= 100) {
                    this.titleLevels[0][0] = 4;
                } else if (this.enemyKills >= 50) {
                    this.titleLevels[0][0] = 3;
                } else if (this.enemyKills >= 30) {
                    this.titleLevels[0][0] = 2;
                } else if (this.enemyKills >= 3) {
                    this.titleLevels[0][0] = 1;
                }
                if (this.titleLevels[0][0] > this.bestTitleLevels[0]) {
                    this.bestTitleLevels[0] = this.titleLevels[0][0];
                    if (z && this.bestTitleLevels[0] != 1) {
                        MessageBox.getInstance(this).show("Truy cập vào tên hiệu mới", null, 2);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (this.bossKills >= 6) {
                    this.titleLevels[1][0] = 5;
                } else if (this.bossKills >= 4) {
                    this.titleLevels[1][0] = 4;
                } else if (this.bossKills >= 3) {
                    this.titleLevels[1][0] = 3;
                } else if (this.bossKills >= 2) {
                    this.titleLevels[1][0] = 2;
                } else if (this.bossKills >= 1) {
                    this.titleLevels[1][0] = 1;
                }
                if (this.titleLevels[1][0] > this.bestTitleLevels[1]) {
                    this.bestTitleLevels[1] = this.titleLevels[1][0];
                    if (z) {
                        MessageBox.getInstance(this).show("Truy cập vào tên hiệu mới", null, 2);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (this.animalKills >= 200) {
                    this.titleLevels[2][0] = 5;
                } else if (this.animalKills >= 100) {
                    this.titleLevels[2][0] = 4;
                } else if (this.animalKills >= 50) {
                    this.titleLevels[2][0] = 3;
                } else if (this.animalKills >= 30) {
                    this.titleLevels[2][0] = 2;
                } else if (this.animalKills >= 10) {
                    this.titleLevels[2][0] = 1;
                }
                if (this.titleLevels[2][0] > this.bestTitleLevels[2]) {
                    this.bestTitleLevels[2] = this.titleLevels[2][0];
                    if (z) {
                        MessageBox.getInstance(this).show("Truy cập vào tên hiệu mới", null, 2);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                // Money can fall, so category 3 only raises its level. For example, money of 6000
                // gives 2, and dropping to 500 later keeps 2.
                if (this.player.money >= 99999) {
                    i2 = 5;
                } else if (this.player.money >= 50000) {
                    i2 = 4;
                } else if (this.player.money >= 10000) {
                    i2 = 3;
                } else if (this.player.money >= 5000) {
                    i2 = 2;
                } else if (this.player.money >= 1000) {
                    i2 = 1;
                }
                if (i2 > this.titleLevels[3][0]) {
                    this.titleLevels[3][0] = (byte) i2;
                }
                if (this.titleLevels[3][0] > this.bestTitleLevels[3]) {
                    this.bestTitleLevels[3] = this.titleLevels[3][0];
                    if (z) {
                        MessageBox.getInstance(this).show("Truy cập vào tên hiệu mới", null, 2);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (this.monsterKills >= 400) {
                    this.titleLevels[4][0] = 5;
                } else if (this.monsterKills >= 300) {
                    this.titleLevels[4][0] = 4;
                } else if (this.monsterKills >= 150) {
                    this.titleLevels[4][0] = 3;
                } else if (this.monsterKills >= 50) {
                    this.titleLevels[4][0] = 2;
                } else if (this.monsterKills >= 20) {
                    this.titleLevels[4][0] = 1;
                }
                if (this.titleLevels[4][0] > this.bestTitleLevels[4]) {
                    this.bestTitleLevels[4] = this.titleLevels[4][0];
                    if (z) {
                        MessageBox.getInstance(this).show("Truy cập vào tên hiệu mới", null, 2);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                if (this.potionsUsed >= 90) {
                    this.titleLevels[5][0] = 5;
                } else if (this.potionsUsed >= 70) {
                    this.titleLevels[5][0] = 4;
                } else if (this.potionsUsed >= 50) {
                    this.titleLevels[5][0] = 3;
                } else if (this.potionsUsed >= 30) {
                    this.titleLevels[5][0] = 2;
                } else if (this.potionsUsed >= 10) {
                    this.titleLevels[5][0] = 1;
                }
                if (this.titleLevels[5][0] > this.bestTitleLevels[5]) {
                    this.bestTitleLevels[5] = this.titleLevels[5][0];
                    if (z) {
                        MessageBox.getInstance(this).show("Truy cập vào tên hiệu mới", null, 2);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                // Category 6 reads player.props[5], with thresholds 5, 10, 20, 35 and 50.
                if (this.player.props[5] >= 50) {
                    this.titleLevels[6][0] = 5;
                } else if (this.player.props[5] >= 35) {
                    this.titleLevels[6][0] = 4;
                } else if (this.player.props[5] >= 20) {
                    this.titleLevels[6][0] = 3;
                } else if (this.player.props[5] >= 10) {
                    this.titleLevels[6][0] = 2;
                } else if (this.player.props[5] >= 5) {
                    this.titleLevels[6][0] = 1;
                }
                if (this.titleLevels[6][0] > this.bestTitleLevels[6]) {
                    this.bestTitleLevels[6] = this.titleLevels[6][0];
                    if (z) {
                        MessageBox.getInstance(this).show("Truy cập vào tên hiệu mới", null, 2);
                        return;
                    }
                    return;
                }
                return;
            case 7:
                // an equipped title swaps its stat bonus when its level changes
                if (this.messagesSent >= 16) {
                    // When category 7 is equipped (flag 1), the old level's bonus is removed, the
                    // new level set and its bonus added. For example, going from level 2 to 3 at 8
                    // messages: attrs 7 and 9 lose 10 and attrs[5] loses 30, then they gain 30, 30
                    // and 90. The swap also runs when the level is unchanged, removing and
                    // re-adding equal amounts. Reaching level 1 adds no bonus here.
                    if (this.titleLevels[7][1] == 1) {
                        applyTitleBonus(this.titleLevels[7][0], -1);
                        this.titleLevels[7][0] = 5;
                        applyTitleBonus(this.titleLevels[7][0], 1);
                    }
                    this.titleLevels[7][0] = 5;
                } else if (this.messagesSent >= 12) {
                    if (this.titleLevels[7][1] == 1) {
                        applyTitleBonus(this.titleLevels[7][0], -1);
                        this.titleLevels[7][0] = 4;
                        applyTitleBonus(this.titleLevels[7][0], 1);
                    }
                    this.titleLevels[7][0] = 4;
                } else if (this.messagesSent >= 8) {
                    if (this.titleLevels[7][1] == 1) {
                        applyTitleBonus(this.titleLevels[7][0], -1);
                        this.titleLevels[7][0] = 3;
                        applyTitleBonus(this.titleLevels[7][0], 1);
                    }
                    this.titleLevels[7][0] = 3;
                } else if (this.messagesSent >= 4) {
                    if (this.titleLevels[7][1] == 1) {
                        applyTitleBonus(this.titleLevels[7][0], -1);
                        this.titleLevels[7][0] = 2;
                        applyTitleBonus(this.titleLevels[7][0], 1);
                    }
                    this.titleLevels[7][0] = 2;
                } else if (this.messagesSent >= 1) {
                    this.titleLevels[7][0] = 1;
                }
                if (this.titleLevels[7][0] > this.bestTitleLevels[7]) {
                    this.bestTitleLevels[7] = this.titleLevels[7][0];
                    if (z) {
                        MessageBox.getInstance(this).show("Truy cập vào tên hiệu mới", null, 2);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Adds the stat bonus of title level i when i2 is 1, or removes it when i2 is -1. attrs 7 and
     * 9 change by 2, 10, 30, 40 or 70, attrs 8 too at levels 4 and 5, and attrs[5] by three times
     * that amount. Level 0 and other values change nothing.
     */
    final void applyTitleBonus(int i, int i2) {
        switch (i) {
            case 1:
                this.player.attrs[7] += i2 * 2;
                this.player.attrs[9] += i2 * 2;
                this.player.attrs[5] += i2 * 6;
                return;
            case 2:
                this.player.attrs[7] += i2 * 10;
                this.player.attrs[9] += i2 * 10;
                this.player.attrs[5] += i2 * 30;
                return;
            case 3:
                this.player.attrs[7] += i2 * 30;
                this.player.attrs[9] += i2 * 30;
                this.player.attrs[5] += i2 * 90;
                return;
            case 4:
                this.player.attrs[7] += i2 * 40;
                this.player.attrs[8] += i2 * 40;
                this.player.attrs[9] += i2 * 40;
                this.player.attrs[5] += i2 * 120;
                return;
            case 5:
                this.player.attrs[7] += i2 * 70;
                this.player.attrs[8] += i2 * 70;
                this.player.attrs[9] += i2 * 70;
                this.player.attrs[5] += i2 * 210;
                return;
            default:
                return;
        }
    }

    /**
     * Builds the text for purchase item i and returns the result of sending it through Messenger.
     * The total price is Settings.price * i2 / 10 in integer math, so a price of 20 with i2 = 5
     * gives 10. The text is line i of app text 30 with [TOTAL_PRICE] and [PRICE] filled in.
     */
    final boolean sendPurchase(int i, int i2, int i3) {
        int i4 = (Settings.price * i2) / 10;
        String num = Integer.toString(i4);
        String[] lines = GameApp.split(this.app.texts[30], '\n');
        // Some items append a progress note: the count in their smsCounts slot and the remainder
        // to a fixed total. Item 7 uses slot 7, 0 uses 2, 2 uses 0, 6 uses 3, 8 uses 1, 5 uses 6,
        // 11 uses 8, 13 uses 9, 15 uses 10 and 16 uses 11, each out of 2. Item 17 uses slot 4 out
        // of 3 and item 18 uses slot 5 out of 4; other items use the plain line.
        String str = i == 7 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[7]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(2 - this.app.smsCounts[7]).append("Tin nh\u1eafn v\u0103n b\u1ea3n. B\u1ea1n \u0111\u00e3 mua").append(this.app.purchases[2]).append("Th\u1ee9 hai b\u1ea5t ng\u1edd n\u00e2ng c\u1ea5p.").toString()
                : i == 0 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[2]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(2 - this.app.smsCounts[2]).append("Tin nh\u1eafn v\u0103n b\u1ea3n.").toString()
                : i == 2 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[0]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(2 - this.app.smsCounts[0]).append("Tin nh\u1eafn v\u0103n b\u1ea3n.").toString()
                : i == 6 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[3]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(2 - this.app.smsCounts[3]).append("Tin nh\u1eafn v\u0103n b\u1ea3n.").toString()
                : i == 8 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[1]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(2 - this.app.smsCounts[1]).append("Tin nh\u1eafn v\u0103n b\u1ea3n.").toString()
                : i == 17 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[4]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(3 - this.app.smsCounts[4]).append("Tin nh\u1eafn v\u0103n b\u1ea3n.").toString()
                : i == 18 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[5]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(4 - this.app.smsCounts[5]).append("Tin nh\u1eafn v\u0103n b\u1ea3n.").toString()
                : i == 5 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[6]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(2 - this.app.smsCounts[6]).append("Tin nh\u1eafn v\u0103n b\u1ea3n.").toString()
                : i == 11 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[8]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(2 - this.app.smsCounts[8]).append("Tin nh\u1eafn v\u0103n b\u1ea3n.").toString()
                : i == 13 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[9]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(2 - this.app.smsCounts[9]).append("Tin nh\u1eafn v\u0103n b\u1ea3n.").toString()
                : i == 15 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[10]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(2 - this.app.smsCounts[10]).append("Tin nh\u1eafn v\u0103n b\u1ea3n.").toString()
                : i == 16 ? new StringBuffer(String.valueOf(lines[i])).append("B\u1ea1n \u0111\u00e3 g\u1ee7i \u0111\u01b0\u1ee3c").append(this.app.smsCounts[11]).append("Th\u00f4ng \u0111i\u1ec7p, c\u1ea7n ph\u1ea3i g\u1eedi").append(2 - this.app.smsCounts[11]).append("Tin nh\u1eafn v\u0103n b\u1ea3n.").toString()
                : lines[i];
        String replaced = replaceAll(replaceAll(str, "[TOTAL_PRICE]", num), "[PRICE]", Settings.formatPrice(false));
        String str2 = null;
        // While Messenger.sent is false and the mode is 0, an extra message built from Settings
        // codes is sent first. If that send fails, nothing else is sent and false is returned.
        if (!Messenger.sent) {
            switch (Messenger.mode) {
                case 0:
                    str2 = "YX" + Settings.productCode + "514" + Settings.channelCode;
                    if (!Messenger.getInstance(this.app, this).send(0, Settings.smsNumber, str2, "B\u1edfi v\u00ec b\u1ea1n l\u00e0 l\u1ea7n \u0111\u1ea7u ti\u00ean nh\u1eafn tin v\u0103n b\u1ea3n, c\u00e1c \u0111\u1ea7u ti\u00ean c\u1ee7a Vi\u1ec7t", 1, -1)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        // i2 and i3 pass straight through to send. While Messenger.sent is false, a fixed notice
        // is appended to the text argument.
        return Messenger.getInstance(this.app, this).send(0, Settings.smsNumber, Settings.smsContent, Messenger.sent ? replaced : replaced + "B\u1edfi v\u00ec b\u1ea1n l\u00e0 l\u1ea7n \u0111\u1ea7u ti\u00ean nh\u1eafn tin v\u0103n b\u1ea3n, c\u00e1c \u0111\u1ea7u ti\u00ean c\u1ee7a Vi\u1ec7t", i2, i3);
    }

    /**
     * Replaces each occurrence of str2 in str with str3, walking from one match to the next; it
     * returns str unchanged when both arguments are the same object. For example, "a[P]b" with
     * "[P]" replaced by "9" gives "a9b": the prefix "a" and "9" are appended, the search resumes
     * on "b", and that tail ends the result.
     */
    private static String replaceAll(String str, String str2, String str3) {
        String str5 = str;
        if (str2 == str3) {
            return str;
        }
        String str6 = "";
        int indexOf = str5.indexOf(str2);
        while (indexOf >= 0) {
            String substring = str5.substring(0, indexOf);
            str6 = str6 + substring + str3;
            int length = indexOf + str2.length();
            if (length >= str.length()) {
                str5 = "";
                indexOf = -1;
            } else {
                str5 = str5.substring(length);
                indexOf = str5.indexOf(str2);
            }
        }
        return str6 + str5;
    }
}
