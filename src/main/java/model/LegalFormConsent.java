/*
 * Public fields describing a consent checkbox: its label, id, value, visibility, whether blank is
 * allowed, and blank's message.
 */
package model;

public class LegalFormConsent {
    public String sourceCode;
    public String checkboxLabel;
    public String blankErrorMessage;
    public String checkboxQid;
    public String checkboxValue;
    public boolean showCheckbox;
    public boolean allowBlank;
}
