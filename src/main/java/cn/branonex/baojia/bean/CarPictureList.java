/*
 * Pairs a total count with a picture list; total is not tied to the list size.
 */
package cn.branonex.baojia.bean;

import cn.branonex.baojia.model.CarPicModel;

import java.util.List;

public class CarPictureList {

    public int total;

    public List<CarPicModel> pictures;
}
