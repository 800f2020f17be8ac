// Stand-in for the platform's management command interface (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework;

public interface ICommand {

	String getCommandName();
}
