package cn.branonex.transfer.model.dratetia;

import cn.branonex.transfer.model.ApiResponse;

/**
 * The answer of user/logininfo: the signed-in user's profile in "data".
 */
public class LoginInfo extends ApiResponse<UserInfo> {
}
