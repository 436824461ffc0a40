package app.model2;

import java.io.Serializable;

/**
 * The 70/80 recap questions one to three, each followed by its answer.
 */
public class Ticket implements Serializable {
    public String question1;
    public String answer1;
    public String question2;
    public String answer2;
    public String question3;
    public String answer3;
}
