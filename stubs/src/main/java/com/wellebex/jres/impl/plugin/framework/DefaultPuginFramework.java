// Stand-in for the platform's default plugin framework (not served by any registry): only its class loader is used.
package com.wellebex.jres.impl.plugin.framework;

public class DefaultPuginFramework {
}
