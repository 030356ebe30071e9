/*
 * Declares one listener method that receives a BarProperties object describing the bar
 * configuration.
 */
package app.callback;

public interface BarConfigCallback {


    void onBarChanged(com.gyf.immersionbar.BarProperties barConfig);
}
