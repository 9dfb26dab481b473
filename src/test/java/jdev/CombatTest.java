/*
 * Tests combat, the auto potion and the walkable grid by pressing keys in the running game.
 * oneMonster starts a game, walks into level 1 and leaves only one monster awake before each
 * fight. The other tests start from a fresh new game and read field and player state once the game
 * thread has acted.
 */
package jdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CombatTest extends GameTest {
    /** Into the field with only the monster at (6, 2), in line with the player, left awake. */
    static GameObject oneMonster() {
        newGame();
        toField();
        GameObject monster = null;
        for (int i = 0; i < field.objects.size(); i++) {
            GameObject o = (GameObject) field.objects.elementAt(i);
            // Objects that are not type 1 stay active, and a type-1 object stays active only at
            // tile (6, 2), so no other monster can interfere.
            o.active = o.type() != 1 || (o.props[0] == 6 && o.props[1] == 2);
            // If nothing sits at (6, 2), the result is null.
            monster = o.props[0] == 6 && o.props[1] == 2 ? o : monster;
        }
        return monster;
    }

    @Test
    public void shotsKillAMonsterThatLeavesADropAndCompletesTheQuest() {
        GameObject monster = oneMonster();
        // Each counter is set one step short, so that this single kill reaches every threshold
        // checked below: 20 kills, quest 0 done, and props[5] at 2.
        field.monsterKills = 19;
        field.quests[0][0] = 1;
        field.quests[0][4] = 2;
        field.player.attrs[0] = 95;
        press(FIRE);
        // The second shot is fired only after the monster's props[3] has reached 10.
        waitFor(() -> monster.props[3] == 10);
        press(FIRE);
        waitFor(() -> MessageBox.active != null);
        assertTrue(!monster.active);
        assertEquals(20, field.monsterKills);
        assertEquals(1, field.titleLevels[4][0]);
        // The asserts below read state after this message box is closed.
        press(FIRE);
        assertEquals(2, field.player.props[5]);
        assertEquals(2, field.quests[0][0]);
        assertEquals(9, field.notice);
        assertEquals(1, field.world.drops.size());
        // Walking right onto the drop picks it up, and the player's money becomes 50.
        walk(RIGHT, 10);
        waitFor(() -> field.world.drops.size() == 0);
        assertEquals(50, field.player.money);
    }

    @Test
    public void monstersHurtThePlayerUntilTheGameEnds() {
        GameObject monster = oneMonster();
        waitFor(() -> field.player.attrs[3] < 100);
        assertTrue(field.hud.shakeTime > 0 || field.hud.flashTime > 0 || field.player.flashTimer > 0);
        // With attrs[3] at 1, the next monster hit brings up the game-over text getText(10, -1).
        field.player.attrs[3] = 1;
        waitFor(() -> MessageBox.active != null);
        assertEquals(app.getText(10, -1), MessageBox.active.text);
        press(FIRE);
        // After that text the game is back on the main menu (viewMode 0, mode 100), and the
        // monster is still active.
        waitFor(() -> app.viewMode == 0 && app.mode == 100);
        assertTrue(monster.active);
    }

    @Test
    public void anAutoPotionHealsBelowHalfHealthWithParticles() {
        newGame();
        field.player.attrs[3] = 60;
        // At 60 of 100 nothing is used. The auto potion acts only after purchases[3] is set and
        // health falls to 40.
        GameApp.delay(200);
        assertEquals("not below half", 0, field.potionsUsed);
        app.purchases[3] = 1;
        field.player.attrs[3] = 40;
        // The third potion kind falling from 3 to 2 marks the automatic drink, which raises
        // attrs[3] to 100 and leaves the second kind at 3.
        waitFor(() -> field.player.potions[2][2] == 2);
        assertEquals(1, field.potionsUsed);
        assertEquals(100, field.player.attrs[3]);
        assertEquals(3, field.player.potions[1][2]);
        int live = 0;
        for (int i = 0; i < field.minions.length; i++) {
            live += field.minions[i].life > 0 ? 1 : 0;
        }
        assertTrue(live > 0);
        // The game is shared by every test in the class, so the purchase is cleared again.
        app.purchases[3] = 0;
    }

    @Test
    public void eachLevelLoadBuildsTheWalkableGrid() {
        newGame();
        // Cell (5, 6) gets opposite answers on level 0 and level 1, which shows that the grid is
        // rebuilt for each level.
        assertTrue(!field.scheduler.canEnter(5, 6));
        assertTrue(field.scheduler.canEnter(5, 5));
        toField();
        assertTrue(field.scheduler.canEnter(5, 6));
        assertTrue(!field.scheduler.canEnter(0, 1));
    }
}
