/*
 * Plain holder for one track's four strings, read and written only through its getters and
 * setters. Every field stays null until it is set, and nothing checks or trims the values.
 */
package com.callalor.myt.Model;

/**
 * One track of the music site: its title, audio address, time (details) and artist.
 */
public class MusicData {
    private String title;
    private String url;
    private String details;
    private String artist;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
