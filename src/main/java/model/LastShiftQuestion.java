/*
 * A serializable question paired with its answer, both kept as public texts.
 */
package model;

import java.io.Serializable;

public class LastShiftQuestion implements Serializable {
    public String question;
    public String answer;
}
