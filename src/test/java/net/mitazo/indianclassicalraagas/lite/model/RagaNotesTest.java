package net.mitazo.indianclassicalraagas.lite.model;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** The note groups that playback reads: a sound file name, and one second per '~'. */
public class RagaNotesTest {

    @Test
    public void eachGroupIsASoundAndItsLength() {
        Raga raga = new Raga();
        // Groups split on '|'. Each '~' is stripped from the name and adds 1000 to the weight, so
        // "sa_h~~" gives 2000. Whitespace is trimmed, so the tab group is blank.
        raga.setAarohNotes("ni_l~|sa_h~~|\t");
        List<NoteGroup> notes = raga.getAarohNotes();

        assertEquals(3, notes.size());
        assertEquals("ni_l", notes.get(0).getValue());
        assertEquals(1000, notes.get(0).getWeight());
        assertEquals("sa_h", notes.get(1).getValue());
        assertEquals(2000, notes.get(1).getWeight());
        // A blank group is a silence of no length.
        assertEquals("", notes.get(2).getValue());
        assertEquals(0, notes.get(2).getWeight());
    }
}
