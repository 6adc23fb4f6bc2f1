package cn.branonex.transfer.api;

import com.dratetia.support.hosts.ApiHost;

/**
 * Api
 */
@ApiHost(
        releaseHost = "https://notify.example/",
        devHost = "http://notify-test.example/",
        signType = 4
)
public interface UserApi {

    /**
     * Sends the device token with platform, start_time, duration, type, enable, tag and uid. This
     * host declares only release and dev hosts; it has no testHost.
     */
    @O00000Oo.O00000Oo.O0000O0o
    @O00000Oo.O00000Oo.O000O0o0(O000000o = "user/update")
    O00000Oo.O00000Oo_2<String> updateUser(@O00000Oo.O00000Oo.O00000o0(O000000o = "platform") int platform,
                             @O00000Oo.O00000Oo.O00000o0(O000000o = "device_token") String device_token,
                             @O00000Oo.O00000Oo.O00000o0(O000000o = "start_time") int start_time,
                             @O00000Oo.O00000Oo.O00000o0(O000000o = "duration") int duration,
                             @O00000Oo.O00000Oo.O00000o0(O000000o = "type") int type,
                             @O00000Oo.O00000Oo.O00000o0(O000000o = "enable") int enable,
                             @O00000Oo.O00000Oo.O00000o0(O000000o = "tag") String tag,
                             @O00000Oo.O00000Oo.O00000o0(O000000o = "uid") String uid);

    /**
     * type and citycode are strings here, while updateUser takes type as an int.
     */
    @O00000Oo.O00000Oo.O0000O0o
    @O00000Oo.O00000Oo.O000O0o0(O000000o = "user/location")
    O00000Oo.O00000Oo_2<String> updateLocation(@O00000Oo.O00000Oo.O00000o0(O000000o = "device_token") String device_token,
                           @O00000Oo.O00000Oo.O00000o0(O000000o = "type") String type,
                           @O00000Oo.O00000Oo.O00000o0(O000000o = "citycode") String citycode);
}
