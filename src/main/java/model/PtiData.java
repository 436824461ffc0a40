/*
 * A save key paired with its checked flag, both held as texts.
 */
package model;

public class PtiData {
    public String saveKey;
    public String isChecked;
}
