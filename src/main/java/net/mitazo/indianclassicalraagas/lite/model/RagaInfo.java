package net.mitazo.indianclassicalraagas.lite.model;

/**
 * Titled description with a sort order; label is set only through its setter.
 */
public class RagaInfo {

    private String label;
    private String title;
    private String description;
    private int    sortOrder;

    public RagaInfo() {

    }

    public RagaInfo(String title, String description, int sortOrder) {
        this.title = title;
        this.description = description;
        this.sortOrder = sortOrder;
    }

    public String getTitle() {
        return this.title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return this.description;
    }

    public int getSortOrder() {
        return this.sortOrder;

    }

    public String getLabel() {
        return label;
    }

}
