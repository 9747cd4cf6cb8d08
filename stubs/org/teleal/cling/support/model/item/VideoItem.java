// Stand-in for cling's org.teleal.cling.support.model.item.VideoItem (Cling is not served by any
// registry): a video with actors, language, description and genres, as plain data.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.PersonWithRole;

public class VideoItem extends Item {

    public static final Class CLASS = new Class("object.item.videoItem");

    /**
     * Plain fields here, so getFirstPropertyValue never finds them; cling's VideoItem keeps these
     * as upnp: and dc: properties.
     */
    private PersonWithRole[] actors = new PersonWithRole[0];
    private String language;
    private String description;
    private String[] genres = new String[0];

    public VideoItem() {
        setClazz(CLASS);
    }

    public PersonWithRole[] getActors() {
        return actors;
    }

    public VideoItem setActors(PersonWithRole[] actors) {
        this.actors = actors;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public VideoItem setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public VideoItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public String[] getGenres() {
        return genres;
    }

    public VideoItem setGenres(String[] genres) {
        this.genres = genres;
        return this;
    }
}
