// Stand-in for the platform's system event interface (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework;

public interface ISysEvent {
}
