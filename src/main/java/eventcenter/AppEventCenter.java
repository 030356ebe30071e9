package eventcenter;

import com.cydalin.mirrorgo.appevent.bean.AppEventMsgBean;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The desktop's event channel to the keyboard: the desktop command server posts the events (text
 * to type, the editor action, stop) and MainService takes them in order. One channel is open at a
 * time; close() ends it, and getInstance() then opens a new one.
 */
public class AppEventCenter {

    private static AppEventCenter instance;

    /** Wakes a taker blocked in nextMessage() when the channel closes. */
    private static final AppEventMsgBean CLOSED = new AppEventMsgBean();

    private final LinkedBlockingQueue<AppEventMsgBean> messages = new LinkedBlockingQueue<>();
    private volatile boolean open = true;

    public static synchronized AppEventCenter getInstance() {
        if (instance == null) {
            instance = new AppEventCenter();
        }
        return instance;
    }

    /** Queues an event for the keyboard; false once the channel is closed. */
    public boolean post(AppEventMsgBean message) {
        return open && messages.offer(message);
    }

    /** The next waiting event without taking it, else this channel while it is open; null once closed. */
    public Object peekMessage() {
        if (!open) {
            return null;
        }
        AppEventMsgBean next = messages.peek();
        return next != null && next != CLOSED ? next : this;
    }

    /** Waits for the next event; throws once the channel is closed. */
    public AppEventMsgBean nextMessage() throws InterruptedException {
        AppEventMsgBean message = messages.take();
        if (message == CLOSED || !open) {
            messages.offer(CLOSED);
            throw new IllegalStateException("event channel closed");
        }
        return message;
    }

    public void close() {
        synchronized (AppEventCenter.class) {
            if (instance == this) {
                instance = null;
            }
        }
        open = false;
        messages.offer(CLOSED);
    }
}
