/*
 * Declares one listener method that receives whether the keyboard is shown and the keyboard
 * height.
 */
package app.callback;

public interface KeyboardCallback {

    void onKeyboardChanged(boolean isShow, int keyboardHeight);
}
