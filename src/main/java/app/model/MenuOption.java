/*
 * A menu entry holding a title and a value, both set once in the constructor and never changed.
 */
package app.model;

public class MenuOption {
    private final String title;
    private final String value;

    public MenuOption(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }
}
