package com.cydalin.mobilego.daemon.connection;

enum FState {

    none(0),
    waitAccept(1),
    connected(2),
    read(4),
    readCancel(8),
    upload(16),
    write(32),
    writeCancel(64);

    private int code;
    private FState(int code) {
        this.code = code;
    }
    public void remove(FState s) {
        if (this.isExist(s)){
            this.code ^= s.code;
        }
    }
    public void add(FState s) {
        this.code |= s.code;
    }
    public boolean isExist(FState s) {
        return (this.code & s.code) == s.code;
    }
}
