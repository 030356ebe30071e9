/*
 * Hosts the desktop Wi-Fi transfer screen: it skips the base activity's bar adaptation, inflates
 * its layout and, only on a fresh start, places a new DesktopFileTransferFragment in the
 * container.
 */
package com.cydalin.drfone.air.ui.desktop.wifitransfer;

import android.os.Bundle;

import com.lorrolor.manager.R;
import com.cydalin.drfone.air.ui.BaseActivity;

public final class DesktopTransferActivity extends BaseActivity {

    @Override
    public boolean shouldSkipBarAdapt() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_transfer);
        // After recreation the fragment manager restores the earlier fragment itself, so replacing
        // it here would throw away that restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DesktopFileTransferFragment.Companion.newInstance())
                    .commitNow();
        }
    }
}
