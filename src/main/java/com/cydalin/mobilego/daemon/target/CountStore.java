package com.cydalin.mobilego.daemon.target;

/**
 * A store that can count its items.
 */
public interface CountStore {

    int getCount();
}
