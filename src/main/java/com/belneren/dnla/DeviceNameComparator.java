/*
 * Sorts cling devices by the friendly name in their details, using case-sensitive
 * String.compareTo; the browser argument is not kept.
 */
package com.belneren.dnla;

import java.util.Comparator;

import org.teleal.cling.model.meta.Device;

final class DeviceNameComparator implements Comparator {

    DeviceNameComparator(DeviceBrowser browser) {}

    @Override
    public final int compare(Object object1, Object object2) {
        Device device1 = (Device) object1;
        Device device2 = (Device) object2;
        return device1.getDetails().getFriendlyName().compareTo(device2.getDetails().getFriendlyName());
    }
}
