// Stand-in for cling's org.teleal.cling.support.model.DIDLObject (Cling is not served by any
// registry): the fields every DIDL-Lite object carries, as plain data.
package org.teleal.cling.support.model;

import java.util.ArrayList;
import java.util.List;

public abstract class DIDLObject {

    /** The upnp:class of an object, e.g. "object.container". */
    public static class Class {
        private final String value;

        public Class(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** A DIDL-Lite property with its value. */
    public abstract static class Property<V> {
        private final V value;

        protected Property(V value) {
            this.value = value;
        }

        public V getValue() {
            return value;
        }

        /** Properties in the upnp: namespace. */
        public static class UPNP {
            public static class ALBUM_ART_URI extends Property<java.net.URI> {
                public ALBUM_ART_URI(java.net.URI value) {
                    super(value);
                }
            }
        }
    }

    private String id;
    private String parentID;
    private String title;
    private String creator;
    private boolean restricted = true;
    /**
     * Write-only here, with no getWriteStatus as cling's DIDLObject has.
     */
    private WriteStatus writeStatus;
    private Class clazz;
    private final List<Res> resources = new ArrayList<Res>();
    private final List<Property> properties = new ArrayList<Property>();

    public String getId() {
        return id;
    }

    public DIDLObject setId(String id) {
        this.id = id;
        return this;
    }

    public String getParentID() {
        return parentID;
    }

    public DIDLObject setParentID(String parentID) {
        this.parentID = parentID;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DIDLObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getCreator() {
        return creator;
    }

    public DIDLObject setCreator(String creator) {
        this.creator = creator;
        return this;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public DIDLObject setRestricted(boolean restricted) {
        this.restricted = restricted;
        return this;
    }

    public DIDLObject setWriteStatus(WriteStatus writeStatus) {
        this.writeStatus = writeStatus;
        return this;
    }

    public Class getClazz() {
        return clazz;
    }

    public DIDLObject setClazz(Class clazz) {
        this.clazz = clazz;
        return this;
    }

    public List<Res> getResources() {
        return resources;
    }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    public DIDLObject addResource(Res resource) {
        resources.add(resource);
        return this;
    }

    public DIDLObject addProperty(Property property) {
        properties.add(property);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> V getFirstPropertyValue(java.lang.Class<? extends Property<V>> type) {
        for (Property property : properties) {
            if (type.isInstance(property)) {
                return (V) property.getValue();
            }
        }
        return null;
    }
}
