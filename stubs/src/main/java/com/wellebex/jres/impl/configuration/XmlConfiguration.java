// Stand-in for the platform's configuration (not served by any registry): a read-only view of an XML element.
package com.wellebex.jres.impl.configuration;

import com.wellebex.jres.interfaces.configuration.IConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class XmlConfiguration implements IConfiguration {

	private final Element element;

	public XmlConfiguration(Element element) {
		this.element = element;
	}

	public String getName() {
		return element.getName();
	}

	public String getAttribute(String name) {
		return element.attributeValue(name);
	}

	public List<IConfiguration> getChildren() {
		List<IConfiguration> children = new ArrayList<IConfiguration>();
		for (Element child : element.elements()) {
			children.add(new XmlConfiguration(child));
		}
		return children;
	}
}
