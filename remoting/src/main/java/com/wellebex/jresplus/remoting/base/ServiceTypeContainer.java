package com.wellebex.jresplus.remoting.base;

import com.wellebex.jresplus.remoting.definition.type.Type;

/**
 * 扩展接口: 服务类型定义存储容器.<br>
 */
public interface ServiceTypeContainer {

	/**
	 * 根据类型名字和是否数组由View类型获取Java子类型.
	 * 
	 * @param viewName
	 *            View类型名
	 * @param isArray
	 *            是否是数组
	 * @return
	 */
	public Type getType(String viewName, boolean isArray);
}
