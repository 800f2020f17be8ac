/*
 * Scans configured packages for classes accepted by AnnotationClassFilter and turns each public
 * method annotated with @Service into a ServiceDefinition. Spring first injects the context, and
 * then afterPropertiesSet picks the default and extension PropertiesParser instances;
 * setTypeContainer must also be called before doParse. doParse walks each package and
 * parseServices walks each class's methods. parse reads the annotation and hands off to
 * parseRequest and parseResponse, which map Java parameter and return types to remoting types
 * through getParamType. Every definition is appended to one list field, which doParse returns.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jres.common.util.StringUtils;
import com.wellebex.jresplus.remoting.base.ServiceDefinition;
import com.wellebex.jresplus.remoting.base.ServiceDefinitionParser;
import com.wellebex.jresplus.remoting.base.TypeDefinitionContainer;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.definition.type.complex.ParamType;
import com.wellebex.jresplus.remoting.definition.type.complex.PropertiesType;
import com.wellebex.jresplus.remoting.exception.ParseServiceDefException;
import com.wellebex.jresplus.remoting.impl.annotation.AnnotationClassFilter;
import com.wellebex.jresplus.remoting.impl.annotation.DefPropertiesParser;
import com.wellebex.jresplus.remoting.impl.annotation.PropertiesParser;
import com.wellebex.jresplus.remoting.impl.annotation.Service;
import com.wellebex.jresplus.remoting.impl.annotation.ServiceParam;
import com.wellebex.jresplus.remoting.impl.annotation.ServiceResult;
import com.wellebex.jresplus.remoting.util.ClassScanUtil;
import com.wellebex.jresplus.remoting.util.ParamNameUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class AnnotationServiceParser implements ServiceDefinitionParser, InitializingBean, ApplicationContextAware {

	/**
	 * Shared lookup of known types, consulted first by getParamType. It must be set through
	 * setTypeContainer before doParse, since it is dereferenced on every lookup.
	 */
	private TypeDefinitionContainer typeContainer;

	private final static Logger logger = LoggerFactory
			.getLogger(AnnotationServiceParser.class);

	/**
	 * 服务扫描的根包路径,多个包之间用分号、逗号或空白分隔
	 */
	private String scanPackage = null;
	/**
	 * Accumulates the definitions from every doParse call and is never cleared, so a second call
	 * appends the same services again and returns the same list object.
	 */
	private List<ServiceDefinition> serviceDefinitionList = new ArrayList<ServiceDefinition>();

	/**
	 * Last-resort parser in getParamType, and the only one that receives the generic element class
	 * name as objectType.
	 */
	private PropertiesParser defPropertiesParser;
	
	/**
	 * Extension parsers taken from the Spring context, each tried in the map's iteration order
	 * before the default parser.
	 */
	private Collection<PropertiesParser> extPropertiesParser;

	private ApplicationContext springContext;
	
	/**
	 * Annotation member names read reflectively through getAnnotationStringValue; TAG_VALUE reads
	 * ServiceParam's value member.
	 */
	public static final String TAG_SERVICE_ID = "serviceId";
	public static final String TAG_FUNCTION_ID = "functionId";
	public static final String TAG_DESC = "desc";
	public static final String TAG_NAME = "name";
	public static final String TAG_ALIAS = "alias";
	public static final String TAG_VALUE = "value";
	public static final String DEFAULT_RESULT_NAME = "result";

	/**
	 * Type.toString() of a plain class starts with this prefix, e.g. "class com.x.Foo", whereas an
	 * interface gives "interface com.x.Foo" and a parameterized type has no prefix.
	 */
	private static final String IS_POJO_PREFIX = "class ";

	@Override
	public void afterPropertiesSet() throws Exception {
		// A parser set through setDefPropertiesParser is kept; otherwise the default one is used.
		// extPropertiesParser stays null when no PropertiesParser beans exist.
		if (defPropertiesParser == null) {
			defPropertiesParser = new DefPropertiesParser();
		}
		// Reads beans from springContext, so setApplicationContext must have run already, which
		// Spring's lifecycle ensures.
		Map<String, PropertiesParser> extParserMap = springContext.getBeansOfType(PropertiesParser.class);
		if (extParserMap.size() > 0) {
			extPropertiesParser = extParserMap.values();
		}
	}

	@Override
	public List<ServiceDefinition> doParse() throws Exception {
		// Without scanPackage nothing is scanned, and the list is returned as it stands.
		if (null == scanPackage) {
			logger.info("[JRESPLUS REMOTING]bean AnnotationServiceParser未配置属性scanPackage");
		} else {
			// The delimiters are semicolon, comma, space, tab and newline, so "a.b;c.d e.f" yields
			// three packages that are scanned one after another.
			String[] scanPathArray = StringUtils.tokenizeToStringArray(scanPackage, ";, \t\n");
			for (String s : scanPathArray){
				logger.info("[JRESPLUS REMOTING]开始扫描包..{}",s);
				Set<Class<?>> set = null;
				// A scan failure for one package is logged and that package skipped, while the
				// remaining packages are still scanned.
				try {
					set = ClassScanUtil.getClassesByPackageName(s, new AnnotationClassFilter());
				} catch (Throwable e) {
					logger.warn("[JRESPLUS REMOTING]解析异常! " + e.getMessage());
				}
				if (set != null) {
					for (final Class<?> clazz : set) {
						// A ParseServiceDefException aborts the whole doParse, while any other
						// failure skips only this class.
						try {
							logger.debug("[JRESPLUS REMOTING]发现注解类{}",clazz.getName());
							parseServices(clazz);
						} catch (ParseServiceDefException e) {
							throw e;
						} catch (Exception e) {
							e.printStackTrace();
							logger.warn("[JRESPLUS REMOTING]解析注解异常!" + clazz.getName());
						}
					}
				}
	
			}
		}
		return serviceDefinitionList;
	}
	
	private void parseServices(Class<?> clazz) {
		for (Method method : clazz.getMethods()) {
			ServiceDefinition s = parse(method, clazz);
			if (s != null) {
				Parameter res = s.getResponse();
				Class<?> returnType = method.getReturnType();
				String genType = method.getGenericReturnType().toString();
				// For a generic non-value return type such as Page<Foo> or List<Foo> (not
				// List<String> or a Map), the response's sub-parameters are stamped with the
				// service's function id.
				if(isPojo(returnType)&&(genType.indexOf("<")!=-1)&& isPojo(genType)){
					PropertiesType type = (PropertiesType) res.getType();
					List<Parameter> subType = type.getSubTypes();
					for(Parameter param : subType ){
						param.setFunctionId(s.getFunctionId());
					}
				}
			}
			if (s != null) {
				serviceDefinitionList.add(s);
			}
		}
	}

	/**
	 * 解析方法<br>
	 * 
	 * @param method
	 * @param clazz
	 * @return ServiceDefinition
	 */
	private ServiceDefinition parse(Method method, Class<?> clazz) {
		// 解析Service注解
		Annotation annotation = method.getAnnotation(Service.class);
		if (annotation == null) {
			return null;
		}
		ServiceDefinition definition = null;
		try {
			definition = new ServiceDefinition();
			String serviceId = getAnnotationStringValue(annotation,Service.class, TAG_SERVICE_ID);
			// An empty serviceId falls back to Method.toString(), e.g. "public java.lang.String
			// com.x.Svc.hello(int)".
			if(!serviceId.equals("")){
				definition.setServiceId(serviceId);
			}else {
				serviceId = method.toString();
				definition.setServiceId(serviceId);
			}
			// functionId and desc are copied as given, including empty strings.
			definition.setFunctionId(getAnnotationStringValue(annotation,Service.class, TAG_FUNCTION_ID));
			definition.setDesc(getAnnotationStringValue(annotation,Service.class, TAG_DESC));
			definition.setServiceMethod(method);
			// 解析入参
			List<Parameter> request = parseRequest(clazz, method);
			// 解析出参
			List<Parameter> response = parseResponse(method);
			// Both lists are wrapped in a ParamType held by a fresh Parameter, so every definition
			// has a request and a response, even with no arguments or a void return.
			Parameter responseParam = new Parameter();
			ParamType responseParamType = new ParamType();
			responseParamType.setSubTypes(response);
			responseParam.setType(responseParamType);
			definition.setResponse(responseParam);
			Parameter requestParam = new Parameter();
			ParamType requestParamType = new ParamType();
			requestParamType.setSubTypes(request);
			requestParam.setType(requestParamType);
			definition.setRequest(requestParam);
		} catch(ParseServiceDefException e){
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			logger.warn("[JRESPLUS REMOTING]解析注解异常 class:" + clazz.getName() + " method:" + method.getName(),e);
			// A method whose request or response cannot be parsed is not registered.
			definition = null;
		}
		return definition;
	}

	/**
	 * Invokes the annotation member with the given name, which takes no arguments, and returns its
	 * toString(). Passing null arguments and argument types means no parameters. A missing member
	 * throws NoSuchMethodException, which parse catches.
	 */
	private String getAnnotationStringValue(Annotation annotation,
			Class<?> annotationClazz, String name) throws Exception {
		Object[] args = null;
		Class<?>[] argsType = null;
		return annotationClazz.getMethod(name, argsType).invoke(annotation,args).toString();
	}

	private List<Parameter> parseRequest(Class<?> clazz, Method method)
			throws Exception {
		List<Parameter> parameterList = new ArrayList<Parameter>();
		String tName = null;
		Annotation[][] annotations = method.getParameterAnnotations();
		Class<?>[] parameterTypes = method.getParameterTypes();
		Type[] genericParameterTypes = method.getGenericParameterTypes();
		for (int i = 0; i < parameterTypes.length; i++) {
			// Reset on each argument so that an unannotated argument does not inherit the previous
			// argument's name.
			tName = null;
			Parameter parameter = new Parameter();
			Annotation annotation = getParameterAnnotation(annotations, i);
			if (annotation != null) {
				tName = getAnnotationStringValue(annotation,ServiceParam.class, TAG_VALUE);
			}
			// Without @ServiceParam the parameter has neither transport nor Java name; with it,
			// the Java name is derived through ParamNameUtils.underScore2CamelCase.
			if (tName != null) {
				parameter.setTransportName(tName);
				parameter.setJavaName(ParamNameUtils.underScore2CamelCase(tName));
			}
			com.wellebex.jresplus.remoting.definition.type.Type type = null;
			if(isArrayType(parameterTypes[i])){
				parameter.setArray(true);
				// A raw List has no type arguments, so this cast throws, and parse logs the error
				// and skips the method.
				ParameterizedType paratype = (ParameterizedType)genericParameterTypes[i];
				String actualType = paratype.getActualTypeArguments()[0].toString();
				// Element type examples: List<Foo> gives "class com.x.Foo", which splits in two
				// and resolves "com.x.Foo". List<Map<String, Integer>> also splits in two but has
				// no "class " prefix, so the raw type "interface java.util.Map" resolves
				// "java.util.Map". List<List<String>> has no space and is passed whole.
				String[] strs = actualType.split(" ");
				if(strs.length==2){
					if( actualType.startsWith(IS_POJO_PREFIX)){
						type = this.getParamType(strs[1],null);
					}else{
						ParameterizedType inParatype = (ParameterizedType)paratype.getActualTypeArguments()[0];
						String inActualType = inParatype.getRawType().toString();
						String[] inStrs = inActualType.split(" ");
						if(inStrs.length==2){
							type = this.getParamType(inStrs[1],null);
						}
					}
				}else{
					type = this.getParamType(actualType,null);
				}
				// An unresolved type is only logged, and the parameter is still added with a null
				// type.
				if(type==null){
					logger.error("[JRESPLUS REMOTING]parseRequest class:" + clazz.getName() + " method:" + method.getName()+ " param:"+actualType +" type为null！请检查！");
				}
				parameter.setType(type);
			}else{
				parameter.setArray(false);
				// Class.getName() yields e.g. "int", "com.x.Foo", or "[Ljava.lang.String;" for a
				// Java array, which is not treated as a List.
				type = this.getParamType(parameterTypes[i].getName(),null);
				if(type==null){
					logger.error("[JRESPLUS REMOTING]parseRequest class:" + clazz.getName() + " method:" + method.getName()+ " param:"+parameterTypes[i].getName() +" type为null！请检查！");
				}
				parameter.setType(type);
			}
			parameterList.add(parameter);
		}
		return parameterList;
	}

	private Annotation getParameterAnnotation(Annotation[][] annotations, int index) {
		for (int i = 0; i < annotations[index].length; i++) {
			if (annotations[index][i].annotationType().equals(ServiceParam.class)) {
				return annotations[index][i];
			}
		}
		return null;
	}

	
	/**
	 * Resolves a type name in three steps: the shared container, then each extension parser until
	 * one returns non-null, then the default parser. Extension parsers always receive null as
	 * objectType, and the result is null when all three fail.
	 */
	private com.wellebex.jresplus.remoting.definition.type.Type getParamType(String typeName,
			String objectType) {
		com.wellebex.jresplus.remoting.definition.type.Type type = typeContainer
				.getType(typeName);
		if (type == null) {
			if(extPropertiesParser != null){
				Iterator iterator = extPropertiesParser.iterator();
				while(iterator.hasNext()){
					PropertiesParser parser = (PropertiesParser) iterator.next();
					type = parser.getParamType(typeName, typeContainer,null);
					if(type != null){
						break;
					}
				}
			}
			if(type==null){
				type = defPropertiesParser.getParamType(typeName, typeContainer,
						objectType);
			}
		}
		return type;
	}

	@Override
	public void setTypeContainer(TypeDefinitionContainer typeContainer) {
		this.typeContainer = typeContainer;
	}

	/**
	 * 解析出参
	 */
	private List<Parameter> parseResponse(Method method) throws Exception {

		// Always returns a single-element list holding the result parameter, named by
		// @ServiceResult or by DEFAULT_RESULT_NAME.
		List<Parameter> parameterList = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		Class<?> parameterType = method.getReturnType();
		Type genericReturnType = method.getGenericReturnType();
		String genType = genericReturnType.toString();
		Class<?> returnType = method.getReturnType();
		String objClassName = null;
		// For a generic non-value return such as Page<Foo> or List<Foo>, objClassName becomes
		// "com.x.Foo" with the "class " prefix stripped; otherwise it stays null. It is then
		// passed to the default parser as objectType.
		if(isPojo(returnType)&&(genType.indexOf("<")!=-1)&&isPojo(genType)){
			ParameterizedType paramtype = (ParameterizedType)genericReturnType;
			String tmpActualType = paramtype.getActualTypeArguments()[0].toString();
			String[] strs = tmpActualType.split(" ");
			if(strs.length==2){
				objClassName = strs[1];
			}else{
				objClassName = tmpActualType;
			}
		}

		String resultName = DEFAULT_RESULT_NAME;
		ServiceResult annoServiceResult = method.getAnnotation(ServiceResult.class);
		// value takes precedence over name, and when both are empty "result" remains.
		if (annoServiceResult != null) {
			String annotatedName = annoServiceResult.value();
			if (StringUtils.isEmpty(annotatedName)) {
				annotatedName = annoServiceResult.name();
			}
			if (!StringUtils.isEmpty(annotatedName)) {
				resultName = annotatedName;
			}
		}

		parameter.setTransportName(resultName);
		parameter.setJavaName(resultName);

		// A void return leaves the parameter without a type, but it is still added to the list.
		if (parameterType.getName().equals("void")) {
			parameter.setArray(false);
		} else {
			com.wellebex.jresplus.remoting.definition.type.Type type  = null;
			String actualType = null;
			if(isArrayType(parameterType)){
				parameter.setArray(true);
				// As in parseRequest, a raw List return has no type arguments, so this cast throws
				// and parse skips the method.
				ParameterizedType paratype = (ParameterizedType)genericReturnType;
				actualType = paratype.getActualTypeArguments()[0].toString();
				String[] strs = actualType.split(" ");
				// Removes any "class " or "interface " prefix, e.g. List<Foo> resolves "com.x.Foo"
				// with "com.x.Foo" also as objectType, while List<String> resolves
				// "java.lang.String" with a null objectType.
				if(strs.length==2){
					type = this.getParamType(strs[1],objClassName);
				}else{
					type = this.getParamType(actualType,objClassName);
				}
				if(type==null){
					logger.error("[JRESPLUS REMOTING]parseResponse method:{} param:{} type为null！请检查！",method.getName(),actualType);
				}
				parameter.setType(type);
			}else{
				parameter.setArray(false);
				type = this.getParamType(parameterType.getName(),objClassName);
				// For a generic wrapper like Page<Foo>, each list-valued sub-parameter of the
				// wrapper's type is retyped to the element class. The element class is resolved
				// with objClassName as both name and objectType, so a List field inside Page
				// describes Foo items.
				if(type!=null&&isPojo(returnType)&&(genType.indexOf("<")!=-1)&&isPojo(genType)){
					PropertiesType subTypes = (PropertiesType)type;
					List<Parameter> subParams = subTypes.getSubTypes();
					for(Parameter param: subParams){
						if(param.isArray()){
							com.wellebex.jresplus.remoting.definition.type.Type paramType = this.getParamType(objClassName,objClassName);
							param.setType(paramType);
						}
					}
				}
				if(type==null){
					logger.error("[JRESPLUS REMOTING]parseResponse method:{} param:{} type为null！请检查！",method.getName(),parameterType.getName());
				}
				parameter.setType(type);
			}
		}
		parameterList.add(parameter);
		return parameterList;
	}

	
	/**
	 * Counts a class as complex unless it is assignable to one of the listed value classes or to
	 * Map. For example, Integer and java.sql.Date (a Date subclass) give false, while List and the
	 * primitive int give true.
	 */
	private boolean isPojo(Class<?> clz){
		if(Double.class.isAssignableFrom(clz)){
			return false;
		}
		if(Float.class.isAssignableFrom(clz)){
			return false;
		}
		if(Timestamp.class.isAssignableFrom(clz)){
			return false;
		}
		if(Short.class.isAssignableFrom(clz)){
			return false;
		}
		if(Date.class.isAssignableFrom(clz)){
			return false;
		}		
		if(String.class.isAssignableFrom(clz)){
			return false;
		}
		if(BigDecimal.class.isAssignableFrom(clz)){
			return false;
		}
		if(Integer.class.isAssignableFrom(clz)){
			return false;
		}
		if(Boolean.class.isAssignableFrom(clz)){
			return false;
		}
		if(Byte.class.isAssignableFrom(clz)){
			return false;
		}
		if(Character.class.isAssignableFrom(clz)){
			return false;
		}
		if(Map.class.isAssignableFrom(clz)){
			return false;
		}
		if(Long.class.isAssignableFrom(clz)){
			return false;
		}
		return true;
	}
	
	/**
	 * Substring test on a generic type string, returning false if any listed class name appears
	 * anywhere. For example, "com.x.Page<java.lang.String>" gives false and
	 * "com.x.Page<com.x.Foo>" gives true.
	 */
	private boolean isPojo(String clz){
		if (clz.indexOf(Double.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(Float.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(Timestamp.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(Short.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(Date.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(String.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(BigDecimal.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(Integer.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(Boolean.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(Byte.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(Character.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(Map.class.getName()) != -1) {
			return false;
		}
		if (clz.indexOf(Long.class.getName()) != -1) {
			return false;
		}
		return true;
		
	}
	
	public String getScanPackage() {
		return scanPackage;
	}

	public void setScanPackage(String scanPackage) {
		this.scanPackage = scanPackage;
	}

	public PropertiesParser getDefPropertiesParser() {
		return defPropertiesParser;
	}

	/**
	 * A parser set before afterPropertiesSet prevents the DefPropertiesParser default from being
	 * created; set afterwards, it simply replaces the current one.
	 */
	public void setDefPropertiesParser(PropertiesParser defPropertiesParser) {
		this.defPropertiesParser = defPropertiesParser;
	}

	/**
	 * Treats List and its subtypes as the array form; Java arrays and other collections such as
	 * Set do not count.
	 */
	private boolean isArrayType(Class<?> type){
		return List.class.isAssignableFrom(type);
	}

	/**
	 * Spring calls this before afterPropertiesSet, which reads springContext to find extension
	 * parsers.
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.springContext = applicationContext;
	}
}
