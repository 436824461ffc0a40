package app.model2;

import java.util.ArrayList;

import model.QuestionAnswer;

/**
 * A driver question of an application step, with its prepopulated answers, consent popup,
 * depends_on rule, validations, possible values and evaluate list.
 */
public class Article {
    public String id;
    public String parentId;
    public String shortQuestion;
    public String question;
    public String fieldType;
    public String repeatable;
    public int repeatableCount;
    public boolean groupHeaderSelector;
    public Summary consentPopup;
    public Condition dependsOn = new Condition();
    public ArrayList<QuestionAnswer> prepopulatedValues = new ArrayList<>();
    public ArrayList<Attribute> validations = new ArrayList<>();
    public ArrayList<String> possibleValues = new ArrayList<>();
    public ArrayList<String> evaluates = new ArrayList<>();

    /** The depends_on rule: how the conditions combine ("or", "and", "condition"). */
    public static class Condition {
        public String operator;
        public ArrayList<Property> conditions = new ArrayList<>();
    }
}
