package com.obvonex.drivers.usb;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/*
 * Device settings in the driver XML format:
 * <settings version="4"><value name="Vid">1155</value>...</settings>
 */
public class DeviceSettings {

	// Setting values by name
	private Map<String, String> values = new LinkedHashMap<String, String>();

	// Reads the settings from XML; malformed XML leaves no settings
	public void fromXML(String xml) {
		values.clear();
		if (xml == null || xml.isEmpty()) {
			return;
		}
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
					.getElementsByTagName("value");
			for (int index = 0; index < nodes.getLength(); index++) {
				Element value = (Element) nodes.item(index);
				values.put(value.getAttribute("name"), value.getTextContent());
			}
		}
		catch (Exception e) {
			values.clear();
			e.printStackTrace();
		}
	}

	// Returns the value of a setting, or null when it is not set
	public String get(String name) {
		return values.get(name);
	}
}
