/*
 * Plain holder for a name, a string value and an integer type, each read and written through its
 * own getter and setter.
 */
package cn.branonex.baojia.model;

public class NameValueItem {
	private String Name;
	private String Value;
	private int Type;

	public String getName() {
		return Name;
	}

	public void setName(final String name) {
		Name = name;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(final String value) {
		Value = value;
	}

	public int getType() {
		return Type;
	}

	public void setType(int Type) {
		this.Type = Type;
	}
}
