// Stand-in for Google Play services cast: metadata of a receiver application (no cast device here).
package com.google.android.gms.cast;

public class ApplicationMetadata {
}
