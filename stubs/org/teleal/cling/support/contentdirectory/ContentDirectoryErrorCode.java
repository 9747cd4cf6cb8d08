// Stand-in for cling's org.teleal.cling.support.contentdirectory.ContentDirectoryErrorCode (Cling is
// not served by any registry).
package org.teleal.cling.support.contentdirectory;

public enum ContentDirectoryErrorCode {
    CANNOT_PROCESS(720, "Cannot process the request");

    private final int code;
    private final String description;

    ContentDirectoryErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
