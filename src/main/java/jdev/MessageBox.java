/*
 * Shows text in one box per field and blocks the caller in a polling loop until a key arrives.
 * While the box is open, the static active holds it. show and confirm both run open, then waitKey,
 * then close. close clears active and marks the whole screen for redraw.
 */
package jdev;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A modal text box over the screen: show waits for any key, confirm for yes (fire, left soft key) or no. */
final class MessageBox {
    static MessageBox active;
    private static MessageBox instance;
    private GameField field;
    String text;
    private String title;
    private int style;
    private boolean asking;

    private MessageBox(GameField gameField) {
        this.field = gameField;
    }

    static MessageBox getInstance(GameField gameField) {
        // A new box is made when the field changes, so the reused instance always belongs to the
        // current field.
        if (instance == null || instance.field != gameField) {
            instance = new MessageBox(gameField);
        }
        return instance;
    }

    final void show(String text, String title, int style) {
        open(text, title, style, false);
        waitKey();
        close();
    }

    final boolean confirm(String text, int style) {
        open(text, null, style, true);
        int key;
        do {
            key = waitKey();
        } while (key != -5 && key != 53 && key != -6 && key != -7 && this.field.app.running);
        close();
        return key != -7;
    }

    final void close() {
        active = null;
        // 127 sets the seven low flag bits, so everything under the box is repainted.
        this.field.dirtyFlags = 127;
        this.field.app.repaintScreen();
    }

    private void open(String text, String title, int style, boolean asking) {
        this.text = text;
        this.title = title;
        this.style = style;
        this.asking = asking;
        active = this;
        this.field.app.beginInput();
    }

    private int waitKey() {
        GameApp app = this.field.app;
        int key = 0;
        while (key == 0 && app.running) {
            // Each 50 ms poll marks the screen dirty so present redraws it with the box.
            this.field.dirtyFlags = (byte) (this.field.dirtyFlags | 1);
            app.present();
            GameApp.delay(50);
            key = app.readKey();
        }
        return key;
    }

    /** Adds text to lines, each of its paragraphs broken at spaces into lines no wider than width. */
    static void wrap(Vector lines, String text, Font font, int width) {
        String[] paragraphs = GameApp.split(text, '\n');
        for (int p = 0; p < paragraphs.length; p++) {
            String rest = paragraphs[p];
            while (font.stringWidth(rest) > width) {
                // Cuts back one character at a time until the head fits, stopping at 1, then moves
                // the cut back to the last space at or before it if that space lies past index 0.
                // For example, "hello world" with room for "hello wo" gives "hello" and leaves
                // "world".
                int cut = rest.length() - 1;
                while (cut > 1 && font.stringWidth(rest.substring(0, cut)) > width) {
                    cut--;
                }
                int space = rest.lastIndexOf(' ', cut);
                cut = space > 0 ? space : cut;
                lines.addElement(rest.substring(0, cut));
                // The remainder is trimmed, so the next line does not start with the space it was
                // cut at.
                rest = rest.substring(cut).trim();
            }
            // The part that fits is always added, even when empty, so a blank paragraph still
            // takes a line.
            lines.addElement(rest);
        }
    }

    /** The box at the bottom of the screen, the text wrapped to its width. */
    final void paint(Graphics graphics) {
        Font font = this.field.app.font;
        int w = GameApp.screenWidth - 16;
        Vector lines = new Vector();
        if (this.title != null) {
            lines.addElement(this.title);
        }
        wrap(lines, this.text, font, w - 8);
        int lh = font.getHeight() + 2;
        int h = (lines.size() * lh) + 12;
        // The box's bottom edge sits 24 pixels above the bottom of the screen.
        int y = GameApp.screenHeight - h - 24;
        graphics.setClip(0, 0, GameApp.screenWidth, GameApp.screenHeight);
        // Style 5 draws on black, every other style on dark blue.
        graphics.setColor(this.style == 5 ? 0 : 0x102040);
        graphics.fillRect(8, y, w, h);
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(8, y, w, h);
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString((String) lines.elementAt(i), 14, y + 6 + (i * lh), Graphics.TOP | Graphics.LEFT);
        }
        if (this.asking) {
            String[] keys = GameApp.split(this.field.app.texts[2], '\n');
            Scene.drawSoftKeys(graphics, keys[0], keys[1], 5, GameApp.screenHeight, 0xFFFFFF);
        }
    }
}
