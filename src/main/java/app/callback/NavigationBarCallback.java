/*
 * Declares one listener method that receives a single boolean, isPopUp, about the navigation bar.
 */
package app.callback;

public interface NavigationBarCallback {

    void onNavigationBarChanged(boolean isPopUp);
}
