package app.model2;

import java.util.ArrayList;

/**
 * A medical card: id holds the driver name, destination the issue date and origin the expiry date.
 */
public class Journey {
    public String id;
    public Destination destination;
    public Origin origin;

    public class Destination {
        public String code;
        public String name;
        public ArrayList<Attribute> attributes = new ArrayList<>();
    }

    public class Origin {
        public String code;
        public String name;
        public ArrayList<Attribute> attributes = new ArrayList<>();
    }
}
