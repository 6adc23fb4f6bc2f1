/*
 * Plain fields of an authorization result, including an access token, its expiry and display tips.
 */
package cn.branonex.transfer.model.oauth;

public class AuthInfo2 {

    public String appid;
    public String unionUID;
    public String access_token;
    public String expires;
    public String name;
    public String logo;
    public String status;
    public String[] tips;

}
