// Stand-in for cling's org.teleal.cling.support.contentdirectory.DIDLParser (Cling is not served by
// any registry): writes DIDLContent as DIDL-Lite XML and reads DIDL-Lite XML back into DIDLContent.
package org.teleal.cling.support.contentdirectory;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.container.Album;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.container.MusicAlbum;
import org.teleal.cling.support.model.container.PhotoAlbum;
import org.teleal.cling.support.model.item.AudioItem;
import org.teleal.cling.support.model.item.ImageItem;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.cling.support.model.item.Photo;
import org.teleal.cling.support.model.item.PlaylistItem;
import org.teleal.cling.support.model.item.VideoItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DIDLParser {

    private static final String DIDL_NS = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
    private static final String DC_NS = "http://purl.org/dc/elements/1.1/";
    private static final String UPNP_NS = "urn:schemas-upnp-org:metadata-1-0/upnp/";

    // ------------------------------------------------------------------ writing

    public String generate(DIDLContent content) throws Exception {
        // Writes only the fields below; cling's generator writes every property a DIDL object
        // carries, such as dates, music track genres and desc elements.
        StringBuilder xml = new StringBuilder();
        xml.append("<DIDL-Lite xmlns=\"").append(DIDL_NS).append("\" xmlns:dc=\"").append(DC_NS)
                .append("\" xmlns:upnp=\"").append(UPNP_NS).append("\">");
        for (Container container : content.getContainers()) {
            xml.append("<container");
            attribute(xml, "id", container.getId());
            attribute(xml, "parentID", container.getParentID());
            if (container.getChildCount() != null) {
                attribute(xml, "childCount", container.getChildCount().toString());
            }
            attribute(xml, "restricted", container.isRestricted() ? "1" : "0");
            attribute(xml, "searchable", container.isSearchable() ? "1" : "0");
            xml.append(">");
            writeCommon(xml, container);
            if (container instanceof Album) {
                element(xml, "dc:description", ((Album) container).getDescription());
            }
            writeResources(xml, container);
            xml.append("</container>");
        }
        for (Item item : content.getItems()) {
            xml.append("<item");
            attribute(xml, "id", item.getId());
            attribute(xml, "parentID", item.getParentID());
            attribute(xml, "restricted", item.isRestricted() ? "1" : "0");
            xml.append(">");
            writeCommon(xml, item);
            if (item instanceof MusicTrack) {
                MusicTrack track = (MusicTrack) item;
                element(xml, "upnp:album", track.getAlbum());
                writePersons(xml, "upnp:artist", track.getArtists());
                if (track.getOriginalTrackNumber() != null) {
                    element(xml, "upnp:originalTrackNumber", track.getOriginalTrackNumber().toString());
                }
            } else if (item instanceof Photo) {
                element(xml, "upnp:album", ((Photo) item).getAlbum());
            } else if (item instanceof VideoItem) {
                VideoItem video = (VideoItem) item;
                writePersons(xml, "upnp:actor", video.getActors());
                element(xml, "dc:language", video.getLanguage());
                element(xml, "dc:description", video.getDescription());
                if (video.getGenres() != null) {
                    for (String genre : video.getGenres()) {
                        element(xml, "upnp:genre", genre);
                    }
                }
            }
            writeResources(xml, item);
            xml.append("</item>");
        }
        xml.append("</DIDL-Lite>");
        return xml.toString();
    }

    private void writeCommon(StringBuilder xml, DIDLObject object) {
        element(xml, "dc:title", object.getTitle());
        element(xml, "dc:creator", object.getCreator());
        element(xml, "upnp:class", object.getClazz() == null ? null : object.getClazz().getValue());
        URI art = object.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
        if (art != null) {
            element(xml, "upnp:albumArtURI", art.toString());
        }
    }

    private void writePersons(StringBuilder xml, String name, PersonWithRole[] persons) {
        if (persons == null) {
            return;
        }
        for (PersonWithRole person : persons) {
            xml.append('<').append(name);
            if (person.getRole() != null) {
                attribute(xml, "role", person.getRole());
            }
            xml.append('>').append(escape(person.getName())).append("</").append(name).append('>');
        }
    }

    private void writeResources(StringBuilder xml, DIDLObject object) {
        for (Res res : object.getResources()) {
            xml.append("<res");
            if (res.getProtocolInfo() != null) {
                attribute(xml, "protocolInfo", res.getProtocolInfo().toString());
            }
            if (res.getSize() != null) {
                attribute(xml, "size", res.getSize().toString());
            }
            if (res.getDuration() != null) {
                attribute(xml, "duration", res.getDuration());
            }
            if (res.getResolution() != null) {
                attribute(xml, "resolution", res.getResolution());
            }
            String value = res.getValue();
            xml.append('>').append(value == null ? "" : escape(value)).append("</res>");
        }
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
        }
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    // ------------------------------------------------------------------ reading

    public DIDLContent parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        DIDLContent content = new DIDLContent();
        // Reads back only container and item elements and the fields written above; cling's
        // SAX-based parser also fills every other DIDL property and desc element.
        for (Element element : children(document.getDocumentElement())) {
            String name = element.getLocalName();
            String clazz = childText(element, "class");
            if ("container".equals(name)) {
                Container container = newContainer(clazz == null ? "" : clazz);
                readCommon(element, container, clazz);
                String childCount = element.getAttribute("childCount");
                if (childCount.length() > 0) {
                    container.setChildCount(Integer.valueOf(childCount));
                }
                container.setSearchable(isTrue(element.getAttribute("searchable")));
                if (container instanceof Album) {
                    ((Album) container).setDescription(childText(element, "description"));
                }
                content.addContainer(container);
            } else if ("item".equals(name)) {
                Item item = newItem(clazz == null ? "" : clazz);
                readCommon(element, item, clazz);
                if (item instanceof MusicTrack) {
                    MusicTrack track = (MusicTrack) item;
                    track.setAlbum(childText(element, "album"));
                    track.setArtists(readPersons(element, "artist"));
                    String number = childText(element, "originalTrackNumber");
                    if (number != null) {
                        track.setOriginalTrackNumber(Integer.valueOf(number.trim()));
                    }
                } else if (item instanceof Photo) {
                    ((Photo) item).setAlbum(childText(element, "album"));
                } else if (item instanceof VideoItem) {
                    VideoItem video = (VideoItem) item;
                    video.setActors(readPersons(element, "actor"));
                    video.setLanguage(childText(element, "language"));
                    video.setDescription(childText(element, "description"));
                    List<String> genres = new ArrayList<String>();
                    for (Element child : children(element)) {
                        if ("genre".equals(child.getLocalName())) {
                            genres.add(child.getTextContent());
                        }
                    }
                    video.setGenres(genres.toArray(new String[0]));
                }
                content.addItem(item);
            }
        }
        return content;
    }

    private void readCommon(Element element, DIDLObject object, String clazz) {
        object.setId(element.getAttribute("id"));
        object.setParentID(element.getAttribute("parentID"));
        object.setRestricted(isTrue(element.getAttribute("restricted")));
        object.setTitle(childText(element, "title"));
        object.setCreator(childText(element, "creator"));
        if (clazz != null) {
            object.setClazz(new DIDLObject.Class(clazz));
        }
        String art = childText(element, "albumArtURI");
        if (art != null) {
            object.addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(URI.create(art.trim())));
        }
        for (Element child : children(element)) {
            if (!"res".equals(child.getLocalName())) {
                continue;
            }
            Res res = new Res();
            res.setValue(child.getTextContent().trim());
            if (child.hasAttribute("protocolInfo")) {
                res.setProtocolInfo(new ProtocolInfo(child.getAttribute("protocolInfo")));
            }
            if (child.hasAttribute("size")) {
                res.setSize(Long.valueOf(child.getAttribute("size")));
            }
            if (child.hasAttribute("duration")) {
                res.setDuration(child.getAttribute("duration"));
            }
            if (child.hasAttribute("resolution")) {
                res.setResolution(child.getAttribute("resolution"));
            }
            object.addResource(res);
        }
    }

    private PersonWithRole[] readPersons(Element element, String localName) {
        List<PersonWithRole> persons = new ArrayList<PersonWithRole>();
        for (Element child : children(element)) {
            if (localName.equals(child.getLocalName())) {
                String role = child.hasAttribute("role") ? child.getAttribute("role") : null;
                persons.add(new PersonWithRole(child.getTextContent(), role));
            }
        }
        return persons.toArray(new PersonWithRole[0]);
    }

    private static Container newContainer(String clazz) {
        if (clazz.startsWith(MusicAlbum.CLASS.getValue())) {
            return new MusicAlbum();
        } else if (clazz.startsWith(PhotoAlbum.CLASS.getValue())) {
            return new PhotoAlbum();
        } else if (clazz.startsWith(Album.CLASS.getValue())) {
            return new Album();
        }
        return new Container();
    }

    private static Item newItem(String clazz) {
        if (clazz.startsWith(MusicTrack.CLASS.getValue())) {
            return new MusicTrack();
        } else if (clazz.startsWith(AudioItem.CLASS.getValue())) {
            return new AudioItem();
        } else if (clazz.startsWith(Photo.CLASS.getValue())) {
            return new Photo();
        } else if (clazz.startsWith(ImageItem.CLASS.getValue())) {
            return new ImageItem();
        } else if (clazz.startsWith(VideoItem.CLASS.getValue())) {
            return new VideoItem();
        } else if (clazz.startsWith(PlaylistItem.CLASS.getValue())) {
            return new PlaylistItem();
        }
        return new Item();
    }

    private static boolean isTrue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static String childText(Element parent, String localName) {
        for (Element child : children(parent)) {
            if (localName.equals(child.getLocalName())) {
                return child.getTextContent();
            }
        }
        return null;
    }
}
