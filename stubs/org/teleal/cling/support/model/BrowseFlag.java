// Stand-in for cling's org.teleal.cling.support.model.BrowseFlag (Cling is not served by any
// registry).
package org.teleal.cling.support.model;

public enum BrowseFlag {
    /**
     * toString gives METADATA here, while cling's gives BrowseMetadata.
     */
    METADATA,
    DIRECT_CHILDREN
}
