/*
 * Hosts the file transfer main screen: it skips the base activity's bar adaptation, inflates its
 * layout and, only on a fresh start, places a new FileTransferMainFragment in the container.
 */
package com.cydalin.drfone.air.ui.filetransfer;

import android.os.Bundle;

import com.lorrolor.manager.R;
import com.cydalin.drfone.air.ui.BaseActivity;

public final class FileTransferMainActivity extends BaseActivity {

    @Override
    public boolean shouldSkipBarAdapt() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer_main);
        // After recreation the fragment manager restores the earlier fragment itself; commitNow
        // runs the first transaction synchronously before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FileTransferMainFragment.Companion.newInstance())
                    .commitNow();
        }
    }
}
