/*
 * Adds a list of parameter details to CarSpecModel; the list stays null until it is set.
 */
package cn.branonex.baojia.model.config;

import cn.branonex.baojia.model.CarSpecModel;

import java.util.List;

public class CarParamsResponse extends CarSpecModel {

	private List<CarParamsDetailModel> params;

	public void setParams(List<CarParamsDetailModel> params) {
		this.params = params;
	}

	public List<CarParamsDetailModel> getParams() {
		return params;
	}
}
