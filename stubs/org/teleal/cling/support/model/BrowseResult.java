// Stand-in for cling's org.teleal.cling.support.model.BrowseResult (Cling is not served by any
// registry): the DIDL-Lite XML of a Browse answer with its counts, as plain data.
package org.teleal.cling.support.model;

public class BrowseResult {

    private final String result;
    /**
     * No getters for the counts here, unlike cling's getCount and getTotalMatches.
     */
    private final long count;
    private final long totalMatches;

    public BrowseResult(String result, long count, long totalMatches) {
        this.result = result;
        this.count = count;
        this.totalMatches = totalMatches;
    }

    public String getResult() {
        return result;
    }

}
