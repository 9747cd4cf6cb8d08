// Stand-in for cling's org.teleal.cling.model.types.UDN (Cling is not served by any registry): a
// unique device name; toString() is "uuid:" + id, equality is by id.
package org.teleal.cling.model.types;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Cling's UDN also offers valueOf for parsing a "uuid:" string; this one does not.
 */
public class UDN {

    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    /**
     * A name-based UUID from this system's user and OS names and the salt, so the same salt gives
     * the same UDN on every start. Nothing is looked up on the network.
     */
    public static UDN uniqueSystemIdentifier(String salt) {
        String system = System.getProperty("user.name") + "/" + System.getProperty("os.name") + "/"
                + System.getProperty("os.arch") + "/" + salt;
        return new UDN(UUID.nameUUIDFromBytes(system.getBytes(StandardCharsets.UTF_8)).toString());
    }

    @Override
    public String toString() {
        return "uuid:" + identifierString;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && identifierString.equals(((UDN) o).identifierString);
    }

    @Override
    public int hashCode() {
        return identifierString.hashCode();
    }
}
