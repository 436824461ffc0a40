package app.model2;

/**
 * A dotco (studio) as the studio search returns it.
 */
public class Store {
    public String id;
    public String name;
    public String ext;
    public String external;

    @Override
    public String toString() {
        return name;
    }
}
