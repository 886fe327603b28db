package com.velrerel.dronecontrolsys;

import com.cloudcentury.ucare.zhuhai.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MAP-1 and the screen's own controls. */
public class MapScreenTest extends MapScreenSupport {
    @Test
    public void map1_opensOnMyPositionWithItsAddress() throws Exception {
        open();
        assertEquals("珠海市,香洲区,情侣路", text(R.id.tv_realtime_name));
        assertEquals(LAT, map().getCameraPosition().target.latitude, 1e-6);
        assertTrue(text(R.id.tv_realname_latlng), text(R.id.tv_realname_latlng).contains("22°16'"));
    }
}
