// Stand-in for the platform's event packer settings (not served by any registry): the null-value switches only.
package com.wellebex.jres.common.share.event.pack;

import java.util.HashMap;
import java.util.Map;

public class PackV2 {

	/** Text that stands for null when "null_key" is "true" and no "null_string_key" is set. */
	public static final String NULL_STRING = "null";

	public static final Map<String, Object> useNullMap = new HashMap<String, Object>();
}
