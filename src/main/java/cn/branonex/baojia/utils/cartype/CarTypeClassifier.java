/*
 * Maps a Chinese car class description to a numeric class id by substring match, testing keywords
 * in a fixed order and returning the first hit.
 */
package cn.branonex.baojia.utils.cartype;

import android.text.TextUtils;

/**
 * 车型分类转换器
 */
public class CarTypeClassifier {

    /**
     * 从车型分类描述信息转成车型分类id
     *
     * @param type 分类描述
     * @return 分类id
     */
    public static int classify(String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        // Order decides mixed text: 紧凑型SUV returns 3, not 8, because 紧凑 is tested before SUV.
        if (type.contains("微型")) {
            return 1;
        }
        if (type.contains("小型")) {
            return 2;
        }
        if (type.contains("紧凑")) {
            return 3;
        }
        if (type.contains("中大型")) {
            return 4;
        }
        if (type.contains("中型")) {
            return 5;
        }
        if (type.contains("豪华")) {
            return 6;
        }
        // Matching is case-sensitive, so a lower-case suv or mpv falls through to -1.
        if (type.contains("MPV")) {
            return 7;
        }
        if (type.contains("SUV")) {
            return 8;
        }
        if (type.contains("跑车")) {
            return 9;
        }
        if (type.contains("面包")) {
            return 11;
        }
        if (type.contains("皮卡")) {
            return 12;
        }
        // No match gives -1, the same as null or empty input; 10 is never returned.
        return -1;
    }
}
