package device;

/**
 * The screen while the desktop mirrors it: kept on, and its brightness turned down.
 */
public interface ScreenControl {

    void setAlwaysLight(boolean on);

    void setBrightnessAdjust(boolean on);
}
