/*
 * Tests the in-game menu scenes: inventory, map, quests, skills, records, status and help. Before
 * each test a new game starts with features 7 to 14 switched on, so every entry is in the menu and
 * menu(m) can count its position. open waits until mode m shows its scene, and back returns to
 * play with no current scene.
 */
package jdev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ScenesTest extends GameTest {
    @Before
    public void playWithEveryEntry() {
        newGame();
        for (int i = 7; i <= 14; i++) {
            app.enableFeature(i);
        }
    }

    /** Opens the scene of mode m from the in-game menu and paints it. */
    static Scene open(int m) {
        menu(m);
        // Scene.current is m - 6, so mode 7 is scene 1, and the scene list then holds only that
        // scene.
        waitFor(() -> mode() == m && field.scenes.size() == 1 && Scene.current == m - 6);
        Scene scene = (Scene) field.scenes.elementAt(0);
        scene.paint(Image.createImage(GameApp.screenWidth, GameApp.screenHeight).getGraphics());
        return scene;
    }

    static void back() {
        press(SOFT_RIGHT);
        waitFor(GameTest::playing);
        // -1 means no scene is current.
        assertEquals(-1, Scene.current);
    }

    @Test
    public void inventoryListsPotionsAndItemsAndUsesAPotion() {
        field.player.addItem(1, 1, 1, false);
        field.player.attrs[3] = 20;
        Scene scene = open(7);
        // Potions are listed first, then items with their kind in parentheses.
        assertArrayEquals(new String[]{"Small potion x10", "Potion x3", "Great potion x3", "Wooden sword (weapon) x1"}, scene.lines());
        press(FIRE);
        // The small potion raises attrs[3] from 20 to 70 and leaves nine.
        assertEquals(70, field.player.attrs[3]);
        assertEquals("Small potion x9", scene.lines()[0]);
        assertEquals(1, field.potionsUsed);
        back();
    }

    @Test
    public void mapMarksThePlayersTile() {
        Scene scene = open(8);
        Image image = Image.createImage(GameApp.screenWidth, GameApp.screenHeight);
        scene.paint(image.getGraphics());
        // The cell is the smaller of two fits, 15 columns in the width less 16 and 20 rows in the
        // height less 60, and at least 2. On a 240 x 320 screen, cell = min(14, 13) = 13 and left
        // = (240 - 195) / 2 = 22. The map starts 28 pixels down, so the player's tile (2, 2) is
        // white.
        int cell = Math.max(2, Math.min((GameApp.screenWidth - 16) / 15, (GameApp.screenHeight - 60) / 20));
        int left = (GameApp.screenWidth - (cell * 15)) / 2;
        assertEquals(0xFFFFFF, PlayTest.pixel(image, left + (2 * cell), 28 + (2 * cell)));
        // Cells (0, 0) and (1, 1) show different tile colours.
        assertEquals(0x303030, PlayTest.pixel(image, left, 28));
        assertEquals(0x608040, PlayTest.pixel(image, left + cell, 28 + cell));
        back();
    }

    @Test
    public void questsShowProgressAndCompletion() {
        // Quest 0 at state 2 reads "done", while quest 1 at state 1 shows its progress from
        // quests[1][4] against its target.
        field.quests[0][0] = 2;
        field.quests[0][4] = 3;
        field.quests[1][0] = 1;
        field.quests[1][4] = 1;
        String[] lines = open(9).lines();
        assertArrayEquals(new String[]{"Clear the field 3/3 done", "Hunt two animals 1/2"}, lines);
        // The longest line plus an 8-pixel margin must fit the screen width.
        assertTrue("fits the screen", 8 + app.font.stringWidth(lines[0]) <= GameApp.screenWidth);
        back();
    }

    @Test
    public void skillsListTheSkillTable() {
        assertArrayEquals(new String[]{"Slash Lv 1"}, open(10).lines());
        back();
    }

    @Test
    public void recordsWearAReachedTitleOnly() {
        // updateTitle(0) and updateTitle(7) give titles 0 and 7 their levels from three enemy
        // kills and four sent messages.
        field.enemyKills = 3;
        field.updateTitle(0, false);
        field.messagesSent = 4;
        field.updateTitle(7, false);
        Scene scene = open(11);
        assertEquals(field.titleName(0), scene.lines()[0]);
        int[] attrs = field.player.attrs.clone();
        // Row 2 has no title reached, so wearing it changes nothing.
        press(DOWN, DOWN, FIRE);
        assertEquals("no title reached there", 0, field.titleLevels[2][1]);
        // Wearing title 0 sets titleLevels[0][1] and marks its line with "* ", without changing
        // attrs.
        press(UP, UP, FIRE);
        assertEquals(1, field.titleLevels[0][1]);
        assertArrayEquals("only the message title carries a bonus", attrs, field.player.attrs);
        assertEquals("* " + field.titleName(0), scene.lines()[0]);
        // UP from the first row wraps to the message title. Wearing it takes title 0 off and adds
        // 10 to attrs[7].
        press(UP, FIRE);
        assertEquals(0, field.titleLevels[0][1]);
        assertEquals(attrs[7] + 10, field.player.attrs[7]);
        // DOWN wraps back to row 0. Wearing title 0 again takes the message title off, along with
        // its 10.
        press(DOWN, FIRE);
        assertArrayEquals("its bonus goes with it", attrs, field.player.attrs);
        back();
    }

    @Test
    public void statusShowsLevelMoneyChapterAndKills() {
        field.player.money = 42;
        field.bossKills = 2;
        // The lines are indexed as in StatusScene: 0 is the level, 6 money, 7 the chapter and 10
        // the bosses.
        String[] lines = open(13).lines();
        assertEquals("Level 1", lines[0]);
        assertEquals("Money 42", lines[6]);
        assertEquals("Chapter The village", lines[7]);
        assertEquals("Bosses 2", lines[10]);
        back();
    }

    @Test
    public void helpShowsTheHelpText() {
        assertArrayEquals(GameApp.split(app.texts[12], '\n'), open(14).lines());
        back();
    }
}
