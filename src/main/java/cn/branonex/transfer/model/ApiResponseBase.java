package cn.branonex.transfer.model;

/**
 * The envelope of every JSON answer of the app's servers: {"code": 1, "msg": "..."}; code 1 means
 * success.
 */
public class ApiResponseBase {

    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The server's message; the car-service screens read it under this name. */
    public String getMessage() {
        return msg;
    }
}
