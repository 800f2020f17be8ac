// Stand-in for the platform's resource handle (not served by any registry).
package com.wellebex.jres.common.util.resource;

import java.net.URL;

public interface IAdapterURLBean {

	URL getUrl();
}
