package com.lorrolor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cydalin.drfone.air.ProjectionService;
import com.cydalin.mirrorgo.service.MainService;
import com.cydalin.mobilego.DaemonService;
import com.cydalin.mobilego.ProtectService;
import com.cydalin.transfer.DevicesService;
import com.magic.remotetask.RemoteTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExitHelperTest {

    @Test
    public void shutdownStopsEveryServiceItNames() {
        Application app = RuntimeEnvironment.getApplication();
        ProtectService.isRunning = true;
        ExitHelper.shutdown(app);

        assertFalse(ProtectService.isRunning);
        Set<String> stopped = new LinkedHashSet<>();
        for (Intent next; (next = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(next.getComponent().getClassName());
        }
        assertEquals(new LinkedHashSet<>(Arrays.asList(ProjectionService.class.getName(), DaemonService.class.getName(),
                DevicesService.class.getName(), MainService.class.getName(),
                RemoteTaskService.class.getName())), stopped);
    }
}
