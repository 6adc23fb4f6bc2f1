/*
 * Gson adapter that turns a response object into a WrappedJsonModel. read parses the whole object
 * and copies code; for any code other than 1 it stores msg and an empty PagedData. For code 1 it
 * walks data.data and hands each element to parseObject, which picks a model class from the
 * element's type field. It then collects the results, along with data.pos, into a PagedData. Any
 * failure while reading is printed and rethrown as IOException.
 */
package cn.branonex.transfer.model.response;

import cn.branonex.transfer.model.PagedData;
import cn.branonex.transfer.model.main.ContentLinkModel;
import cn.branonex.transfer.model.main.WrappedJsonModel;
import cn.branonex.transfer.model.main.operate.OperateBaseModel;
import cn.branonex.transfer.model.main.operate.OperateCardModel;
import cn.branonex.transfer.model.main.operate.OperateClInfoModel;
import cn.branonex.transfer.model.main.operate.OperateBusinessModel;
import cn.branonex.transfer.model.main.operate.OperateCommunityModel;

import com.dratetia.support.hosts.GsonProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求响应的适配器
 */
public class ResponseAdapter extends TypeAdapter<WrappedJsonModel> {

    @Override
    public void write(JsonWriter out, WrappedJsonModel value) throws IOException {

    }

    @Override
    public WrappedJsonModel read(JsonReader in) throws IOException {
        WrappedJsonModel model = new WrappedJsonModel();
        try {
            JsonObject json = new JsonParser().parse(in).getAsJsonObject();
            int code = json.get("code").getAsInt();
            model.setCode(code);
            // Any code other than 1 counts as failure; the model still gets a non-null, empty
            // PagedData, so callers need not check for null on this path.
            if (code != 1) {
                JsonElement msg = json.get("msg");
                if (msg != null) {
                    model.setMsg(msg.getAsString());
                }
                PagedData data = new PagedData();
                model.setData(data);

            } else {
                // With code 1 but no data object, or no data array inside it, setData is never
                // called and the model's data keeps WrappedJsonModel's default.
                JsonObject dataElement = json.getAsJsonObject("data");
                if (dataElement != null) {
                    PagedData<Object> data = new PagedData<Object>();

                    JsonArray dataArray = dataElement.getAsJsonArray("data");
                    if (dataArray != null) {
                        List<Object> topic = new ArrayList<Object>();
                        for (int i = 0; i < dataArray.size(); i++) {
                            Object obj = parseObject(dataArray.get(i).getAsJsonObject());
                            // Elements whose type is not 1 to 6 come back null and are dropped, so
                            // topic can be shorter than the array: types 1, 9, 3 give two entries.
                            if (obj != null) topic.add(obj);

                        }
                        data.setTopic(topic);
                        JsonElement posElement = dataElement.get("pos");
                        if (posElement != null) data.setPos(posElement.getAsString());
                        model.setData(data);
                    }
                }
            }
            return model;
        } catch (Throwable e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            throw new IOException(e);
        }
    }

    private Object parseObject(JsonObject element) {
        Object obj = null;
        // A missing type field makes get return null and this line throw, which read turns into an
        // IOException.
        int type = element.get("type").getAsInt();
        switch (type) {
            case 1:
                obj = GsonProvider.getGson().fromJson(element, OperateClInfoModel.class);
                break;
            case 2:
                obj = GsonProvider.getGson().fromJson(element, OperateCommunityModel.class);
                break;
            case 3:
                obj = GsonProvider.getGson().fromJson(element, OperateCardModel.class);
                break;
            case 4:
                obj = GsonProvider.getGson().fromJson(element, OperateBusinessModel.class);
                break;
            case 5:
                obj = GsonProvider.getGson().fromJson(element, ContentLinkModel.class);
                break;
            case 6:
                obj = GsonProvider.getGson().fromJson(element, OperateBaseModel.class);
                break;
        }
        return obj;
    }
}
