// Stand-in for cling's org.teleal.cling.binding.annotations.UpnpServiceType (Cling is not served by
// any registry).
package org.teleal.cling.binding.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * No namespace element, unlike cling's.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UpnpServiceType {
    String value();

    int version() default 1;
}
