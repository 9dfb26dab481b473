/*
 * Runs the game on one canvas. The constructor parses the bundled text resources into texts,
 * animation sequences and four tables, then builds the GameField and the SaveMenu that share them.
 * The helpers split, words and numbers turn those files, and each level file read by
 * loadLevelData, into strings and numbers. run() ticks on its own thread, while keyPressed,
 * keyRepeated and pointerPressed only record input on the UI thread for the game thread to read.
 * paint draws the save menu whenever mode is 5, otherwise the field or the main menu, and puts any
 * active MessageBox over it. gameMenu takes over the game thread until the in-game menu closes.
 */
package jdev;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas and game thread: loads texts, tables and animations at start, shows the
 * main menu (mode 100), the save menu (mode 5) and, while viewMode is 4, runs one GameField update
 * a tick. Key presses are queued and read once each by the game thread.
 */
public final class GameApp extends Canvas implements Runnable {
    /**
     * Read once in the constructor, right after the switch to full-screen mode; all drawing and
     * centring here uses these.
     */
    static short screenWidth;
    static short screenHeight;
    protected GameMidlet midlet;
    protected GameField field;
    protected SaveMenu saveMenu;
    public String[] texts;
    /**
     * Indexed [animation id][sequence][frame] to give image ids; animFlags holds each id's flags.
     */
    protected short[][][] animations;
    protected int[] animFlags;
    /** Sequence 0 of animation 0: frame 9 is the icon strip, frame 20 the damage flash. */
    protected short[] iconAnimation;
    /**
     * Lazy cache filled by image(id), so ids must lie in 0..63.
     */
    protected Image[] images = new Image[64];
    protected Image[] spriteBank = new Image[1];
    protected Image[] extraSpriteBank = new Image[1];
    /**
     * Each table alternates a short[] row of numbers and that row's name, so row r sits at
     * elements 2r and 2r + 1.
     */
    protected Vector questTable;
    protected Vector itemTable;
    protected Vector materialTable;
    /** Shop offers: [0] the line of texts[30], [1] the price factor, [2] what it buys (see Messenger.send). */
    protected Vector shopTable;
    protected byte[] purchases = new byte[8];
    protected byte[] smsCounts = new byte[12];
    protected byte[] switches = new byte[16];
    /** In-game menu entries by mode, 7..14, switched on by enableFeature. */
    protected boolean[] features = new boolean[16];
    protected byte[] commands = new byte[2];
    protected int[] places = new int[16];
    protected byte mode = 100;
    protected byte viewMode;
    protected boolean flag;
    protected Font font;
    protected int lineGap = 4;
    /** In-game menu cursor (posX) and first line shown (posY). */
    protected byte posX;
    protected byte posY;
    /**
     * Main menu cursor, reset to 0 whenever the main menu is shown again.
     */
    protected int menuIndex;
    protected boolean inGameMenu;
    /** The in-game menu's entries while it is open: the enabled modes, then 15 for Exit. */
    private final Vector menuEntries = new Vector();
    /**
     * Milliseconds the last tick took; run sleeps for the rest of 50.
     */
    protected int frameTime;
    /**
     * Cleared from other threads (destroyApp, the exit confirmation), so volatile lets the game
     * loop see it.
     */
    volatile boolean running = true;
    /**
     * Filled by keyPressed on the UI thread and emptied front first by readKey.
     */
    final Vector keys = new Vector();
    /**
     * The last pointer press packed as x << 16 | y, for example (10, 20) gives 655380; 0 means
     * none.
     */
    private int touch;
    /**
     * Up to four touch areas, each x1, y1, x2, y2 and the key code it stands for.
     */
    private final short[][] buttons = new short[4][];

    public GameApp(GameMidlet gameMidlet) {
        this.midlet = gameMidlet;
        setFullScreenMode(true);
        screenWidth = (short) getWidth();
        screenHeight = (short) getHeight();
        this.font = Font.getDefaultFont();
        // Texts must be read before anything else, since the menus draw from texts[0] and
        // texts[1].
        this.texts = loadTexts(readResource("/texts.txt"));
        loadAnimations(readResource("/anims.txt"));
        // Needs an animation with id 0 in anims.txt; it is taken only after loadAnimations has
        // filled the array.
        this.iconAnimation = this.animations[0][0];
        // tables.txt is split once, and each loadTable pass scans all its lines for its own
        // section.
        String[] tables = split(readResource("/tables.txt"), '\n');
        this.questTable = loadTable(tables, "quest");
        this.itemTable = loadTable(tables, "item");
        this.materialTable = loadTable(tables, "material");
        this.shopTable = loadTable(tables, "shop");
        this.field = new GameField(this, 42);
        // SaveMenu takes the field, so the field is built first; the default save is loaded last,
        // once tables and texts exist.
        this.saveMenu = new SaveMenu(this.field);
        this.saveMenu.initSlotNames();
        this.saveMenu.loadDefault();
    }

    public void run() {
        while (this.running) {
            long start = System.currentTimeMillis();
            int key = readKey();
            if (this.viewMode == 4) {
                // A stopped field (EndScene sets this) has its level dropped and returns to the
                // main menu.
                if (this.field.stopped) {
                    releaseLevel(this.field);
                    showMainMenu();
                } else if (key == -6 && !this.field.isNotPlaying()) {
                    gameMenu();
                } else {
                    this.field.update(key);
                }
            } else {
                mainMenu(key);
            }
            this.frameTime = (int) (System.currentTimeMillis() - start);
            // Pads each tick to 50 ms: a 12 ms frame sleeps 38; a frame of 50 ms or more gives a
            // non-positive delay, which delay skips.
            delay(50 - this.frameTime);
        }
    }

    private void mainMenu(int key) {
        String[] entries = split(this.texts[0], '\n');
        // Up and down are the codes -1 and -2 or the keypad '2' and '8' (50 and 56).
        if (key == -1 || key == -2 || key == 50 || key == 56) {
            this.menuIndex = moveCursor(this.menuIndex, entries.length, key, 1);
        } else if (key == -5 || key == 53 || key == -6) {
            if (this.menuIndex == 0) {
                this.field.newGame();
                // Returns without repaintScreen, leaving drawing to the level that was just
                // loaded.
                this.field.loadLevel(0, 2, 2, 0, false);
                return;
            } else if (this.menuIndex == 1) {
                this.saveMenu.runMenu(false);
            } else if (MessageBox.getInstance(this.field).confirm(getText(6, -1), 0)) {
                this.running = false;
                this.midlet.notifyDestroyed();
                return;
            }
        }
        repaintScreen();
    }

    /** The left soft key in play: the enabled scene modes and Exit; fire chooses, the right soft key goes back. */
    private void gameMenu() {
        Vector entries = this.menuEntries;
        entries.removeAllElements();
        // Modes 7..14 are listed only when enabled, and 15 (Exit) is always last, so the list is
        // never empty.
        for (int i = 7; i <= 15; i++) {
            if (i == 15 || this.features[i]) {
                entries.addElement(new Integer(i));
            }
        }
        this.inGameMenu = true;
        // The cursor is kept between openings unless the new, possibly shorter, list no longer
        // holds it.
        if (this.posX < 0 || this.posX >= entries.size()) {
            setPosition(0, 0);
        }
        // Drops keys queued before the menu opened so they cannot act on it.
        beginInput();
        // A loop of its own on the game thread: run's ticks wait until it ends, and -7 (right soft
        // key) closes it without a choice.
        while (this.running) {
            int key = readKey();
            if (key == -7) {
                break;
            }
            if (key == -1 || key == -2 || key == 50 || key == 56) {
                setPosition(moveCursor(this.posX, entries.size(), key, 1), this.posY);
            } else if (key == -5 || key == 53 || key == -6) {
                int m = ((Integer) entries.elementAt(this.posX)).intValue();
                this.inGameMenu = false;
                if (m == 15) {
                    this.field.exitGame();
                } else {
                    // Any other entry passes its mode to field.stateField.
                    this.field.stateField(0, m, true);
                }
                break;
            }
            present();
            delay(50);
        }
        this.inGameMenu = false;
        // Sets the seven low flag bits (scenes and objects set single bits such as 1 and 2), so
        // the field is marked for a full redraw once the overlay goes.
        this.field.dirtyFlags = 127;
        repaintScreen();
    }

    protected void paint(Graphics graphics) {
        graphics.setFont(this.font);
        // The save menu wins whenever mode is 5, even during play; the field is drawn only once it
        // has a player.
        if (this.mode == 5) {
            this.saveMenu.drawMenu(graphics);
        } else if (this.viewMode == 4 && this.field.player != null) {
            this.field.paint(graphics);
            if (this.inGameMenu) {
                drawGameMenu(graphics);
            }
        } else {
            drawMainMenu(graphics);
        }
        if (MessageBox.active != null) {
            MessageBox.active.paint(graphics);
        }
    }

    private void drawMainMenu(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0x230A04);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        String[] entries = split(this.texts[0], '\n');
        int h = this.font.getHeight() + this.lineGap;
        // Centres the list: 3 entries with a 16 px font and a 4 px gap on a 320 px screen start at
        // (320 - 60) / 2 = 130.
        int y = (screenHeight - (entries.length * h)) / 2;
        for (int i = 0; i < entries.length; i++) {
            graphics.setColor(i == this.menuIndex ? 0xFFFFFF : 0x777777);
            graphics.drawString(entries[i], screenWidth / 2, y + (i * h), Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void drawGameMenu(Graphics graphics) {
        String[] labels = split(this.texts[1], '\n');
        int n = this.menuEntries.size();
        int h = this.font.getHeight() + this.lineGap;
        int y = (screenHeight - (n * h)) / 2;
        graphics.setColor(0x230A04);
        // The backing box stands 40 px in from each side with 6 px to spare above and below.
        graphics.fillRect(40, y - 6, screenWidth - 80, (n * h) + 12);
        for (int line = 0; line < n; line++) {
            graphics.setColor(line == this.posX ? 0xFFFFFF : 0x777777);
            graphics.drawString(labels[((Integer) this.menuEntries.elementAt(line)).intValue() - 7], screenWidth / 2, y + (line * h), Graphics.TOP | Graphics.HCENTER);
        }
        Scene.drawSoftKeys(graphics, labels[11], labels[10], 5, screenHeight, 0xFFFFFF);
    }

    /**
     * Runs on the UI thread and only queues the code, so held keys, through keyRepeated, queue
     * repeats.
     */
    protected void keyPressed(int keyCode) {
        this.keys.addElement(new Integer(keyCode));
    }

    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        this.touch = (x << 16) | y;
    }

    final void beginInput() {
        this.keys.removeAllElements();
        this.touch = 0;
    }

    /**
     * Returns keys in press order, each once; 0 when none is waiting.
     */
    final int readKey() {
        if (this.keys.isEmpty()) {
            return 0;
        }
        int key = ((Integer) this.keys.elementAt(0)).intValue();
        this.keys.removeElementAt(0);
        return key;
    }

    /**
     * Reading does not clear the touch; endInput or beginInput does.
     */
    final int readTouch() {
        return this.touch;
    }

    final void endInput() {
        this.touch = 0;
    }

    final void setButton(int index, int x, int y, int w, int h, int key) {
        // Stores right and bottom as x + w and y + h: setButton(0, 10, 20, 30, 15, k) covers x
        // 10..39 and y 20..34.
        this.buttons[index] = new short[]{(short) x, (short) y, (short) (x + w), (short) (y + h), (short) key};
    }

    /** The key of the first button set by setButton that holds point (x, y), or 0. */
    final int handleTouch(int x, int y) {
        // Left and top edges count, right and bottom do not; when areas overlap the lower index
        // wins.
        for (int i = 0; i < this.buttons.length; i++) {
            short[] b = this.buttons[i];
            if (b != null && x >= b[0] && x < b[2] && y >= b[1] && y < b[3]) {
                return b[4];
            }
        }
        return 0;
    }

    final void repaintScreen() {
        // Only asks for a repaint; present also waits for it.
        repaint();
    }

    /** Repaints and waits until the paint is done. */
    final void present() {
        repaint();
        serviceRepaints();
    }

    final void setActive(boolean playing) {
        // viewMode 4 is play; anything else runs the main menu in run().
        this.viewMode = (byte) (playing ? 4 : 0);
    }

    final void setCommands(int i, int i2) {
        this.commands[0] = (byte) i;
        this.commands[1] = (byte) i2;
    }

    final void placeAt(int i, int i2) {
        this.places[i] = i2;
    }

    final void enableFeature(int feature) {
        this.features[feature] = true;
    }

    final void setPosition(int x, int y) {
        this.posX = (byte) x;
        this.posY = (byte) y;
    }

    final void showMainMenu() {
        setActive(false);
        this.mode = 100;
        this.menuIndex = 0;
        this.inGameMenu = false;
        repaintScreen();
    }

    /** Drops what the level holds: its objects, draw list and sprites. */
    final void releaseLevel(GameField gameField) {
        gameField.objects.removeAllElements();
        gameField.drawList.removeAllElements();
        this.spriteBank[0] = null;
        this.extraSpriteBank[0] = null;
    }

    final void reloadResources() {
        for (int i = 0; i < this.images.length; i++) {
            this.images[i] = null;
        }
    }

    final void loadSprite(int id, Image[] bank, boolean z) {
        // Fills slot 0 of a one-element bank such as spriteBank.
        bank[0] = image(id);
    }

    final Image image(int id) {
        // A failed load returns null without caching it, so a later call tries again.
        if (this.images[id] == null) {
            try {
                this.images[id] = Image.createImage("/img/" + id + ".png");
            } catch (IOException e) {
                return null;
            }
        }
        return this.images[id];
    }

    /**
     * Draws frame `frame` of sequence seq, a list of image ids. Cell -1 draws the whole image
     * centred on (x, y); a cell >= 0 draws that square cell of an image strip with its top-left
     * corner at (x, y). clip, when given, is the box x1, y1, x2, y2 to draw inside.
     */
    final void drawAnimation(Graphics graphics, short[] seq, int x, int y, int frame, int cell, short[] clip) {
        if (seq == null || seq.length == 0) {
            return;
        }
        // The frame is wrapped by the sequence length, so a growing frame counter loops the
        // sequence.
        Image img = image(seq[frame % seq.length]);
        if (img == null) {
            return;
        }
        if (clip != null) {
            // Turns the x1, y1, x2, y2 box into the x, y, width, height that setClip takes.
            graphics.setClip(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1]);
        } else {
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        if (cell < 0) {
            graphics.drawImage(img, x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            int h = img.getHeight();
            // Cells are squares as wide as the image is high; with 16 px cells, cell 3 draws the
            // image at x - 48, so image columns 48..63 show in the clip.
            graphics.clipRect(x, y, h, h);
            graphics.drawImage(img, x - (cell * h), y, Graphics.TOP | Graphics.LEFT);
        }
        // Restores the full-screen clip so later drawing is not confined.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /** Text index, or with line >= 0 that line of it. */
    final String getText(int index, int line) {
        return line < 0 ? this.texts[index] : formatLabel(this.texts[index], line);
    }

    static String formatLabel(String text, int line) {
        String[] lines = split(text, '\n');
        // A line past the end gives "" instead of throwing.
        return line < lines.length ? lines[line] : "";
    }

    /** Fills the placeholders %0, %1, ... of text with args. */
    static String format(String text, String[] args) {
        for (int i = 0; i < args.length; i++) {
            // Only the first %i of each index is filled: "Got %0 of %1" with {"3", "5"} gives "Got
            // 3 of 5".
            int at = text.indexOf("%" + i);
            if (at >= 0) {
                text = text.substring(0, at) + args[i] + text.substring(at + 2);
            }
        }
        return text;
    }

    static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int from = 0;
        // Keeps empty parts: "a\n\nb" gives "a", "", "b", and "" gives one empty string, so the
        // result is never empty.
        for (int at = text.indexOf(separator); at >= 0; at = text.indexOf(separator, from)) {
            parts.addElement(text.substring(from, at));
            from = at + 1;
        }
        parts.addElement(text.substring(from));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    /** Boxes x1, y1, x2, y2. */
    static boolean intersects(short[] a, short[] b) {
        // Strict comparisons: boxes {0,0,10,10} and {10,0,20,10} only touch and do not intersect.
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    /** Moves the cursor among count entries: up and down by one, left and right by `cols`, wrapping. */
    static int moveCursor(int cursor, int count, int key, int cols) {
        if (key == -1 || key == 50) {
            cursor--;
        } else if (key == -2 || key == 56) {
            cursor++;
        } else if (key == -3 || key == 52) {
            cursor -= cols;
        } else if (key == -4 || key == 54) {
            cursor += cols;
        }
        // Wraps both ways: from 0 of 3, up gives ((-1 % 3) + 3) % 3 = 2; the callers never pass
        // count 0.
        return ((cursor % count) + count) % count;
    }

    static void delay(int millis) {
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Column col of table row row, plus base; names[0], when given, gets the row's name. */
    static int readTable(Vector table, int row, int col, int base, String[] names, boolean z) {
        if (names != null) {
            // Row 2 reads its numbers at element 4 and its name at element 5.
            names[0] = (String) table.elementAt((row * 2) + 1);
        }
        return base + ((short[]) table.elementAt(row * 2))[col];
    }

    /** Writes an int array (type 1) as its length and its values. */
    static void serialArray(DataOutputStream dos, int[] arr, int type) throws IOException {
        // Written as a 2-byte length and 4-byte values, so 3 values take 14 bytes.
        dos.writeShort(arr.length);
        for (int i = 0; i < arr.length; i++) {
            dos.writeInt(arr[i]);
        }
    }

    /** Reads back what serialArray wrote; with length 0 the length is read from the stream. */
    static Object serialArray(DataInputStream dis, int length, int type) throws IOException {
        // With a length given, nothing is read for the length, so the stream must stand at the
        // first value.
        int[] arr = new int[length > 0 ? length : dis.readShort()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = dis.readInt();
        }
        return arr;
    }

    static String readResource(String name) {
        InputStream in = GameApp.class.getResourceAsStream(name);
        // A missing resource and a read error both give null.
        if (in == null) {
            return null;
        }
        try {
            StringBuffer sb = new StringBuffer();
            java.io.Reader reader = new java.io.InputStreamReader(in, "UTF-8");
            for (int c = reader.read(); c >= 0; c = reader.read()) {
                // Decoded as UTF-8, with carriage returns dropped so CRLF files split on '\n' like
                // LF ones.
                if (c != '\r') {
                    sb.append((char) c);
                }
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /** Blocks of lines, each begun by a line "@n" that names the text's index. */
    private static String[] loadTexts(String data) {
        Vector out = new Vector();
        String[] lines = split(data, '\n');
        int index = -1;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("@")) {
                // The vector is padded with null up to the new index; lines before the first
                // header are ignored, and a repeated index appends to its earlier block.
                index = Integer.parseInt(lines[i].substring(1).trim());
                while (out.size() <= index) {
                    out.addElement(null);
                }
            } else if (index >= 0) {
                String s = (String) out.elementAt(index);
                out.setElementAt(s == null ? lines[i] : s + "\n" + lines[i], index);
            }
        }
        String[] texts = new String[out.size()];
        out.copyInto(texts);
        return texts;
    }

    /** Lines "id flags | frames ; frames ; ...": each sequence's image ids. */
    private void loadAnimations(String data) {
        String[] lines = split(data, '\n');
        // Sized by line count and indexed by each line's id, so every id must be below the number
        // of lines; lines without '|' leave their slot null.
        this.animations = new short[lines.length][][];
        this.animFlags = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String[] parts = split(lines[i], '|');
            if (parts.length < 2) {
                continue;
            }
            short[] head = numbers(words(parts[0]), 0);
            this.animFlags[head[0]] = head[1];
            String[] seqs = split(parts[1], ';');
            this.animations[head[0]] = new short[seqs.length][];
            for (int j = 0; j < seqs.length; j++) {
                // For example "3 16 | 5 6 ; 7" gives animFlags[3] = 16 and animations[3] = {{5,
                // 6}, {7}}.
                this.animations[head[0]][j] = numbers(words(seqs[j]), 0);
            }
        }
    }

    /** The rows of section `name` of tables.txt: the numbers, then the name after '|'. */
    private static Vector loadTable(String[] lines, String name) {
        Vector table = new Vector();
        boolean in = false;
        for (int i = 0; i < lines.length; i++) {
            int bar = lines[i].indexOf('|');
            // A line without '|' is a section header: it turns collection on when it equals name
            // and off otherwise.
            if (bar < 0) {
                in = lines[i].trim().equals(name);
            } else if (in) {
                table.addElement(numbers(words(lines[i].substring(0, bar)), 0));
                // Under "item", "3 5 | Sword" adds {3, 5} and then "Sword".
                table.addElement(lines[i].substring(bar + 1).trim());
            }
        }
        return table;
    }

    /**
     * Reads the level's file in /levels/ into the level fields of gameField; false when the level is not there.
     * Map cells are letters of the file's tile legend, packed by the shifts mapParams[1..4] and
     * masks layerMasks[0..3] into collision, art, object and value fields.
     */
    final boolean loadLevelData(int level, GameField gameField, boolean z) {
        String data = readResource("/levels/" + level + ".txt");
        if (data == null) {
            return false;
        }
        String[] lines = split(data, '\n');
        // Indexed by character code: letters not defined by a tile line map to 0.
        int[] legend = new int[128];
        Vector rows = new Vector();
        Vector scripts = new Vector();
        Vector scriptTexts = new Vector();
        boolean inMap = false;
        for (int l = 0; l < lines.length; l++) {
            String[] w = words(lines[l]);
            if (inMap) {
                // Every line up to exactly "end" is a map row, untrimmed, blank ones included.
                if (lines[l].equals("end")) {
                    inMap = false;
                } else {
                    rows.addElement(lines[l]);
                }
            } else if (w.length == 0) {
                continue;
            } else if (w[0].equals("params")) {
                gameField.mapParams = new byte[w.length - 1];
                for (int j = 1; j < w.length; j++) {
                    gameField.mapParams[j - 1] = (byte) Integer.parseInt(w[j]);
                }
            } else if (w[0].equals("masks")) {
                gameField.layerMasks = new int[w.length - 1];
                for (int j = 1; j < w.length; j++) {
                    gameField.layerMasks[j - 1] = Integer.parseInt(w[j]);
                }
            } else if (w[0].equals("flags")) {
                gameField.tileFlags = numbers(w, 1);
            } else if (w[0].equals("res0")) {
                gameField.resourceIds[0] = numbers(w, 1);
            } else if (w[0].equals("res1")) {
                gameField.resourceIds[1] = numbers(w, 1);
            } else if (w[0].equals("tile")) {
                // Needs the params line earlier in the file: with shifts 0, 8, 16, 24, "tile # 1 2
                // 3 4" packs to 0x04030201.
                byte[] p = gameField.mapParams;
                legend[w[1].charAt(0)] = (Integer.parseInt(w[2]) << p[1]) | (Integer.parseInt(w[3]) << p[2])
                        | (Integer.parseInt(w[4]) << p[3]) | (Integer.parseInt(w[5]) << p[4]);
            } else if (w[0].equals("map")) {
                inMap = true;
            } else if (w[0].equals("script") || w[0].equals("text")) {
                int k = Integer.parseInt(w[1]);
                // script and text lines share index k; both lists are padded with empty entries up
                // to k.
                while (scripts.size() <= k) {
                    scripts.addElement(new int[0]);
                    scriptTexts.addElement(new Vector());
                }
                if (w[0].equals("script")) {
                    // The numbers after the index; GameObject.step compares the first with the
                    // event.
                    int[] ops = new int[w.length - 2];
                    for (int j = 2; j < w.length; j++) {
                        ops[j - 2] = Integer.parseInt(w[j]);
                    }
                    scripts.setElementAt(ops, k);
                } else {
                    // "\\n" in a text stands for a line break.
                    String text = lines[l].substring(lines[l].indexOf(w[1], 4) + w[1].length()).trim();
                    for (int at = text.indexOf("\\n"); at >= 0; at = text.indexOf("\\n")) {
                        text = text.substring(0, at) + "\n" + text.substring(at + 2);
                    }
                    ((Vector) scriptTexts.elementAt(k)).addElement(text);
                }
            }
        }
        gameField.tileMap = new int[rows.size()][];
        for (int r = 0; r < rows.size(); r++) {
            String row = (String) rows.elementAt(r);
            // Rows keep their own lengths; columns are taken from the first row below.
            gameField.tileMap[r] = new int[row.length()];
            for (int c = 0; c < row.length(); c++) {
                gameField.tileMap[r][c] = legend[row.charAt(c)];
            }
        }
        gameField.scripts = new int[scripts.size()][];
        scripts.copyInto(gameField.scripts);
        gameField.scriptTexts = new String[scriptTexts.size()][];
        for (int k = 0; k < scriptTexts.size(); k++) {
            Vector v = (Vector) scriptTexts.elementAt(k);
            gameField.scriptTexts[k] = new String[v.size()];
            v.copyInto(gameField.scriptTexts[k]);
        }
        // Needs at least one map row and twelve params; 20 columns with mapParams[10] = 16 give
        // view[8] = 320.
        gameField.view[10] = (short) gameField.tileMap[0].length;
        gameField.view[11] = (short) gameField.tileMap.length;
        gameField.view[8] = (short) (gameField.view[10] * gameField.mapParams[10]);
        gameField.view[9] = (short) (gameField.view[11] * gameField.mapParams[11]);
        return true;
    }

    private static String[] words(String line) {
        Vector out = new Vector();
        // Runs of spaces count as one separator because empty pieces are dropped; tabs do not
        // separate.
        String[] parts = split(line.trim(), ' ');
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                out.addElement(parts[i]);
            }
        }
        String[] w = new String[out.size()];
        out.copyInto(w);
        return w;
    }

    private static short[] numbers(String[] w, int from) {
        short[] out = new short[w.length - from];
        for (int i = from; i < w.length; i++) {
            // Throws NumberFormatException for any word that is not a number in -32768..32767.
            out[i - from] = Short.parseShort(w[i]);
        }
        return out;
    }
}
