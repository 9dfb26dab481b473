/*
 * Tests, in name order, the main menu, starting a game, movement against solid tiles, the camera
 * and painting, and the exit confirmation. Every test after the first begins with newGame. Screen
 * checks paint into an off-screen image and read single pixels back.
 */
package jdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order makes a_ run first, while the main menu is still the first screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends GameTest {
    @Test
    public void a_startsOnTheMainMenu() {
        Image image = Image.createImage(GameApp.screenWidth, GameApp.screenHeight);
        app.paint(image.getGraphics());
        // Pixel (1, 1) must show the menu background colour.
        assertEquals(0x230A04, pixel(image, 1, 1));
        assertEquals(100, app.mode);
        assertEquals(0, app.viewMode);
        assertEquals("New game", app.getText(0, 0));
    }

    @Test
    public void b_newGameEntersLevelZero() {
        newGame();
        assertEquals(0, field.levelId);
        assertEquals(16, field.tileSize[0]);
        // Tile (2, 2) with 16-pixel tiles gives x = 2 * 16 + 8 = 40, so positions are tile
        // centres.
        assertEquals(2, field.player.props[0]);
        assertEquals(2, field.player.props[1]);
        assertEquals(40, field.player.x);
        assertEquals(7, field.objects.size());
        assertEquals(3, field.quests[0][3]);
        assertEquals(4, field.quests[1][1]);
        assertEquals(0, field.quests[2][3]);
        assertEquals(10, field.itemCount(0, false, false));
        assertEquals(3, field.itemCount(2, false, false));
        assertEquals(0, field.monsterKills);
    }

    @Test
    public void c_keysMoveThePlayerUntilSomethingSolid() {
        newGame();
        press(DOWN, DOWN);
        assertEquals(3, field.player.props[1]);
        walk(UP, 4);
        // 24 is the centre of row 1, the last row below the wall.
        assertEquals("the wall row stops it", 24, field.player.y);
        // The player stops at x 56, the centre of column 3, right next to the elder in column 4.
        press(DOWN, 56, 54, RIGHT, RIGHT);
        assertEquals("the elder stands at column 4", 56, field.player.x);
        assertEquals(1, field.player.props[9]);
        walk(DOWN, 12);
        walk(RIGHT, 14);
        assertEquals(168, field.player.x);
        walk(UP, 2);
        assertEquals("only the upper quarters of the half wall are solid", 128, field.player.y);
        walk(LEFT, 8);
        assertEquals("water is solid", 136, field.player.x);
        walk(DOWN, 5);
        walk(RIGHT, 14);
        // 232 = 14 * 16 + 8 is the centre of column 14, the last of the map's 15 columns.
        assertEquals("the map edge", 232, field.player.x);
    }

    @Test
    public void d_theCameraFollowsAndPaintShowsTheLevel() {
        newGame();
        toField();
        int before = field.view[6];
        walk(DOWN, 8);
        walk(RIGHT, 30);
        // view[6] changes only once the camera has scrolled sideways.
        waitFor(() -> field.view[6] != before);
        // Adding view[6] and view[7] to world coordinates gives the player's screen point, which
        // must lie inside the screen.
        int sx = field.player.x + field.view[6];
        int sy = field.player.y + field.view[7];
        assertTrue(sx > 0 && sx < GameApp.screenWidth && sy > 0 && sy < GameApp.screenHeight);
        Image image = Image.createImage(GameApp.screenWidth, GameApp.screenHeight);
        // Everything is redrawn, and the transition, flash and shake timers are cleared and health
        // set to its maximum, so that the pixels below show plain colours.
        field.dirtyFlags = 3;
        field.hud.transitionTime = 0;
        field.player.flashTimer = 0;
        field.hud.shakeTime = 0;
        field.player.attrs[3] = field.player.attrs[5];
        field.paint(image.getGraphics());
        // The checks read the player's colour at its centre, the ground 24 pixels below it, and a
        // HUD pixel at (6, 6).
        assertEquals(0x3060FF, pixel(image, sx, sy));
        assertEquals(0x3A7A30, pixel(image, sx, sy + 24));
        assertEquals(0xE02020, pixel(image, 6, 6));
    }

    @Test
    public void e_exitAsksAndGoesBackToTheMainMenu() {
        newGame();
        menu(0);
        waitFor(() -> MessageBox.active != null);
        // SOFT_RIGHT declines the exit and play resumes with the player kept. The later FIRE
        // accepts, and the player becomes null.
        press(SOFT_RIGHT);
        waitFor(GameTest::playing);
        assertNotEquals(null, field.player);
        menu(0);
        waitFor(() -> MessageBox.active != null);
        press(FIRE);
        waitFor(() -> app.viewMode == 0 && app.mode == 100);
        assertEquals(null, field.player);
    }

    /**
     * Reads one ARGB pixel and drops alpha, leaving 0xRRGGBB.
     */
    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
