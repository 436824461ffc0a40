/*
 * A serializable header plus question and answer strings seven to eleven. Answers fourteen and
 * fifteen have no matching question field. Every field starts null.
 */
package app.model2;

import java.io.Serializable;

public class PreEmpData implements Serializable {
    public String header;
    public String question7;
    public String answer7;
    public String question8;
    public String answer8;
    public String question9;
    public String answer9;
    public String question10;
    public String answer10;
    public String question11;
    public String answer11;
    public String answer14;
    public String answer15;
}
