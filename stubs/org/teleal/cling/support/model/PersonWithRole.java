// Stand-in for cling's org.teleal.cling.support.model.PersonWithRole (Cling is not served by any
// registry): a name and its role, as plain data.
package org.teleal.cling.support.model;

public class PersonWithRole {

    private final String name;
    private final String role;

    public PersonWithRole(String name, String role) {
        this.name = name;
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }
}
