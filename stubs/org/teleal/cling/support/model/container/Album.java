// Stand-in for cling's org.teleal.cling.support.model.container.Album (Cling is not served by any
// registry): a DIDL-Lite album container, as plain data.
package org.teleal.cling.support.model.container;

public class Album extends Container {

    public static final Class CLASS = new Class("object.container.album");

    /**
     * A plain field here, so getFirstPropertyValue never sees it; cling's Album keeps it as a
     * dc:description property.
     */
    private String description;

    public Album() {
        setClazz(CLASS);
    }

    public Album(String id, Container parent, String title, String creator, Integer childCount) {
        this(id, parent.getId(), title, creator, childCount);
    }

    public Album(String id, String parentID, String title, String creator, Integer childCount) {
        this();
        setId(id);
        setParentID(parentID);
        setTitle(title);
        setCreator(creator);
        setChildCount(childCount);
    }

    public String getDescription() {
        return description;
    }

    public Album setDescription(String description) {
        this.description = description;
        return this;
    }
}
