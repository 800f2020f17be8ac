/*
 * Service module with one method whose argument is a raw List; the tests expect no service
 * definition to be built for it.
 */
package com.wellebex.jresplus.remoting.demo;

import com.wellebex.jresplus.remoting.impl.annotation.Service;
import com.wellebex.jresplus.remoting.impl.annotation.ServiceModule;
import com.wellebex.jresplus.remoting.impl.annotation.ServiceParam;

import java.util.List;

@ServiceModule
public interface RawListService {

	@Service(functionId = "1009")
	int count(@ServiceParam("items") @SuppressWarnings("rawtypes") List items);
}
