/*
 * Splits one note group string into its text, with '~' and tabs removed, and a weight of 1000 for
 * each '~'.
 */
package net.mitazo.indianclassicalraagas.lite.model;

public class NoteGroup {

    private static int weightUnit = 1000;
    private int weight;
    private String value;

    public NoteGroup(String value) {
        // Every '~' marker in the group adds one weight unit
        String val = (value != null && value.trim().length() > 0 ? (value + ",").trim() : value);
        weight = (val == null || val.trim().length() < 1 ? 0 : val.split("~").length - 1) * weightUnit;
        this.value = value.replaceAll("~", "").replaceAll("\t","");
    }


    public int getWeight() {
        return weight;
    }

    public String getValue() {
        return value;
    }

}
