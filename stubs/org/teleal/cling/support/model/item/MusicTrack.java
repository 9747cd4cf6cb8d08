// Stand-in for cling's org.teleal.cling.support.model.item.MusicTrack (Cling is not served by any
// registry): a music track with album, artists and track number, as plain data.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.PersonWithRole;

public class MusicTrack extends AudioItem {

    public static final Class CLASS = new Class("object.item.audioItem.musicTrack");

    /**
     * Plain fields here, so getFirstPropertyValue never finds them; cling's MusicTrack keeps these
     * as upnp: properties.
     */
    private String album;
    private PersonWithRole[] artists = new PersonWithRole[0];
    private Integer originalTrackNumber;

    public MusicTrack() {
        setClazz(CLASS);
    }

    public String getAlbum() {
        return album;
    }

    public MusicTrack setAlbum(String album) {
        this.album = album;
        return this;
    }

    public PersonWithRole[] getArtists() {
        return artists;
    }

    public MusicTrack setArtists(PersonWithRole[] artists) {
        this.artists = artists;
        return this;
    }

    public Integer getOriginalTrackNumber() {
        return originalTrackNumber;
    }

    public MusicTrack setOriginalTrackNumber(Integer originalTrackNumber) {
        this.originalTrackNumber = originalTrackNumber;
        return this;
    }
}
