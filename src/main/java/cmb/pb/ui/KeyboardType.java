package cmb.pb.ui;

/**
 * 键盘枚举类型，用于实现键盘功能
 *
 */
public enum KeyboardType {
    /** 无效键盘类型 */
    INVALID_KEYBOARD_TYPE(-1),
    /** 正常键盘类型 */
    NORMAL_KEYBOARD_TYPE(0),
    /** 仅数字键盘类型 */
    NUMBER_ONLY_KEYBOARD_TYPE(1),
    /** 数字加点键盘类型 */
    NUMBER_WITH_DOT_KEYBOARD_TYPE(2),
    /** 数字加X键盘类型 */
    NUMBER_WITH_X_KEYBOARD_TYPE(3),
    /** 数字加切换键盘类型 */
    NUMBER_WITH_CHANGE_KEYBOARD_TYPE(4),
    /** 数字加符号键盘类型 */
    NUMBER_SYMBOL_KEYBOARD_TYPE(5),
    /** 符号键盘类型 */
    SYMBOL_KEYBOARD_TYPE(6),
    /** 新仅数字键盘类型 */
    NEW_NUMBER_ONLY_KEYBOARD_TYPE(7),
    /** 新正常键盘类型 */
    NEW_NORMAL_KEYBOARD_TYPE(8),
    /** 新符号键盘类型 */
    NEW_SYMBOL_KEYBOARD_TYPE(9);

    private int code;

    /**
     * KeyboardType 构造函数
     * 
     * @param code 键盘类型代码
     */
    private KeyboardType(int code) {
        this.code = code;
    }

    /**
     * 从code生成KeyboardType对象
     * 
     * @param code 键盘类型代码
     * @return 对应的键盘类型，未匹配时返回新仅数字键盘类型
     */
    public static KeyboardType fromCode(int code) {
        // Scans every constant in declaration order, so codes must stay unique or the first match
        // wins.
        for (KeyboardType keyboardType : KeyboardType.values()) {
            if (code == keyboardType.getCode()) {
                return keyboardType;
            }
        }
        // Unknown codes, such as 10, fall back to NEW_NUMBER_ONLY_KEYBOARD_TYPE rather than
        // INVALID_KEYBOARD_TYPE.
        return NEW_NUMBER_ONLY_KEYBOARD_TYPE;
    }

    /**
     * KeyboardType的get方法
     * 
     * @return code
     */
    public int getCode() {
        return code;
    }
}
