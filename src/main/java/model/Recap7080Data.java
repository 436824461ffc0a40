package model;

import java.io.Serializable;

public class Recap7080Data implements Serializable {
    public String question1;
    public String answer1;
    public String question2;
    public String answer2;
    public String question3;
    public String answer3;
}
