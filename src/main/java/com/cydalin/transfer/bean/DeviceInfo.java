package com.cydalin.transfer.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A device as the desktop and the phone describe each other: id, name, addresses and
 * permissions. Each address is an entry of an IPv4 address (its 4 bytes read little-endian into
 * an int) and a port, written as {"Key":ip,"Value":port}.
 */
public class DeviceInfo {
    public String UUID;
    public String Name;
    public List<Map.Entry<Integer, Integer>> IPS = new ArrayList<>();
    public Map<DevicePermission, Boolean> Permission = new LinkedHashMap<>();

    private static final Type ENTRY = new TypeToken<Map.Entry<Integer, Integer>>() {}.getType();

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ENTRY, (JsonSerializer<Map.Entry<Integer, Integer>>) (entry, type, context) -> {
                JsonObject json = new JsonObject();
                json.addProperty("Key", entry.getKey());
                json.addProperty("Value", entry.getValue());
                return json;
            })
            .registerTypeAdapter(ENTRY, (JsonDeserializer<Map.Entry<Integer, Integer>>) (json, type, context) -> {
                JsonObject object = json.getAsJsonObject();
                return new AbstractMap.SimpleEntry<>(object.get("Key").getAsInt(), object.get("Value").getAsInt());
            })
            .create();

    public static DeviceInfo fromJson(String json) {
        return GSON.fromJson(json, DeviceInfo.class);
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }
}
