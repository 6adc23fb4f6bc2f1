/*
 * Declares the module's two network calls, the channel list and the admin type list, as an
 * interface that ApiFactory turns into Retrofit Call objects. The class-level ApiConfig supplies
 * the base addresses, and both methods carry the same Cache settings of count 8 over 24 hours.
 */
package com.dratetia.support.clchelun.api;

import O00000Oo.O00000Oo.O0000OOo;

import com.dratetia.libraries.clinfo.data.model.ListResponse;
import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.network.cache.Cache;
import com.dratetia.support.clchelun.model.AdminType;
import com.dratetia.support.clchelun.model.ChannelItem;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

@ApiConfig(url = "http://media.example/", preUrl = "http://media-pre.example/", name = "dratetia", testUrl = "http://community-test.example/", env = 1)
public interface MediaService {

    // 获取频道列表
    @O0000OOo(O000000o = "Headline/getIndexColumn")
    @Cache(count = 8, duration = 24L, unit = TimeUnit.HOURS)
    Call<ListResponse<List<ChannelItem>>> getIndexColumn();

    // 获取主版主、小编列表
    @O0000OOo(O000000o = "user/getAdminType")
    @Cache(count = 8, duration = 24L, unit = TimeUnit.HOURS)
    Call<ListResponse<AdminType>> getAdminType();
}
