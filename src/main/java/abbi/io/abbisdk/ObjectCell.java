package abbi.io.abbisdk;

/**
 * A placement the user can pick in the grid.
 */
public class ObjectCell extends LayoutAlignment {
    public ObjectCell(String alignment) {
        setAlignment(alignment);
    }
}
