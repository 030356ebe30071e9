package com.cydalin.transfer.bean;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** The phone's name, id and the ports of its desktop servers; toString is its JSON. */
public class ServerInfo {
    public String Name;
    public String UUID;
    public Map<ServiceType, Integer> Services = new LinkedHashMap<>();

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
