/*
 * Lists the player's skills for the skills menu, one line per skillTable row.
 */
package jdev;

/** The player's skills and their levels. */
final class SkillScene extends Scene {
    SkillScene(GameField gameField) {
        super(gameField);
    }

    String title() {
        return this.app.getText(1, 3);
    }

    String[] lines() {
        byte[][] skills = this.field.player.skillTable;
        String[] lines = new String[skills.length];
        for (int i = 0; i < skills.length; i++) {
            // A row {s, n} gives the name text s followed by " Lv n", as in the line "Slash Lv 1".
            lines[i] = this.app.getText(14, skills[i][0]) + " Lv " + skills[i][1];
        }
        return lines;
    }
}
