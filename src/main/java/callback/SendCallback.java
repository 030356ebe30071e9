package callback;

/**
 * Told the broadcast action under which the sent state of an outgoing message will be reported.
 */
public interface SendCallback {

    void onSent(String action);
}
