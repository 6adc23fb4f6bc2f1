package com.dratetia.support.toolsbox;

import O00000Oo.O00000Oo.O000OOOo;

import com.dratetia.support.network.ApiConfig;

/**
 * The annotation holds the release, test and pre base URLs, along with version 2 and the name
 * chaweizhang_new.
 */
@ApiConfig(releaseUrl = "https://release.example/", testUrl = "http://test.example/", preUrl = "http://pre.example/", version = 2, name = "chaweizhang_new")
public interface ToolsBoxApi {
    /**
     * Both query values are strings. ToolsBoxCategory's defaults for them are "-".
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "appbox/getlist")
    O00000Oo.O00000Oo_2<ToolsBoxResponse> getAppList(@O000OOOo(O000000o = "channel") String channel, @O000OOOo(O000000o = "position") String position);

    @O00000Oo.O00000Oo.O0000OOo(O000000o = "appbox/alllist")
    O00000Oo.O00000Oo_2<ToolsBoxResponse> getAllApps();
}
