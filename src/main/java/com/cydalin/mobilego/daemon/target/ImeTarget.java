package com.cydalin.mobilego.daemon.target;

/**
 * The phone's keyboard as the desktop drives it: the current input method, the focused editor's
 * selection and text, and the state the keyboard reports back (in use, editor focused).
 */
public interface ImeTarget {

    String getCurrentIme();

    String getSelectText();

    /** Commits the item's content into the focused editor: 0 done, -1 no keyboard, else failed. */
    int update(ITarget.ImeInfo item);

    void setSelectAll(boolean select);

    void sendEnterKey();

    void setUsePermission(boolean use);

    boolean hasUsePermission();

    boolean isImeActive();

    void setImeActive(boolean active);
}
