// Stand-in for the platform's configuration interface (not served by any registry).
package com.wellebex.jres.interfaces.configuration;

public interface IConfiguration {
}
