/*
 * Checks that ApiRequestManager.getBarrageList passes the data list from
 * /activity/activity_2022GaoBai/getBarrageList, parsed into BarrageBean items, to its callback.
 */
package com.lorrarel.main.common.util.manager;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BarrageBean;
import com.lorrarel.main.testing.FakeBackend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API manager hands what the server answers to its caller. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestManagerTest {

    @Test
    public void aRoomsBarrageListReachesTheCaller() throws Exception {
        FakeBackend.get().reset().answer("/activity/activity_2022GaoBai/getBarrageList",
                "{\"code\":200,\"message\":\"\",\"data\":[{\"uid\":\"7\",\"headimage\":\"\",\"barrage\":\"happy birthday\"}]}");
        // The application is initialised against the Robolectric application before the manager is
        // used.
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        // A thread-safe list, since the callback may add items from another thread while the test
        // polls it.
        List<BarrageBean> barrages = new CopyOnWriteArrayList<>();

        // addAll takes the whole parsed list in one call; 7001 is passed as the room.
        ApiRequestManager.getInstance().getBarrageList(barrages::addAll, 7001);
        waitFor("the barrage list", () -> !barrages.isEmpty());

        // The first barrage's text must match the fake answer.
        assertEquals("happy birthday", barrages.get(0).getBarrage());
    }
}
