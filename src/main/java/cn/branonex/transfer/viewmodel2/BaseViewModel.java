package cn.branonex.transfer.viewmodel2;

/**
 * 定义 ViewModel 层的基类.
 */
public abstract class BaseViewModel {
}
