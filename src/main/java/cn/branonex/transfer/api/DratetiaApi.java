package cn.branonex.transfer.api;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.ApiResult;
import cn.branonex.transfer.model.dratetia.ListResponse;
import cn.branonex.transfer.model.dratetia.LoginInfo;
import cn.branonex.transfer.model.notify.NotifyResponse;
import cn.branonex.transfer.model.notify.UnreadCounts;

import com.dratetia.libraries.clcommunity.model.activity.TopicListResponse;
import com.dratetia.support.hosts.ApiHost;

import java.util.Map;

/**
 * Api
 */
@ApiHost(
        releaseHost = "https://community.example/",
        testHost = "http://community-pre.example/",
        subdomain = "dratetia",
        devHost = "http://forum-test.example/",
        signType = 1
)
public interface DratetiaApi {

    /**
     * Calls here use signType 1 from the host annotation.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "user/default_avatar")
    O00000Oo.O00000Oo_2<ListResponse> getDefaultAvatar();

    /**
     * lat and lng are doubles. The address parts are strings.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "user/position_update")
    O00000Oo.O00000Oo_2<ApiResult> updatePosition(@O00000Oo.O00000Oo.O000OOOo(O000000o = "lat") double lat,
                                    @O00000Oo.O00000Oo.O000OOOo(O000000o = "lng") double lng,
                                    @O00000Oo.O00000Oo.O000OOOo(O000000o = "province") String province,
                                    @O00000Oo.O00000Oo.O000OOOo(O000000o = "city") String city,
                                    @O00000Oo.O00000Oo.O000OOOo(O000000o = "district") String district,
                                    @O00000Oo.O00000Oo.O000OOOo(O000000o = "address") String address);

    /**
     * limit is an int and pos is a string.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "notify/index")
    O00000Oo.O00000Oo_2<NotifyResponse> getNotifyIndex(@O00000Oo.O00000Oo.O000OOOo(O000000o = "limit") int limit,
                                         @O00000Oo.O00000Oo.O000OOOo(O000000o = "pos") String pos);

    /**
     * Overload of the same path that sends ac_token explicitly. The overload below sends no token
     * parameter.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "user/logininfo")
    O00000Oo.O00000Oo_2<LoginInfo> getLoginInfo(@O00000Oo.O00000Oo.O000OOOo(O000000o = "ac_token") String ac_token);

    /**
     * Carries the same pair of annotations as the UserApi calls, O0000O0o with O000O0o0, instead
     * of O0000OOo.
     */
    @O00000Oo.O00000Oo.O0000O0o
    @O00000Oo.O00000Oo.O000O0o0(O000000o = "user/bind_phone")
    O00000Oo.O00000Oo_2<ApiResult> bindPhone(@O00000Oo.O00000Oo.O000OOOo(O000000o = "phone") String phone,
                               @O00000Oo.O00000Oo.O000OOOo(O000000o = "captcha") String captcha);

    @O00000Oo.O00000Oo.O0000OOo(O000000o = "topic/secondFeature")
    O00000Oo.O00000Oo_2<ApiResponse<TopicListResponse>> getSecondFeature(@O00000Oo.O00000Oo.O000OOOo(O000000o = "feature_id") String featureId,
                                                           @O00000Oo.O00000Oo.O000OOOo(O000000o = "pos") String pos,
                                                           @O00000Oo.O00000Oo.O000OOOo(O000000o = "limit") int limit);

    /**
     * Takes a map instead of named parameters, so the caller decides which fields are sent.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "user/save_info")
    O00000Oo.O00000Oo_2<ApiResult> saveInfo(@O00000Oo.O00000Oo.O000OOo0() Map<String, String> params);

    @O00000Oo.O00000Oo.O0000OOo(O000000o = "user/logininfo")
    O00000Oo.O00000Oo_2<LoginInfo> getLoginInfo();

    /**
     * Wraps UnreadCounts in ApiResponse, while getNotifyIndex returns NotifyResponse directly.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "notify/notify_count")
    O00000Oo.O00000Oo_2<ApiResponse<UnreadCounts>> getNotifyCount();
}
