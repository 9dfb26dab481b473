/*
 * Builds the inventory page as one list: the potion slots first, at indices 0 to potions.length -
 * 1, then each inventory entry in order, so choose can tell a potion by its index alone.
 */
package jdev;

/** The potion stacks, then the inventory entries, with their counts; fire on a potion uses one. */
final class InventoryScene extends Scene {
    InventoryScene(GameField gameField) {
        super(gameField);
    }

    String title() {
        return this.app.getText(1, 0);
    }

    String[] lines() {
        Player player = this.field.player;
        String[] lines = new String[player.potions.length + player.inventory.size()];
        String[] names = new String[1];
        for (int i = 0; i < player.potions.length; i++) {
            lines[i] = this.app.getText(3, i) + " x" + this.field.itemCount(i, false, false);
        }
        for (int i = 0; i < player.inventory.size(); i++) {
            byte[] entry = (byte[]) player.inventory.elementAt(i);
            // Type 5 entries are named from the material table at row entry[0]; others from the
            // item table one row below their id, with their type label from text table 3 added in
            // brackets.
            if (entry[1] == 5) {
                GameApp.readTable(this.app.materialTable, entry[0], 0, 0, names, false);
            } else {
                GameApp.readTable(this.app.itemTable, entry[0] - 1, 0, 0, names, false);
                names[0] = names[0] + " (" + this.app.getText(3, 4 + this.field.itemType(entry[0])) + ")";
            }
            lines[player.potions.length + i] = names[0] + " x" + this.field.itemCount(entry[0], true, true);
        }
        return lines;
    }

    void choose(int index) {
        Player player = this.field.player;
        // Only a potion line whose count is above zero acts; fire on an inventory line does
        // nothing.
        if (index < player.potions.length && player.potions[index][2] > 0) {
            player.usePotion(index);
            this.field.world.spawnEffect(index, 8, -1, false);
            player.potions[index][2]--;
            // When the stack that shortcut 4 points to runs out, that shortcut is cleared to -1.
            if (player.potions[index][2] <= 0 && player.shortcuts[4] == index) {
                player.shortcuts[4] = -1;
            }
        }
    }
}
