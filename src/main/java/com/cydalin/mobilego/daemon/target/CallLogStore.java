package com.cydalin.mobilego.daemon.target;

/**
 * Counts the call log: incoming calls (true) or outgoing calls (false).
 */
public interface CallLogStore {

    int countByFlag(boolean incoming);
}
