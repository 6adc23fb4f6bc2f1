package cn.branonex.baojia.model;

/**
 * The envelope of the price service's answers: {@code code} 1 is success, {@code msg} says why
 * not. Answers with a payload extend it with their {@code data}.
 */
public class ApiResult {

    private int code;

    private String msg;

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
}
