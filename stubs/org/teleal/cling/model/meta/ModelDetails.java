// Stand-in for cling's org.teleal.cling.model.meta.ModelDetails (Cling is not served by any
// registry), as plain data.
package org.teleal.cling.model.meta;

/**
 * No getters here, unlike cling's, so these values are only stored.
 */
public class ModelDetails {

    private final String modelName;
    private final String modelDescription;
    private final String modelNumber;
    private final String modelURI;

    public ModelDetails(String modelName, String modelDescription, String modelNumber, String modelURI) {
        this.modelName = modelName;
        this.modelDescription = modelDescription;
        this.modelNumber = modelNumber;
        this.modelURI = modelURI;
    }

}
