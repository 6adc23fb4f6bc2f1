/*
 * Reports either a result or a numeric failure reason with a message.
 */
package cn.branonex.baojia.ui.callback;

public interface ResultCallback<T> {

	void onSuccess(T result);

	void onError(int failReason, String message);
}
