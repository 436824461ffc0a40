package abbi.io.abbisdk;

/**
 * The element's current placement in the grid.
 */
public class CurrentCell extends LayoutAlignment {
    public CurrentCell(String alignment) {
        setAlignment(alignment);
    }
}
