package com.belneren.dnla;

/**
 * What DeviceNameComparator is made for: the code that adds devices to a device list.
 */
interface DeviceBrowser {
}
