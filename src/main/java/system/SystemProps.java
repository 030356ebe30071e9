package system;

/**
 * Reads Android's system properties (the hidden android.os.SystemProperties, by reflection).
 */
public class SystemProps {

    /** The property's value; "" when it is not set or cannot be read. */
    public String get(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
