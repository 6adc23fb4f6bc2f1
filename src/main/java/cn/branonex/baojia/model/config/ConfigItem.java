/*
 * Describes one configuration entry that can nest child entries in params, with identity based on
 * id alone. equals and hashCode both use only id, so two items with the same id match in sets and
 * maps even when their other fields differ. clone is the shallow Object.clone, so a copy shares
 * the original's params list.
 */
package cn.branonex.baojia.model.config;

import android.text.TextUtils;


import java.util.List;

public class ConfigItem implements Cloneable {

	private String id;
	private String name;//参数名称
	private String code;//参数编码
	private String type;//参数类型
	private String show_hint;//要弹框
	private String activity_text;//跳转文字
	private String activity_url;//跳转地址
	private String order;//排序
	private String ctime;//创建时间
	private String deleted;//是否删除
	/**
	 * Child entries, held by reference and shared with any clone.
	 */
	private List<ConfigItem> params;//参数配置

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setShow_hint(String show_hint) {
		this.show_hint = show_hint;
	}

	public void setActivity_text(String activity_text) {
		this.activity_text = activity_text;
	}

	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public void setParams(List<ConfigItem> params) {
		this.params = params;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}

	/**
	 * True only for the exact string "1"; null or any other value gives false.
	 */
	public boolean getShow_hint() {
		return TextUtils.equals(show_hint, "1");
	}

	public String getActivity_text() {
		return activity_text;
	}

	public String getActivity_url() {
		return activity_url;
	}

	public String getOrder() {
		return order;
	}

	public String getCtime() {
		return ctime;
	}

	public String getDeleted() {
		return deleted;
	}

	public List<ConfigItem> getParams() {
		return params;
	}

	@Override
	public ConfigItem clone() {
		ConfigItem o = null;
		try {
			o = (ConfigItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public boolean equals(Object o) {
		// TextUtils.equals treats two null ids as equal. A non-ConfigItem argument falls back to
		// Object.equals, which is false here because it cannot be this same object.
		if (o instanceof ConfigItem) {
			ConfigItem i = (ConfigItem) o;
			return TextUtils.equals(getId(), i.getId());
		} else {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which keeps hashCode in step with equals when both ids are null.
		return id == null ? 0 : id.hashCode();
	}
}
