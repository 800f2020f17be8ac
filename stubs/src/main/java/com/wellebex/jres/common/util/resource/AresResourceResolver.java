// Stand-in for the platform's resource resolver (not served by any registry): Spring's resolver does the look-up.
package com.wellebex.jres.common.util.resource;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class AresResourceResolver {

	private final PathMatchingResourcePatternResolver resolver;

	public AresResourceResolver(ClassLoader classLoader) {
		this.resolver = new PathMatchingResourcePatternResolver(classLoader);
	}

	/** Existing resources matching a location such as "classpath*:ares-app-config.xml". */
	public Enumeration<IAdapterURLBean> getResources(String location) throws IOException {
		List<IAdapterURLBean> beans = new ArrayList<IAdapterURLBean>();
		for (Resource resource : resolver.getResources(location)) {
			if (resource.exists()) {
				final URL url = resource.getURL();
				beans.add(() -> url);
			}
		}
		return Collections.enumeration(beans);
	}
}
