/*
 * Declares the three calls that OperationDialog makes, each passing an iconId under the name
 * "iconId". getIcon yields an OperationResponse, while reportIcon and markReported yield Void, so
 * their results carry no body.
 */
package com.dratetia.support.cloperationview;

import O00000Oo.O00000Oo.O0000OOo;
import O00000Oo.O00000Oo.O000OOOo;
import O00000Oo.O00000Oo_2;

import com.dratetia.support.network.ApiConfig;

@ApiConfig(baseUrl = "https://api.example/", testUrl = "http://api-test.example/")
interface OperationApi {
    @O0000OOo(O000000o = "entranceIcon/geticon")
    O00000Oo_2<OperationResponse> getIcon(@O000OOOo(O000000o = "iconId") String iconId);

    @O0000OOo(O000000o = "entranceIcon/report")
    O00000Oo_2<Void> reportIcon(@O000OOOo(O000000o = "iconId") String iconId);

    @O0000OOo(O000000o = "EntranceIcon/reported")
    O00000Oo_2<Void> markReported(@O000OOOo(O000000o = "iconId") String iconId);
}
