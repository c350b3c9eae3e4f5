/*
 * A mutable holder for a song request. Every field stays null until its setter is called, and
 * AskMusicController reads all five getters to build the post.
 */
package br.com.nortevo.radiovida.models;

/**
 * The fields of a song request post.
 */
public class AskMusic {

    private String artist;
    private String song;
    private String name;
    private String email;
    private String version;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Sent as the "version" form field.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
