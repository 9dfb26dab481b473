package jdev;

/**
 * Runs level scripts. A script is a list of ints: its first value names the event that starts it
 * (see GameObject.step), then ops with their arguments:
 * 1 t: show text t of the script's texts until a key; 2 level col row facing: go to a level;
 * 3 m: set mode m; 4 f: enable in-game menu entry f; 5 q: give quest q; 6 id type count: give an
 * item; 7 k v: set the level's state byte k to v; 8 v: go on only while the script's state is v.
 */
final class Menu {
    protected GameField field;
    /** Which level events (0 first visit, 1 entry, 3 leaving) may run object scripts. */
    protected boolean[] layers = new boolean[4];

    Menu(GameField gameField) {
        this.field = gameField;
    }

    final void setLayer(int layer, boolean open) {
        this.layers[layer] = open;
    }

    /**
     * Runs at most steps ops of script; scriptState is the script's state byte and levelState the
     * level's.
     */
    final void runScript(int[] script, int steps, byte scriptState, byte levelState, String[] texts, GameObject owner) {
        GameField f = this.field;
        int pc = 1;
        for (int n = 0; n < steps && pc < script.length; n++) {
            int op = script[pc];
            switch (op) {
                case 1:
                    MessageBox.getInstance(f).show(texts[script[pc + 1]], null, 0);
                    pc += 2;
                    break;
                case 2:
                    f.loadLevel(script[pc + 1], script[pc + 2], script[pc + 3], script[pc + 4], false);
                    pc += 5;
                    break;
                case 3:
                    f.stateField(0, script[pc + 1], true);
                    pc += 2;
                    break;
                case 4:
                    f.app.enableFeature(script[pc + 1]);
                    pc += 2;
                    break;
                case 5:
                    if (f.quests[script[pc + 1]][0] == 0) {
                        f.quests[script[pc + 1]][0] = 1;
                    }
                    pc += 2;
                    break;
                case 6:
                    f.player.addItem(script[pc + 1], script[pc + 2], script[pc + 3], true);
                    pc += 4;
                    break;
                case 7:
                    f.levelState(-1, script[pc + 1], script[pc + 2], true);
                    pc += 3;
                    break;
                case 8:
                    if (scriptState != script[pc + 1]) {
                        return;
                    }
                    pc += 2;
                    break;
                default:
                    return;
            }
        }
    }
}
