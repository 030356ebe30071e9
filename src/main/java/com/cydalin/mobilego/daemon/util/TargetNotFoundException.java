/*
 * Checked exception whose getMessage returns one fixed text saying no targets were found.
 */
package com.cydalin.mobilego.daemon.util;

public class TargetNotFoundException extends Exception {

    private static final long serialVersionUID = -8986959209191432352L;
    
    @Override
    public String getMessage() {
        return "no target(s) found!";
    }
}
