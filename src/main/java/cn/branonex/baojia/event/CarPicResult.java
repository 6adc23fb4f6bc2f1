/*
 * Carries a list of car picture models alongside an integer total.
 */
package cn.branonex.baojia.event;

import cn.branonex.baojia.model.CarPicModel;

import java.util.List;

public class CarPicResult {
    public int total;
    public List<CarPicModel> carPics;
}
