/*
 * Replacement for the ksoap2 SoapObject: a named element in a namespace with ordered properties
 * (child elements: a SoapObject, or a String for an element holding only text).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	final String namespace;
	final String name;
	final ArrayList<Object> properties = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		// The name is dropped; ksoap2 keeps it.
		properties.add(value);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index);
	}
}
