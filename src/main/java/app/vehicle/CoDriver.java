/*
 * Holds a co-driver's name, fixed when the object is built.
 */
package app.vehicle;

public class CoDriver {
    private final String name;

    public CoDriver(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
