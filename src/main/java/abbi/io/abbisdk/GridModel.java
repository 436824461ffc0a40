package abbi.io.abbisdk;

/**
 * The placement grid of power mode: cells[x][y] for width columns; a cell may be empty.
 */
public class GridModel {
    private final LayoutAlignment[][] cells;

    public GridModel(LayoutAlignment[][] cells) {
        this.cells = cells;
    }

    public int getWidth() {
        return cells.length;
    }

    public LayoutAlignment[][] getCells() {
        return cells;
    }

    public int getCellCount() {
        return cells.length == 0 ? 0 : cells.length * cells[0].length;
    }
}
