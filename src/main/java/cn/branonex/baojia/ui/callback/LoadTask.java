/*
 * Base for a task that holds a value and builds its model in the constructor, then calls onInit;
 * subclass fields aren't yet set during either call.
 */
package cn.branonex.baojia.ui.callback;

/**
 * 构造时先创建 model，再调用 onInit
 */
public abstract class LoadTask<V, M> {

    public V value;
    public M model;

    public LoadTask(V value) {
        this.value = value;
        model = createModel();
        onInit();
    }

    protected abstract M createModel();

    protected abstract void onInit();


    public V getValue() {
        return value;
    }
    public M getModel() {
        return model;
    }
}
