package jdev;

/** The SMS shop: the offers of the shop table, each sent through GameField.sendPurchase. */
final class ShopScene extends Scene {
    ShopScene(GameField gameField) {
        super(gameField);
    }

    String title() {
        return GameApp.formatLabel(this.app.texts[5], 0);
    }

    /** Each offer's label: its line of texts[30] up to the colon. */
    String[] lines() {
        String[] offers = GameApp.split(this.app.texts[30], '\n');
        String[] lines = new String[this.app.shopTable.size() / 2];
        for (int i = 0; i < lines.length; i++) {
            String offer = offers[GameApp.readTable(this.app.shopTable, i, 0, 0, null, false)];
            lines[i] = offer.substring(0, offer.indexOf(':'));
        }
        return lines;
    }

    void choose(int index) {
        this.field.sendPurchase(GameApp.readTable(this.app.shopTable, index, 0, 0, null, false), GameApp.readTable(this.app.shopTable, index, 1, 0, null, false), GameApp.readTable(this.app.shopTable, index, 2, 0, null, false));
    }
}
