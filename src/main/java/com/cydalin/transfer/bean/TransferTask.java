package com.cydalin.transfer.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** A transfer that the phone hands to the desktop over the websocket, as JSON. */
public class TransferTask {
    public String Action;
    public List<String> Paths = new ArrayList<>();

    public String toJson() {
        return new Gson().toJson(this);
    }
}
