/*
 * Builds parameter descriptions and encoded datasets for values returned by services, resolving
 * each value's type from its runtime class name. All state is static, so every instance shares the
 * type container, context and parsers last set through Spring. getParamType looks a class name up
 * in the type container, then asks each external PropertiesParser bean, then falls back to the
 * default parser. parseParameters describes one result value. parseResponse encodes a result
 * against declared parameters, rebuilding the parameter when the declared type is a POJO wrapper.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.base.TypeDefinitionContainer;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.definition.parameter.ParamsConvertor;
import com.wellebex.jresplus.remoting.definition.type.Type;
import com.wellebex.jresplus.remoting.definition.type.complex.PojoWrapperType;
import com.wellebex.jresplus.remoting.definition.type.complex.PropertiesType;
import com.wellebex.jresplus.remoting.impl.annotation.DefPropertiesParser;
import com.wellebex.jresplus.remoting.impl.annotation.PropertiesParser;
import com.wellebex.jresplus.remoting.util.PojoUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class TypeObjectParser implements InitializingBean, ApplicationContextAware {

  /**
   * The field is static, so the setter on any instance changes it for all of them.
   */
  private static TypeDefinitionContainer typeContainer;

  private static ApplicationContext springContext;

  /** 本地POJO的元数据的分析器 **/
  private static PropertiesParser defPropertiesParser;

  /** 外部自定义的POJO的元数据的分析器 **/
  private static Collection<PropertiesParser> extPropertiesParser;

  /**
   * This is the transport and Java name used when no declared name is available.
   */
  private static final String DEFAULT_RESULT_NAME="result";
  
  /**
   * 根据返回对象生成参数的解析数据
   * @param target
   * @param isArray
   * @return
   */
  public List<Parameter> parseParameters(Object target,boolean isArray){
	  // A null target yields null rather than an empty list.
	  if(null == target){
		  return null;
	  }
	  // The type comes from the runtime class, so a subclass instance resolves to the subclass's
	  // type.
	  Class<?> targetClz = target.getClass();
	  String targetTypeName = targetClz.getName();
	  List<Parameter> parameterList = new ArrayList<Parameter>();
	  Parameter parameter = new Parameter();
	  String resultName = DEFAULT_RESULT_NAME;
	  parameter.setTransportName(resultName);
	  parameter.setJavaName(resultName);
	  // The array flag comes from the caller and is not inferred from the target. The list holds
	  // exactly one parameter.
	  parameter.setArray(isArray);
	  Type type = getParamType(targetTypeName);
	  parameter.setType(type);
	  parameterList.add(parameter);
    return parameterList;
  }
  
  /**
   * 根据返回对象生成返回数据
   * @param target
   * @param paramDefs
   * @return
   */
  public IDataset parseResponse(Object target, List<Parameter> paramDefs,boolean isArray){
    // Only the first declared parameter is consulted. A null target or an empty or null definition
    // list gives null.
    if(null==target || CollectionUtils.isEmpty(paramDefs)){
      return null;
    }
    Parameter param = paramDefs.get(0);
    Type paramType = param.getType();
    Class<?> paramClz = null;
    // For a POJO wrapper the parameter is rebuilt from the actual value's class, so a subclass
    // instance is encoded with its own type.
    if(paramType instanceof PojoWrapperType){
      Class<?> targetClz = target.getClass();
      boolean isList = PojoUtil.isArrayType(targetClz);
      String targetTypeName =  target.getClass().getName();
      // A list is described by its first element, so a list whose first item is of class X
      // resolves to X's type with the array flag set. An empty list encodes a single null value
      // with the declared definitions.
      if(isList){
        if(CollectionUtils.isEmpty((List<?>) target)){
          return ParamsConvertor.encode(new Object[]{null}, paramDefs, isArray, ServiceContext.getTransCharset());
        }
        Object o =  ((List<?>) target).get(0);
        targetClz = o.getClass();
        targetTypeName = o.getClass().getName();
      }
      paramClz = ((PropertiesType) paramType).getTypeClass();
      // If the declared class is null or not a supertype of the actual class, nothing is encoded
      // and null is returned.
      if(null != paramClz
          && paramClz.isAssignableFrom(targetClz)
      ){
        List<Parameter> parameterList = new ArrayList<Parameter>();
        Parameter parameter = new Parameter();
        String resultName = DEFAULT_RESULT_NAME;
        // The declared Java name is kept when it is not blank; otherwise "result" is used.
        if(StringUtils.isNotBlank(param.getJavaName())) {
          resultName = param.getJavaName();
        }
        parameter.setTransportName(resultName);
        parameter.setJavaName(resultName);
        parameter.setArray(isList);
        Type type = getParamType(targetTypeName);
        parameter.setType(type);
        parameterList.add(parameter);
        // isArray is passed to the encoder separately from the parameter's own array flag, which
        // follows the list check above.
        return ParamsConvertor.encode(new Object[]{target}, parameterList, isArray, ServiceContext.getTransCharset());
      } else {
        return null;
      }
    } else {
      // Other declared types are encoded directly with the declared definitions.
      return ParamsConvertor.encode(new Object[]{target}, paramDefs, isArray, ServiceContext.getTransCharset());
    }
  }
  
  private Type getParamType(String typeName) {
    // Registered types are tried first, then each external parser in turn until one returns a
    // type, then the default parser. Every parser also receives the container.
    Type type = typeContainer.getType(typeName);
    if (type == null) {
      if (extPropertiesParser != null) {
        for (PropertiesParser parser : extPropertiesParser) {
          type = parser.getParamType(typeName, typeContainer, null);
          if (type != null) {
            break;
          }
        }
      }
      if (type == null) {// 本地POJO的元数据解析
          // The default parser gets the type name as its third argument, where external parsers
          // get null.
          type = defPropertiesParser.getParamType(typeName, typeContainer, typeName);
      }
    }
    return type;
  }
  
  /**
   * Spring sets the context before this callback, so the bean lookup can use it. With no
   * PropertiesParser beans, the shared external collection keeps whatever value it had before.
   */
  public void afterPropertiesSet() throws Exception {
    defPropertiesParser = new DefPropertiesParser();
    Map<String, PropertiesParser> extParserMap = springContext.getBeansOfType(PropertiesParser.class);
    if(extParserMap.size()>0){
      extPropertiesParser = extParserMap.values();
    }
  }

  /**
   * This writes the static field, so it affects every instance.
   */
  public void setTypeContainer(TypeDefinitionContainer typeContainer) {
    TypeObjectParser.typeContainer = typeContainer;
  }

  public void setApplicationContext(ApplicationContext applicationContext)
      throws BeansException {
    TypeObjectParser.springContext = applicationContext;
  }
}
