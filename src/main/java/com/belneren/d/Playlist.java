/*
 * Abstract base for playlist parsers: it holds a title and a track list that subclasses fill in
 * parse, and dump logs both, indenting each track by its depth.
 */
package com.belneren.d;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class Playlist
{
    private static final String TAG = "VLC/PlaylistController";

    private String title = "";
    private ArrayList<PlaylistItem2> tracks = null;


    public Playlist()
    {
        // Created once here; getTracks hands out this same list, and parsers add to it directly.
        tracks = new ArrayList<com.belneren.d.PlaylistItem2>();
    }


    public final String getTitle()
    {
        return title;
    }


    public final void dump()
    {
        Log.i(TAG, "@Playlist@");
        Log.i(TAG, "Size:" + String.valueOf(tracks.size()));
        Log.i(TAG, title);
        for (PlaylistItem2 track : tracks) {
            // Two dashes plus two more per depth level, e.g. depth 1 gives "----".
            String indent = "--";
            for (int i = 0; i < track.getDepth(); i++)
                indent += "--";
            Log.i(TAG, indent + track.getDisplayName());
        }
    }


    public final ArrayList<PlaylistItem2> getTracks()
    {
        return tracks;
    }


    public abstract void parse(InputStream in)
            throws IOException, ParserConfigurationException, SAXException;


    public final void setTitle(String title)
    {
        this.title = title;
    }

}
