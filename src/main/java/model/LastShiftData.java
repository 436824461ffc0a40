package model;

import java.io.Serializable;

public class LastShiftData implements Serializable {
    public String questionText;
    public String answer;
}
