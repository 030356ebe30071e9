package app.listener;

/**
 * Told of each command element read from the command stream; the channel resets its heartbeat
 * count on it.
 */
public interface ReadListener {

    void onRead(String cmd);
}
