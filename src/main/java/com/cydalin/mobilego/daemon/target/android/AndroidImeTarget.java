package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.provider.Settings;

import com.cydalin.mobilego.daemon.IRemoteImeEventListener;
import com.cydalin.mobilego.daemon.MobileHubGlobal;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.ImeTarget;

/**
 * The desktop's keyboard commands, handed to the app's keyboard (MobileHubIME) while the system
 * runs it; the states the keyboard reports are kept for this connection.
 */
public class AndroidImeTarget implements ImeTarget {

    private final Context context;
    private boolean usePermission;
    private boolean imeActive;

    public AndroidImeTarget(Context context) {
        this.context = context;
    }

    @Override
    public String getCurrentIme() {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    @Override
    public String getSelectText() {
        IRemoteImeEventListener ime = MobileHubGlobal.getImeListener();
        return ime == null ? null
                : ime.execute(IRemoteImeEventListener.ECommandWord.getImeSelectionText, null);
    }

    @Override
    public int update(ITarget.ImeInfo item) {
        IRemoteImeEventListener ime = MobileHubGlobal.getImeListener();
        if (ime == null) {
            return -1;
        }
        return ime.commitText(item.getContent()) ? 0 : 1;
    }

    @Override
    public void setSelectAll(boolean select) {
        IRemoteImeEventListener ime = MobileHubGlobal.getImeListener();
        if (ime != null) {
            ime.execute(select ? IRemoteImeEventListener.ECommandWord.setImeSelectionAll
                    : IRemoteImeEventListener.ECommandWord.cancelImeSelection, null);
        }
    }

    @Override
    public void sendEnterKey() {
        IRemoteImeEventListener ime = MobileHubGlobal.getImeListener();
        if (ime != null) {
            ime.execute(IRemoteImeEventListener.ECommandWord.sendEntryKey, null);
        }
    }

    @Override
    public synchronized void setUsePermission(boolean use) {
        usePermission = use;
    }

    @Override
    public synchronized boolean hasUsePermission() {
        return usePermission;
    }

    @Override
    public synchronized boolean isImeActive() {
        return imeActive;
    }

    @Override
    public synchronized void setImeActive(boolean active) {
        imeActive = active;
    }
}
