/*
 * Declares three endpoints served from one host, which ApiHost picks among release, test and dev
 * entries under sign type 5. Each method's path comes from its annotation value, and each returns
 * a wrapper typed on its response model, with arguments bound under the names given in their
 * parameter annotations.
 */
package cn.branonex.transfer.api;

import O00000Oo.O00000Oo.O000OOOo;

import cn.branonex.baojia.model.SerialDetail;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.cartype.JsonCarBrandData;
import cn.branonex.transfer.model.cartype.SeriesGroupData;

import com.dratetia.support.cache.Cacheable;
import com.dratetia.support.hosts.ApiHost;

import java.util.List;
import java.util.concurrent.TimeUnit;

@ApiHost(
        releaseHost = "http://quote.example",
        testHost = "http://quote-pre.example",
        subdomain = "baojia",
        devHost = "http://quote-test.example",
        signType = 5)
public interface CarBrandApi {
    /**
     * Marked cacheable for one day (maxAge 1 with unit DAYS), the longest lifetime in this
     * interface.
     */
    @Cacheable(strategy = 2, maxAge = 1L, maxAgeUnit = TimeUnit.DAYS)
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "/v2-car-getMasterBrandList.html")
    O00000Oo.O00000Oo_2<ApiResponse<List<JsonCarBrandData>>> getMasterBrandList();

    /**
     * Carries no Cacheable annotation, so no cache lifetime is set for its results; the brand id
     * is bound under the name MasterID.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "/v2-car-getMakeListByMasterBrandId.html")
    O00000Oo.O00000Oo_2<ApiResponse<List<SeriesGroupData>>> getMakeListByMasterBrandId(
            @O000OOOo(O000000o = "MasterID") String masterId);


    /**
     * Cacheable for five hours; the second argument is bound under the name all, not its Java
     * name.
     */
    @Cacheable(strategy = 2, maxAge = 5L, maxAgeUnit = TimeUnit.HOURS)
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "/v2-car-getInfoAndListById.html")
    O00000Oo.O00000Oo_2<SerialDetail> getInfoAndListById(@O000OOOo(O000000o = "SerialID") String serialId, @O000OOOo(O000000o = "all") String oneZero);
}
