// Stand-in for cling's org.teleal.cling.model.types.DeviceType (Cling is not served by any
// registry): "urn:namespace:device:type:version".
package org.teleal.cling.model.types;

/**
 * No equals, unlike cling's, so two types with the same parts are not equal.
 */
public class DeviceType {

    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
