/*
 * Holds one raga's descriptive text fields, and its key alone decides equality and hashing. Aaroh
 * and avaroh are kept in two forms, set independently: raw text through setAaroh and setAvaroh,
 * and parsed NoteGroup lists through setAarohNotes and setAvarohNotes. The nested enums map stored
 * code strings to a name script and a sort direction, falling back to ENGLISH and ASCENDING.
 * toString builds a readable summary from the text fields.
 */
package net.mitazo.indianclassicalraagas.lite.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Raga {

    private String key;
    private String name;
    private String alternateName;
    private String thaat;
    private String prahar;
    private String jaat;
    private String pakad;
    private String swar;
    private String vadi;
    private String samvadi;
    private String aaroh;
    private String avaroh;
    private String rasa;
    private String mood;
    private String notes;
    /**
     * Null until setAarohNotes runs, so getAarohNotes returns null before then; avarohNotes
     * behaves the same way.
     */
    private List<NoteGroup> aarohNotes;
    private List<NoteGroup> avarohNotes;
    
    public enum NameScript {
        /**
         * Each constant carries the code string that fromCode matches against.
         */
        ENGLISH("recordname"), DEVNAGARI("alternatename");
        private String code;

        private NameScript(String code) {
            this.code = code;
        }

        public String getCode() {
            return this.code;
        }

        /**
         * The match ignores case, so "AlternateName" gives DEVNAGARI. A null or unknown code gives
         * ENGLISH, since equalsIgnoreCase(null) is false.
         */
        public static NameScript fromCode(String code) {
            NameScript result = NameScript.ENGLISH;
            for (NameScript ns : NameScript.values()) {
                if (ns.getCode().equalsIgnoreCase(code)) {
                    result = ns;
                    break;
                }
            }
            return result;
        }

    };

    public enum SortDirection {
        ASCENDING("asc"), DESCENDING("desc");
        private String code;

        private SortDirection(String code) {
            this.code = code;
        }

        public String getCode() {
            return this.code;
        }

        /**
         * The match ignores case, so "DESC" gives DESCENDING. Anything else, including null, gives
         * ASCENDING.
         */
        public static SortDirection fromCode(String code) {
            SortDirection result = SortDirection.ASCENDING;
            for (SortDirection sd : SortDirection.values()) {
                if (sd.getCode().equalsIgnoreCase(code)) {
                    result = sd;
                    break;
                }
            }
            return result;
        }

    };

    /**
     * Leaves every field null, key included, so equals and hashCode throw until a key is set
     * through another constructor.
     */
    public Raga() {
        super();
    }

    /**
     * categoryId is not stored.
     */
    public Raga(String key, String categoryId, String name, String alternateName) {
        // Only these three fields are set; every other field stays null until its setter runs.
        this.key = key;
        this.name = name;
        this.alternateName = alternateName;
    }

    /**
     * contributorCount is not stored.
     */
    public Raga(String key, String categoryId, String name, String alternateName, int contributorCount) {
        // Delegates to the four-argument constructor, so the extra count is dropped.
        this(key, categoryId, name, alternateName);
    }
    
 
    /**
     * Splits on a literal pipe, escaped because split takes a regex. For example, "Sa~|Re|Ga"
     * gives three groups, the first weighted 1000. Trailing empty pieces are dropped by split, and
     * notes must be non-null.
     */
    private ArrayList<NoteGroup> parseNotes(String notes) {
        String[] notesArray = notes.split("\\|");

        ArrayList<NoteGroup> noteGroups = new ArrayList<NoteGroup>();
        for (String item : notesArray) {
            noteGroups.add(new NoteGroup(item));
        }
        return noteGroups;
    }

    public List<NoteGroup> getAarohNotes() {
        return aarohNotes;
    }

    
    public void setAaroh(String aaroh) {
        this.aaroh = aaroh;
    }

    public String getAaroh() {
        return this.aaroh;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getMood() {
        return this.mood;
    }

    public void setAarohNotes(String notes) {
        // Builds a fresh list on each call, so it replaces any earlier groups rather than
        // appending to them.
        aarohNotes = new ArrayList<NoteGroup>();
        aarohNotes.addAll(parseNotes(notes));
    }

    public String getAlternateName() {
        return alternateName;
    }

    public void setAvaroh(String avaroh) {
        this.avaroh = avaroh;
    }

    public List<NoteGroup> getAvarohNotes() {
        return avarohNotes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        // Compares exact classes, so an instance of a subclass never equals a Raga.
        if (obj == null || Raga.class != obj.getClass()) {
            return false;
        }

        Raga other = (Raga) obj;
        // Equality rests on key alone, and this side's key must be non-null or the call throws
        // NullPointerException.
        return key.equals(other.key);

    }

    public String getAvaroh() {
        return avaroh;
    }

    public void setAvarohNotes(String notes) {
        avarohNotes = new ArrayList<NoteGroup>();
        avarohNotes.addAll(parseNotes(notes));
    }


    public String getNotes() {
        return notes;
    }


    public void setVideoId(String note) {
        // Value is intentionally ignored

    }

    public String getJaat() {
        return jaat;
    }

    public void setJaat(String jaat) {
        this.jaat = jaat;
    }

    @Override
    public int hashCode() {
        // Hashes key alone, matching equals, so Ragas with equal keys fall into the same HashMap
        // or HashSet slot.
        return this.key.hashCode();
    }

    public String getPakad() {
        return pakad;
    }

    public void setPakad(String pakad) {
        this.pakad = pakad;
    }

    public String getRasa() {
        return rasa;
    }

    public void setRasa(String rasa) {
        this.rasa = rasa;
    }

    public String getPrahar() {
        return prahar;
    }

    public void setPrahar(String prahar) {
        this.prahar = prahar;
    }

    public String getKey() {
        return key;
    }

    public void setRelatedRecords(String note) {
        // Value is intentionally ignored

    }

    public String getName() {
        return name;
    }

    public void setSamvadi(String samvadi) {
        this.samvadi = samvadi;
    }

    public String getSamvadi() {
        return this.samvadi;
    }

    public void setSwar(String swar) {
        this.swar = swar;
    }

    public String getSwar() {
        return this.swar;
    }

    public void setThaat(String thaat) {
        this.thaat = thaat;
    }

    public String getThaat() {
        return this.thaat;
    }

    public void setVadi(String vadi) {
        this.vadi = vadi;
    }

    public String getVadi() {
        return this.vadi;
    }

    public void setFacts(String note) {
        // Value is intentionally ignored

    }

    /**
     * Always starts with name and alternate name, which print as "null" when unset; each other section is
     * added only when non-empty, after a blank line.
     */
    public String toString() {

        StringBuilder sb = new StringBuilder(String.format("%s %s", getName(), getAlternateName()));
        // TextUtils.isEmpty treats both null and "" as empty, so an empty section adds neither a
        // header nor a blank line. Rasa, mood and notes never appear in the output.
        if (!TextUtils.isEmpty(getThaat())) {
            sb.append("\n\n");
            sb.append("Thaat:\n");
            sb.append(getThaat());
        }
        if (!TextUtils.isEmpty(getPrahar())) {
            sb.append("\n\n");
            sb.append("Prahar:\n");
            sb.append(getPrahar());
        }
        if (!TextUtils.isEmpty(getJaat())) {
            sb.append("\n\n");
            sb.append("Jaat:\n");
            sb.append(getJaat());
        }
        if (!TextUtils.isEmpty(getPakad())) {
            sb.append("\n\n");
            sb.append("Pakad:\n");
            sb.append(getPakad());
        }
        if (!TextUtils.isEmpty(getSwar())) {
            sb.append("\n\n");
            sb.append("Swar:\n");
            sb.append(getSwar());
        }
        if (!TextUtils.isEmpty(getVadi())) {
            sb.append("\n\n");
            sb.append("Vadi:\n");
            sb.append(getVadi());
        }
        if (!TextUtils.isEmpty(getSamvadi())) {
            sb.append("\n\n");
            sb.append("Samvadi:\n");
            sb.append(getSamvadi());
        }
        if (!TextUtils.isEmpty(getAaroh())) {
            sb.append("\n\n");
            sb.append("Aaroh:\n");
            sb.append(getAaroh());
        }
        if (!TextUtils.isEmpty(getAvaroh())) {
            sb.append("\n\n");
            sb.append("Avaroh:\n");
            sb.append(getAvaroh());
        }

        return sb.toString();
    }

}
