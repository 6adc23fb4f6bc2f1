/*
 * API response whose payload is a generic JSON model; Gson reads and writes it through
 * ResponseAdapter instead of reflection.
 */
package cn.branonex.transfer.model.main;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.GenericJsonModel;
import cn.branonex.transfer.model.response.ResponseAdapter;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(ResponseAdapter.class)
public class WrappedJsonModel extends ApiResponse<GenericJsonModel<Object>>{
}
