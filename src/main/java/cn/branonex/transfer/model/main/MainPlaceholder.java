package cn.branonex.transfer.model.main;

/**
 * 空占位类
 */
public final class MainPlaceholder {
}
