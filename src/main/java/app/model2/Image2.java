/*
 * Holds a single url string, which stays null until set.
 */
package app.model2;

import java.io.Serializable;

public class Image2 implements Serializable {
    public String url;
}
