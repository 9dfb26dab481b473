package jdev;

/** The walkable grid of the level: a cell is walkable when its collision field is not fully solid. */
final class Scheduler {
    protected GameField field;
    protected byte[][] directions;
    protected boolean[][] walkable;

    Scheduler(GameField gameField, byte b, byte b2, byte b3, byte b4, byte[][] bArr, int i, int i2) {
        this.field = gameField;
        this.directions = bArr;
        this.walkable = new boolean[i2][i];
    }

    final void load(int[][] iArr) {
        for (int r = 0; r < iArr.length; r++) {
            for (int c = 0; c < iArr[r].length; c++) {
                int i = ((iArr[r][c] >> this.field.mapParams[1]) & this.field.layerMasks[0]) << 1;
                this.walkable[r][c] = i >= 2 && (this.field.tileFlags[i - 1] & 15) != 15;
            }
        }
    }

    final boolean canEnter(int i, int i2) {
        return i2 >= 0 && i2 < this.walkable.length && i >= 0 && i < this.walkable[i2].length && this.walkable[i2][i];
    }
}
