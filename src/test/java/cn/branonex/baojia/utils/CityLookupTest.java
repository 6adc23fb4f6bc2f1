package cn.branonex.baojia.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.baojia.model.CityInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The host's city name to the price service's city (assets/cityIdMapping.properties). */
@RunWith(RobolectricTestRunner.class)
public class CityLookupTest {

    @Test
    public void aCityIsFoundWithinTheNameGivenAndAnUnknownOneHasNoId() {
        // a located city comes with province and 市: the mapped name within it counts
        CityInfo city = CityLookup.lookupCity(RuntimeEnvironment.getApplication(), "广东省深圳市");
        assertEquals("502", city.getCityId());
        assertEquals("深圳", city.getCityName());
        assertNull(CityLookup.lookupCity(RuntimeEnvironment.getApplication(), "拉萨").getCityId());
    }
}
