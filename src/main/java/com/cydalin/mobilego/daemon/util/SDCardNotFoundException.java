/*
 * Checked exception for a missing SD card; getMessage always returns the same text.
 */
package com.cydalin.mobilego.daemon.util;

public class SDCardNotFoundException extends Exception {

    private static final long serialVersionUID = 7259360796783064310L;
    
    @Override
    public String getMessage() {
        return "no SD Card found!";
    }
}
