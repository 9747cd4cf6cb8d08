// Stand-in for cling's org.teleal.cling.support.model.WriteStatus (Cling is not served by any
// registry).
package org.teleal.cling.support.model;

public enum WriteStatus {
    /**
     * Only NOT_WRITABLE here; cling's also has WRITABLE, PROTECTED, UNKNOWN and MIXED.
     */
    NOT_WRITABLE
}
