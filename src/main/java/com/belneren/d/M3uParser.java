/*
 * Reads an M3U playlist line by line and adds each non-directive line as a track to the inherited
 * list, then logs the list with dump. The title from the latest #EXTINF line is kept in comment
 * and attached to every following track until another #EXTINF with a comma replaces it.
 */
package com.belneren.d;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public final class M3uParser extends Playlist
{

    static final String EXT_INF = "#EXTINF";

    @Override
    public void parse(InputStream in) throws IOException
    {
        PlaylistItem2 track;
        final BufferedReader playlistReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        String comment = "";

        while ((line = playlistReader.readLine()) != null) {

            // We trim whitespace.
            line = line.trim();

            // Ignore empty line.
            if (line.length() == 0)
                continue;

            // Check not XML or HTML.
            final char testChar = line.charAt(0);
            if (testChar == '<' || testChar == '[') {
                Log.d("VLC/M3U", "Does not M3U playlist");
                continue;
            }

            // Decode directives
            if (testChar == '#') {
                // Locale.ENGLISH keeps this case-insensitive match the same on every device
                // locale; any other # line is skipped without effect.
                if (line.toUpperCase(Locale.ENGLISH).startsWith(EXT_INF)) {
                    // The title is everything after the first comma, e.g. "#EXTINF:215,Artist -
                    // Song" gives "Artist - Song"; without a comma, comment keeps its previous
                    // value.
                    final int separator = line.indexOf(',', 0);

                    if (separator >= 0)
                        comment = line.substring(separator + 1, line.length());
                }
                continue;
            }

            // Create track
            track = new PlaylistItem2(line, comment);

            // Add this track to our track collection.
            {
                getTracks().add(track);
            }

        }
        playlistReader.close();
        // Log tracks.
        dump();
    }

}
