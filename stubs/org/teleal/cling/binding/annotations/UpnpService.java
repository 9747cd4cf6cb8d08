// Stand-in for cling's org.teleal.cling.binding.annotations.UpnpService (Cling is not served by any
// registry): marks a class as the implementation of a UPnP service type.
package org.teleal.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks cling's required serviceId element.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UpnpService {
    UpnpServiceType serviceType();
}
