package model;

import java.util.ArrayList;

import app.model2.Owner;

public class ErrorList {
    public ArrayList<Owner> owners = new ArrayList<>();
}
