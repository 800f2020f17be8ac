/*
 * Produces a list of service definitions from doParse, with the type container supplied through
 * setTypeContainer.
 */
package com.wellebex.jresplus.remoting.base;

import java.util.List;

public interface ServiceDefinitionParser {

	public List<ServiceDefinition> doParse() throws Exception;

	public void setTypeContainer(TypeDefinitionContainer typeContainer);

}
