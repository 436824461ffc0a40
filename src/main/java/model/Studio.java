package model;

public class Studio {
    public String id;
    public String value;
    public String ci;
    public String ext;
}
