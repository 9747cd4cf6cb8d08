package com.belneren.d;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads an XSPF playlist into the inherited track list, ordered by each track's vlc:id rather than
 * by document order.
 */
public final class XspfParser extends Playlist {
    /**
     * Keyed by vlc:id. SparseArray keeps its keys sorted ascending, and a track without a
     * parsable id is keyed by its place in the list, below every id.
     */
    private SparseArray<PlaylistItem2> tracksById = null;

    public XspfParser() {
        tracksById = new SparseArray<PlaylistItem2>();
    }

    @SuppressLint("NewApi")
    private void parseTracks(NodeList tracksXML) {
        Element trackXML;
        NodeList tmpList;

        for (int i = 0; i < tracksXML.getLength(); i++) {
            trackXML = (Element) tracksXML.item(i);
            // getElementsByTagName searches all descendants, not only direct children, and only
            // the first match is used.
            tmpList = trackXML.getElementsByTagName("location");

            // A track without a location is skipped and only logged.
            if (tmpList.getLength() > 0) {
                String trackLocation = ((Element) tmpList.item(0)).getTextContent();

                tmpList = trackXML.getElementsByTagName("title");
                String trackTitle = "";
                if (tmpList.getLength() > 0)
                    trackTitle = ((Element) tmpList.item(0)).getTextContent();

                // Matched by qualified name, so the element must use the vlc prefix.
                tmpList = trackXML.getElementsByTagName("vlc:id");
                // Stays Integer.MIN_VALUE + i when the id is missing or is not an integer.
                int trackId = Integer.MIN_VALUE + i;
                if (tmpList.getLength() > 0) {
                    try {
                        trackId = Integer.parseInt(((Element) tmpList.item(0)).getTextContent());
                    } catch (NumberFormatException e) {
                        // Use default value.
                    }
                }

                // Add this track to our track collection.
                {
                    Log.d("VLC/XSPF", "Adding track: " + trackId + " - " + trackLocation + " - "
                            + trackTitle);
                    // put replaces any track already stored under this id, so for duplicate ids
                    // the last one wins.
                    tracksById.put(trackId, new PlaylistItem2(trackLocation, trackTitle));
                }
            } else {
                Log.d("VLC/XSPF", "No location specified for " + i);
            }
        }
    }

    @Override
    public void parse(InputStream in) throws IOException, ParserConfigurationException,
            SAXException {
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // Do not resolve external entities where the parser supports turning them off.
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser.
        }
        final DocumentBuilder db = dbf.newDocumentBuilder();
        // Parsing happens before the clears below, so a parse error leaves the previous results in
        // place.
        final Document xml = db.parse(in);

        tracksById.clear();
        getTracks().clear();

        // Root element
        xml.getDocumentElement().normalize();
        // Only direct children of the root element are scanned for title and trackList.
        NodeList nodeList = xml.getDocumentElement().getChildNodes();

        // PASS 1: Parse tracks.
        {
            Node node;

            // xspf
            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);

                // Title
                if (node.getNodeName().equalsIgnoreCase("title")
                        && node.getNodeType() == Element.ELEMENT_NODE) {
                    setTitle(((Element) node).getTextContent());
                    Log.d("VLC/XSPF", "Title: " + getTitle());
                }

                // Track list
                else if (node.getNodeName().equalsIgnoreCase("trackList")
                        && node.getNodeType() == Element.ELEMENT_NODE) {
                    NodeList nodeOfTrackList = ((Element) node).getElementsByTagName("track");

                    Log.d("VLC/XSPF", "Track count: " + nodeOfTrackList.getLength());

                    parseTracks(nodeOfTrackList);
                }
            }
        }

        // With no tracks found, the track list stays empty.
        if (tracksById.size() > 0) {

            // PASS 2: Parse extensions
            {
                Node node;
                for (int i = 0; i < nodeList.getLength(); i++) {
                    node = nodeList.item(i);

                    // Extensions are only logged.
                    if (node.getNodeName().equalsIgnoreCase("extension")
                            && node.getNodeType() == Element.ELEMENT_NODE) {
                        Log.d("VLC/XSPF", "Extensions found.");
                    }
                }
            }

            // Copy the tracks in the order of their ids.
            int trackCount = tracksById.size();
            for (int i = 0; i < trackCount; i++) {
                // valueAt walks the keys in ascending order, e.g. ids 5, none, 2 are added as none,
                // 2, 5.
                getTracks().add(tracksById.valueAt(i));
            }
        }
        // Log tracks.
        dump();
    }

}
