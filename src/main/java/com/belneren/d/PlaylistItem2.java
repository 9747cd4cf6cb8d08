/*
 * Holds one playlist entry's location and optional title, and derives the name to show and the
 * entry's nesting depth.
 */
package com.belneren.d;

public final class PlaylistItem2
{
    private PlaylistItem2 parent = null;
    private String title = "";
    private String location = "";


    public PlaylistItem2(String location, String title)
    {
        this.title = title;
        this.location = location;
    }


    public final String getLocation()
    {
        return location;
    }


    public final String getDisplayName()
    {
        // An empty title shows the location instead, so an untitled entry is listed by its path or
        // URL.
        return title.equals("") ? location : title;
    }

    public final int getDepth()
    {
        return parent == null ? 0 : parent.getDepth() + 1;
    }

}
