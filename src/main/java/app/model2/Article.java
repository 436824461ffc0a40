package app.model2;

import java.util.ArrayList;

import model.QuestionAnswer;

/**
 * A driver question: title holds the id, url the parent id, subtitle the short question, author the
 * question, date the field type, body the repeatable flag and width the repeat count.
 */
public class Article {
    public String title;
    public String url;
    public String subtitle;
    public String author;
    public String date;
    public String body;
    public int width;
    public boolean active;
    public Summary summary;
    public Condition gallery = new Condition();
    public ArrayList<QuestionAnswer> images = new ArrayList<>();
    public ArrayList<Attribute> attributes = new ArrayList<>();
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<String> labels = new ArrayList<>();

    /** The depends_on rule: how the conditions combine ("or", "and", "condition"). */
    public static class Condition {
        public String operator;
        public ArrayList<Property> conditions = new ArrayList<>();
    }
}
