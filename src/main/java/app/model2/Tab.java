package app.model2;

import java.io.Serializable;

public class Tab implements Serializable {
    public String id;
    public String title;
    public String name;
}
