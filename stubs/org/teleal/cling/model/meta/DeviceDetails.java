// Stand-in for cling's org.teleal.cling.model.meta.DeviceDetails (Cling is not served by any
// registry): friendly name, manufacturer and model, as plain data.
package org.teleal.cling.model.meta;

/**
 * No getters for the manufacturer and model details, which cling has.
 */
public class DeviceDetails {

    private final String friendlyName;
    private final ManufacturerDetails manufacturerDetails;
    private final ModelDetails modelDetails;

    public DeviceDetails(String friendlyName, ManufacturerDetails manufacturerDetails, ModelDetails modelDetails) {
        this.friendlyName = friendlyName;
        this.manufacturerDetails = manufacturerDetails;
        this.modelDetails = modelDetails;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

}
