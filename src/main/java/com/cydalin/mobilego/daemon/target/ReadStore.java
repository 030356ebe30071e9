package com.cydalin.mobilego.daemon.target;

/**
 * A store that answers with one value.
 */
public interface ReadStore<T extends ITarget> {

    T read();
}
