// Stand-in for cling's org.teleal.cling.support.model.Res (Cling is not served by any registry):
// one DIDL-Lite <res> element, as plain data.
package org.teleal.cling.support.model;

public class Res {

    private String value;
    private ProtocolInfo protocolInfo;
    private String duration;
    private Long size;
    private String resolution;

    public Res() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public void setProtocolInfo(ProtocolInfo protocolInfo) {
        this.protocolInfo = protocolInfo;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
