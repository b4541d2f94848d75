package net.mitazo.indianclassicalraagas.lite.model;

/**
 * A time of day or a thaat: its id, name and number of ragas; label is set only through its
 * setter.
 */
public class RagaInfo {

    private String label;
    private String id;
    private String name;
    private int    recordCount;

    public RagaInfo() {

    }

    public RagaInfo(String id, String name, int recordCount) {
        this.id = id;
        this.name = name;
        this.recordCount = recordCount;
    }

    public String getId() {
        return this.id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return this.name;
    }

    public int getRecordCount() {
        return this.recordCount;

    }

    public String getLabel() {
        return label;
    }

}
