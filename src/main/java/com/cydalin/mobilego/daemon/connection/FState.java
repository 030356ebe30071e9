package com.cydalin.mobilego.daemon.connection;

/**
 * A file channel's state: flags combined as bits in code. The constants are the flags; each
 * channel keeps its own FState (set, add and remove change only that one), so channels on other
 * ports do not share their state.
 */
final class FState {

    static final FState none = new FState(0),
    waitAccept = new FState(1),
    connected = new FState(2),
    read = new FState(4),
    readCancel = new FState(8),
    upload = new FState(16),
    write = new FState(32),
    writeCancel = new FState(64);

    private volatile int code;
    FState(int code) {
        this.code = code;
    }
    public void set(FState s) {
        this.code = s.code;
    }
    public boolean is(FState s) {
        return this.code == s.code;
    }
    public synchronized void remove(FState s) {
        if (this.isExist(s)){
            this.code ^= s.code;
        }
    }
    public synchronized void add(FState s) {
        this.code |= s.code;
    }
    public boolean isExist(FState s) {
        return (this.code & s.code) == s.code;
    }
}
