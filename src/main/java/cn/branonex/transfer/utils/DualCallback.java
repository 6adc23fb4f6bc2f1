package cn.branonex.transfer.utils;

/**
 * 双回调接口
 * 用于处理需要成功/失败两种结果的操作
 */
public interface DualCallback {
    /**
     * 操作成功回调
     */
    void onConfirm();

    /**
     * 操作取消或失败回调
     */
    void onCancel();
}
