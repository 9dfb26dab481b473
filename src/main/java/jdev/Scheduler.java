/*
 * Builds a walkable grid from a level's tile map and answers whether a column and row may be
 * entered. canEnter reads only what the last load wrote, and it treats any cell outside the grid
 * as blocked.
 */
package jdev;

/** The walkable grid of the level: a cell is walkable when its collision field is not fully solid. */
final class Scheduler {
    protected GameField field;
    protected byte[][] directions;
    protected boolean[][] walkable;

    Scheduler(GameField gameField, byte b, byte b2, byte b3, byte b4, byte[][] directions, int cols, int rows) {
        this.field = gameField;
        this.directions = directions;
        this.walkable = new boolean[rows][cols];
    }

    final void load(int[][] tileMap) {
        for (int r = 0; r < tileMap.length; r++) {
            for (int c = 0; c < tileMap[r].length; c++) {
                // The masked tile index is doubled, so index 3 gives cell 6 and reads
                // tileFlags[5]. Index 0 gives cell 0, which is never walkable; a cell is also
                // blocked when all four low flag bits are set.
                int cell = ((tileMap[r][c] >> this.field.mapParams[1]) & this.field.layerMasks[0]) << 1;
                this.walkable[r][c] = cell >= 2 && (this.field.tileFlags[cell - 1] & 15) != 15;
            }
        }
    }

    final boolean canEnter(int col, int row) {
        // Bounds are checked against the grid sized in the constructor, not against the tile map
        // that load walked.
        return row >= 0 && row < this.walkable.length && col >= 0 && col < this.walkable[row].length && this.walkable[row][col];
    }
}
