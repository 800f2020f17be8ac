// Stand-in for the platform's configuration interface (not served by any registry): a read-only XML element.
package com.wellebex.jres.interfaces.configuration;

import java.util.List;

public interface IConfiguration {

	String getName();

	String getAttribute(String name);

	List<IConfiguration> getChildren();
}
