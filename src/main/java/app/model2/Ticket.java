package app.model2;

import java.io.Serializable;

/**
 * The 70/80 recap questions: id, type and created hold questions one to three, name, status and
 * updated their answers.
 */
public class Ticket implements Serializable {
    public String id;
    public String name;
    public String type;
    public String status;
    public String created;
    public String updated;
}
