/*
 * Tests level scripts: entry scripts, the elder's one-time gift, the cutscene that leads to the
 * ending, a move to a level with no data, and the scripts run on exit. levelState with false reads
 * a script's state and with true writes one. Keys drive the game between the checks.
 */
package jdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventsTest extends GameTest {
    @Test
    public void levelEntryRunsLayerZeroOnlyOnTheFirstVisit() {
        newGame();
        // On a new game, level 0's entry, layer 0 and layer 1 scripts read 2, while level 1's
        // entry reads 7 until that level is visited.
        assertEquals("entry script", 2, field.levelState(0, 1, 0, false));
        assertEquals("layer 0", 2, field.levelState(0, 6, 0, false));
        assertEquals("layer 1", 2, field.levelState(0, 7, 0, false));
        assertEquals(7, field.levelState(1, 1, 0, false));
        // Writing 1 into both layer scripts shows which one runs on the return visit: layer 1 is
        // back at 2, and layer 0 stays at 1.
        field.levelState(0, 6, 1, true);
        field.levelState(0, 7, 1, true);
        toField();
        // props[0] and props[1] are the tile column and row, so level 1 is entered at (1, 2).
        assertEquals(1, field.player.props[0]);
        assertEquals(2, field.player.props[1]);
        assertEquals(1, field.player.props[9]);
        assertEquals(2, field.levelState(1, 1, 0, false));
        // Walking left until the level changes leads back to level 0, arriving at column 13.
        while (field.levelId != 0) {
            press(LEFT);
        }
        waitFor(GameTest::playing);
        assertEquals(13, field.player.props[0]);
        assertEquals(1, field.levelState(0, 6, 0, false));
        assertEquals(2, field.levelState(0, 7, 0, false));
    }

    @Test
    public void touchingTheElderGivesQuestFeaturesAndItemOnce() {
        newGame();
        // Two steps down and three to the right bump into the elder, which opens
        // scriptTexts[3][0].
        press(DOWN, DOWN, RIGHT, RIGHT, RIGHT);
        waitFor(() -> MessageBox.active != null);
        assertEquals(field.scriptTexts[3][0], MessageBox.active.text);
        press(FIRE);
        waitFor(GameTest::playing);
        assertEquals(1, field.quests[0][0]);
        assertTrue(app.features[7] && app.features[9] && app.features[12] && app.features[13]);
        assertEquals(1, field.itemCount(1, true, false));
        assertEquals(2, field.levelState(0, 3, 0, false));
        press(RIGHT);
        // The elder's counter stops the player at x 56, so a second push gives no second item.
        assertEquals("the counter blocks, no second gift", 56, field.player.x);
        assertEquals(1, field.itemCount(1, true, false));
    }

    @Test
    public void theCutsceneShowsItsSequencesAndLeadsToTheEnding() {
        newGame();
        toField();
        // Only non-type-1 objects stay active, so no monster blocks the walk to level 36.
        for (int i = 0; i < field.objects.size(); i++) {
            ((GameObject) field.objects.elementAt(i)).active = ((GameObject) field.objects.elementAt(i)).type() != 1;
        }
        walk(DOWN, 6);
        while (field.levelId != 36) {
            press(RIGHT);
        }
        waitFor(() -> MessageBox.active != null);
        assertEquals(field.scriptTexts[1][0], MessageBox.active.text);
        press(FIRE);
        // The sequences come from the animation set named by resourceIds[0][0]. Each one stops on
        // its last frame with its caption, the first line of scriptTexts[0][seq].
        short[][] sequences = app.animations[field.resourceIds[0][0]];
        for (int seq = 0; seq < sequences.length; seq++) {
            waitFor(() -> MessageBox.active != null);
            assertEquals(seq, field.sceneIndex);
            assertEquals("caption after the last frame", sequences[seq].length - 1, field.sceneFrame);
            assertEquals(GameApp.split(field.scriptTexts[0][seq], '\n')[0], MessageBox.active.text);
            press(FIRE);
        }
        // After the last caption the game shows scene 10 in mode 16 and has already moved back to
        // level 0.
        waitFor(() -> mode() == 16 && Scene.current == 10);
        assertEquals(0, field.levelId);
        press(FIRE);
        waitFor(() -> app.viewMode == 0 && app.mode == 100);
    }

    @Test
    public void aMoveToALevelWithNoDataStops() {
        newGame();
        // Script 4 is replaced by one naming level 5, which the door walk below reaches. The error
        // box then leaves the field stopped.
        field.scripts[4] = new int[]{4, 2, 5, 1, 1, 0};
        toDoor();
        waitFor(() -> MessageBox.active != null);
        assertEquals("Level 5 cannot be loaded.", MessageBox.active.text);
        press(FIRE);
        waitFor(() -> app.viewMode == 0);
        assertTrue(field.stopped);
    }

    @Test
    public void exitRunsTheLeavingScripts() {
        newGame();
        // Script 8 of level 0 reads 1 until Exit runs the leaving scripts, which set it to 2.
        assertEquals(1, field.levelState(0, 8, 0, false));
        menu(0);
        press(FIRE);
        waitFor(() -> app.viewMode == 0);
        assertEquals(2, field.levelState(0, 8, 0, false));
    }
}
