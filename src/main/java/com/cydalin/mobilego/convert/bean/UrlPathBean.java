/*
 * Wraps the PathBean list under the JSON key lines, the shape MyReceiver reads from and writes
 * back to its config.
 */
package com.cydalin.mobilego.convert.bean;

import java.util.List;

public class UrlPathBean {

    private List<PathBean> lines;

    public List<PathBean> getLines() {
        return lines;
    }

    public void setLines(List<PathBean> lines) {
        this.lines = lines;
    }

    public UrlPathBean(List<PathBean> lines) {
        this.lines = lines;
    }
}
