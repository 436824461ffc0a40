package model;

import app.model2.Store;

/** A dotco suggestion as ResponseParser.getStudioList reads it; AutoSuggestAdapter lists it as a Store. */
public class Studio extends Store {
    public String value;
    public String ci;

    @Override
    public String toString() {
        return value;
    }
}
