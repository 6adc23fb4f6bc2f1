package cn.branonex.baojia.model;

/** Answer data of branch/switchab/index: which variant of the series screen to show. */
public class BranchSwitchInfo {
    public String is_switch_branch;
}
