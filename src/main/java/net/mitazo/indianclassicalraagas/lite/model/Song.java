package net.mitazo.indianclassicalraagas.lite.model;

/**
 * A song set in a raga, with its YouTube video id.
 */
public class Song {

    private String recordId;
    private String recordName;
    private String title;
    private String videoId;

    public Song(String recordId, String recordName, String title, String videoId) {
        this.recordId = recordId;
        this.recordName = recordName;
        this.title = title;
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }
}
