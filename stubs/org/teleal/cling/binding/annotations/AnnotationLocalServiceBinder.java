// Stand-in for cling's org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder (Cling is
// not served by any registry): reads a class's @UpnpService annotation into a LocalService.
package org.teleal.cling.binding.annotations;

import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.types.UDAServiceType;

public class AnnotationLocalServiceBinder {

    /**
     * Binds only the service type, not cling's actions and state variables.
     */
    public LocalService read(Class<?> clazz) {
        UpnpService annotation = clazz.getAnnotation(UpnpService.class);
        if (annotation == null) {
            throw new IllegalArgumentException("Not annotated as a UPnP service: " + clazz);
        }
        UpnpServiceType type = annotation.serviceType();
        return new LocalService(new UDAServiceType(type.value(), type.version()), clazz);
    }
}
