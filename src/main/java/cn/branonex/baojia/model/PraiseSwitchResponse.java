package cn.branonex.baojia.model;

/** Answer of v3-prise-getSwitch: whether the praise (owner review) entry is switched on. */
public class PraiseSwitchResponse extends ApiResult {

    public SwitchInfo data;

    public static class SwitchInfo {
        public String switchStatue;
    }
}
