// Stand-in for ksoap2 (not served by any registry here): an element with named properties, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
	public final String namespace, name;
	final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}
}
