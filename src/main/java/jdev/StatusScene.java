/*
 * Builds the twelve status lines by joining each line of texts[15] with a player or field value.
 */
package jdev;

/** The player's level, attributes, money, chapter and kill counters. */
final class StatusScene extends Scene {
    StatusScene(GameField gameField) {
        super(gameField);
    }

    String title() {
        return this.app.getText(1, 6);
    }

    String[] lines() {
        GameField f = this.field;
        Player p = f.player;
        String[] l = GameApp.split(this.app.texts[15], '\n');
        // Labels are taken by position, so texts[15] needs at least twelve lines. The
        // attrs[3]/attrs[5] and attrs[0]/attrs[1] pairs are shown as current/maximum.
        return new String[]{l[0] + p.props[5], l[1] + p.attrs[3] + "/" + p.attrs[5], l[2] + p.attrs[0] + "/" + p.attrs[1],
                l[3] + p.attrs[7], l[4] + p.attrs[8], l[5] + p.attrs[9], l[6] + p.money, l[7] + this.app.getText(7, f.chapter),
                l[8] + f.monsterKills, l[9] + f.enemyKills, l[10] + f.bossKills, l[11] + f.animalKills};
    }
}
