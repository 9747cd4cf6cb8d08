// Stand-in for cling's org.teleal.cling.support.contentdirectory.ContentDirectoryErrorCode (Cling is
// not served by any registry).
package org.teleal.cling.support.contentdirectory;

/**
 * Has one value and no numeric code, unlike cling's.
 */
public enum ContentDirectoryErrorCode {
    CANNOT_PROCESS("Cannot process the request");

    private final String description;

    ContentDirectoryErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
