// Stand-in for cling's org.teleal.cling.model.meta.ManufacturerDetails (Cling is not served by any
// registry), as plain data.
package org.teleal.cling.model.meta;

/**
 * No getters here, unlike cling's class.
 */
public class ManufacturerDetails {

    private final String manufacturer;
    private final String manufacturerURI;

    public ManufacturerDetails(String manufacturer, String manufacturerURI) {
        this.manufacturer = manufacturer;
        this.manufacturerURI = manufacturerURI;
    }

}
