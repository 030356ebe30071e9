package com.cydalin.mobilego.daemon.converter.bean;

/**
 * The session header in its JSON form: {"session":{"connectmode":"USB|WiFi"}}.
 */
public class SessionJson {

    public Session session;

    public static class Session {
        public String connectmode;
    }
}
