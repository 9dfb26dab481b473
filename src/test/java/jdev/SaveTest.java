/*
 * Tests, in name order, saving to slot 0 during play, loading it from the main menu, the global
 * record read at start, and a slot that cannot be read. a_ keeps the saved position and money in
 * static fields for b_ to compare, so the two must run in that order.
 */
package jdev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest extends GameTest {
    static int x;
    static int money;

    /**
     * Waits for a message box and requires its text to be getText(4, line).
     */
    static void shows(int line) {
        waitFor(() -> MessageBox.active != null);
        assertEquals(app.getText(4, line), MessageBox.active.text);
    }

    @Test
    public void a_savingInPlayFillsTheSlot() {
        // Before any save, slot 0 is named infoTexts[81]; after a save it reads infoTexts[82].
        assertEquals("never saved", field.infoTexts[81], SaveMenu.slotNames[0]);
        newGame();
        // Feature 12 adds the save entry to the in-game menu that menu(12) opens.
        app.enableFeature(12);
        toField();
        walk(DOWN, 2);
        press(LEFT);
        // Each value set here is checked by b_ after loading.
        field.player.money = money = 321;
        field.player.addItem(1, 1, 2, false);
        field.quests[0][0] = 1;
        field.enemyKills = 3;
        field.updateTitle(0, false);
        app.switches[4] = 7;
        x = field.player.x;
        menu(12);
        waitFor(() -> app.mode == 5);
        press(FIRE);
        shows(4);
        press(FIRE);
        waitFor(GameTest::playing);
        assertEquals(100, app.mode);
        assertEquals(field.infoTexts[82], SaveMenu.slotNames[0]);
        assertEquals(1, field.levels[0]);
        assertEquals(field.chapter, field.chapters[0]);
        menu(12);
        waitFor(() -> app.mode == 5);
        press(FIRE);
        shows(6);
        press(SOFT_RIGHT, SOFT_RIGHT);
        waitFor(GameTest::playing);
    }

    @Test
    public void b_loadingFromTheMainMenuBringsItAllBack() {
        newGame();
        toMainMenu();
        app.setCommands(0, 0);
        press(DOWN, FIRE);
        waitFor(() -> app.mode == 5);
        press(DOWN, FIRE);
        shows(10);
        press(FIRE, UP, FIRE);
        shows(8);
        press(FIRE);
        waitFor(GameTest::playing);
        assertEquals(1, field.levelId);
        assertEquals(x, field.player.x);
        assertEquals(3, field.player.props[9]);
        assertEquals(money, field.player.money);
        assertEquals(2, field.itemCount(1, true, false));
        assertEquals(10, field.itemCount(0, false, false));
        assertEquals(1, field.quests[0][0]);
        assertEquals(3, field.enemyKills);
        assertEquals(1, field.bestTitleLevels[0]);
        assertEquals(7, app.switches[4]);
        assertEquals(2, field.levelState(1, 1, 0, false));
        assertEquals(5, field.objects.size());
        assertEquals("the soft key reads Menu", 9, app.commands[0]);
    }

    @Test
    public void c_theGlobalRecordComesBackAtStart() {
        // loadDefault rereads the global record. Purchases and slot names return to their stored
        // values, messagesSent returns to 0, and levels[0] from a_ comes back.
        byte[] purchases = app.purchases.clone();
        String slot = SaveMenu.slotNames[0];
        app.purchases[1] = 1;
        SaveMenu.slotNames[0] = "x";
        field.messagesSent = 9;
        app.saveMenu.loadDefault();
        assertArrayEquals(purchases, app.purchases);
        assertEquals(slot, SaveMenu.slotNames[0]);
        assertEquals(0, field.messagesSent);
        assertEquals(1, field.levels[0]);
    }

    @Test
    public void d_aSlotThatCannotBeReadFails() {
        toMainMenu();
        SaveMenu.slotNames[1] = field.infoTexts[83];
        press(DOWN, FIRE);
        waitFor(() -> app.mode == 5);
        press(DOWN, FIRE);
        shows(8);
        press(FIRE);
        shows(2);
        press(FIRE);
        waitFor(() -> app.mode == 100);
        assertEquals(0, app.viewMode);
    }
}
