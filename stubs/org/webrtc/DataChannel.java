// Stand-in for WebRTC's org.webrtc.DataChannel (not served by a registry here): with the members
// the app calls, it carries each sent buffer, in order, to the peer end of a pair made in this
// process (createPair stands in for the peer connection that opens the two ends).
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public class DataChannel {

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final LinkedBlockingQueue<Buffer> outgoing = new LinkedBlockingQueue<>();
    private final AtomicLong buffered = new AtomicLong();
    private DataChannel peer;
    private Observer observer;
    private volatile State state = State.CONNECTING;

    /** Opens two connected ends; what one end sends reaches the other end's observer. */
    public static DataChannel[] createPair(String label) {
        DataChannel a = new DataChannel();
        DataChannel b = new DataChannel();
        a.peer = b;
        b.peer = a;
        a.start(label + "-a");
        b.start(label + "-b");
        return new DataChannel[]{a, b};
    }

    private void start(String name) {
        state = State.OPEN;
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    Buffer buffer = outgoing.take();
                    peer.awaitObserver().onMessage(buffer);
                    buffered.addAndGet(-buffer.data.capacity());
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized Observer awaitObserver() throws InterruptedException {
        while (observer == null) {
            wait();
        }
        return observer;
    }

    public synchronized void registerObserver(Observer observer) {
        this.observer = observer;
        notifyAll();
    }

    public State state() {
        return state;
    }

    /** Bytes sent on this end that the peer has not taken yet. */
    public long bufferedAmount() {
        return buffered.get();
    }

    /** Copies the buffer's remaining bytes and queues them for the peer; false unless open. */
    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        ByteBuffer data = buffer.data.duplicate();
        byte[] copy = new byte[data.remaining()];
        data.get(copy);
        buffered.addAndGet(copy.length);
        outgoing.add(new Buffer(ByteBuffer.wrap(copy), buffer.binary));
        return true;
    }
}
