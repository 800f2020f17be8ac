// Stand-in for the platform's configuration loader (not served by any registry): reads configurations from XML.
package com.wellebex.jres.impl.configuration;

import com.wellebex.jres.interfaces.configuration.IConfiguration;

import java.io.InputStream;
import java.net.URL;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;

public class DefaultConfigurationHelper {

	/** The given XML text, read from the file at url. */
	public IConfiguration loadDomToConfiguration(URL url, String xml) throws DocumentException {
		return new XmlConfiguration(DocumentHelper.parseText(xml).getRootElement());
	}

	/** A file on the classpath ("classpath:" optional) or a URL; null when it can't be read. */
	public IConfiguration loadFileToConfiguration(String path) {
		Resource resource = new DefaultResourceLoader().getResource(path);
		try {
			InputStream in = resource.getInputStream();
			try {
				return new XmlConfiguration(new SAXReader().read(in).getRootElement());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
