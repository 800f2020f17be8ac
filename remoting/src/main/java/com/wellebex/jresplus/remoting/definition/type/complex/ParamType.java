package com.wellebex.jresplus.remoting.definition.type.complex;

/**
 * 服务请求或响应的参数列表
 */
public class ParamType extends PropertiesType {
}
