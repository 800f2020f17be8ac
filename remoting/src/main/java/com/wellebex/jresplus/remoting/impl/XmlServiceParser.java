/*
 * Builds ServiceDefinition objects from XML files on the classpath. The work runs in two passes.
 * doParse first fills in any unset resource patterns. It then reads the object-definition files,
 * which register prototype types in the shared TypeDefinitionContainer. Last it reads the
 * service-definition files, whose param types are looked up in that same container, so a prototype
 * must be registered before a service that names it. Each service is bound to an interface method
 * by name plus request parameter count, and every result is appended to one list held by the
 * parser.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jres.common.util.StringUtils;
import com.wellebex.jresplus.common.util.StringUtil;
import com.wellebex.jresplus.remoting.base.ServiceDefinition;
import com.wellebex.jresplus.remoting.base.ServiceDefinitionParser;
import com.wellebex.jresplus.remoting.base.TypeDefinitionContainer;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.definition.type.Type;
import com.wellebex.jresplus.remoting.definition.type.complex.ParamType;
import com.wellebex.jresplus.remoting.definition.type.complex.PojoWrapperType;
import com.wellebex.jresplus.remoting.definition.type.complex.PropertiesType;
import com.wellebex.jresplus.remoting.exception.ParseServiceDefException;
import com.wellebex.jresplus.remoting.util.ParamNameUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.util.ClassUtils;

public class XmlServiceParser implements ServiceDefinitionParser {
	
	private static final Logger logger=LoggerFactory.getLogger(XmlServiceParser.class);
	
	/**
	 * Looked up and added to by both passes, so it must be set before doParse; a null container
	 * fails the first lookup.
	 */
	private TypeDefinitionContainer typeContainer;
	private String objDefPath;
	private String serviceDefPath;
	
	/**
	 * Never cleared, so calling doParse twice appends the same definitions again.
	 */
	private List<ServiceDefinition> serviceDefinitionList = new ArrayList<ServiceDefinition>();
	
	@Override
	public List<ServiceDefinition> doParse() throws Exception {
		// An unset pattern falls back to every matching file under conf/remoting on all classpath
		// roots.
		if(StringUtil.isEmpty(objDefPath)){
			objDefPath="classpath*:conf/remoting/**/*object-def.remoting.xml";
		}
		if(StringUtil.isEmpty(serviceDefPath)){
			serviceDefPath="classpath*:conf/remoting/**/*service-def.remoting.xml";
		}
		
		// Object definitions go first so that service params can resolve the prototype types they
		// register.
		parseObjectDefinition();
		parseServiceDefinition();
		return serviceDefinitionList;
	}

	private void parseObjectDefinition() {
		if(logger.isInfoEnabled()){
			logger.info("[JRESPLUS REMOTING]Xml Object Prototype Definition parsing..{}",objDefPath);
		}
		PathMatchingResourcePatternResolver resResolver=new PathMatchingResourcePatternResolver();
		try {
			// A pattern that matches nothing gives an empty array, and the pass then does nothing.
			Resource res[]=resResolver.getResources(objDefPath);
			for(Resource res0:res){
				SAXReader reader=new SAXReader();			
				reader.setEncoding("utf-8");		
				// external entities and DTDs are not resolved
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				InputStream is=res0.getInputStream();
				try {
					Document doc=reader.read(is);
					Element cfg=doc.getRootElement();
					parsePrototypeRootElement(cfg);
				} finally {
					// The stream is closed even when reading or parsing the file fails.
					is.close();
				}
			}
		} catch (final Exception e) {
			// One bad file aborts the whole pass, but types already added from earlier files stay
			// in the container.
			throw new ParseServiceDefException("parse obj-def has error",e);
		}
	}
	
	private void parsePrototypeRootElement(Element root){
		List<Element> prototypeEls = root.elements("prototype");
		for (Element el : prototypeEls) {
			String name=el.attributeValue("class");
			if (name==null || name.trim().length()==0) {
				continue;
			}
		
			name=name.trim();
		
			// For a known type or a loadable class, the subtypes are replaced, so a later
			// prototype for the same class overrides an earlier one.
			PropertiesType t=getPropertiesType(name);
			if (t!=null) {
				t.setSubTypes(parseParams(el));
				continue;
			}
			// Other names go to the hook, which returns null here, so such prototypes are only
			// logged.
			t = parsePropertiesType(name, parseParams(el), el);
			if(t!=null){
				typeContainer.addType(t);
			}else{
				logger.warn("[JRESPLUS REMOTING]Unknown prototype..{}",name);
			}
		}
	}
	
	protected PropertiesType parsePropertiesType(String name, List<Parameter> list,Element root){
		return null;
	}

	private PropertiesType getPropertiesType(String name) {
		// A name registered as a Type that is not a PropertiesType throws ClassCastException at
		// this cast.
		PropertiesType t = (PropertiesType) typeContainer.getType(name);
		if(t==null){
			if(ClassUtils.isPresent(name, Thread.currentThread().getContextClassLoader())){
				// Classes under java.util or java.lang are never wrapped, so a name like
				// java.lang.String yields null.
				if(!name.startsWith("java.util") && !name.startsWith("java.lang")){
					try {
						// The same context loader as the check above. On failure the trace is
						// printed and null is returned.
						ClassUtils.forName(name, Thread.currentThread().getContextClassLoader());							
						t=new PojoWrapperType(name);
						// Registering the wrapper makes later lookups of the same name hit the
						// container directly.
						typeContainer.addType(t);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return t;
	}

	private void parseServiceDefinition() {
		if(logger.isInfoEnabled()){
			logger.info("[JRESPLUS REMOTING]Xml Service Definition parsing..{}",serviceDefPath);
		}
		PathMatchingResourcePatternResolver resResolver=new PathMatchingResourcePatternResolver();
		try {
			Resource res[]=resResolver.getResources(serviceDefPath);
			for(Resource res0:res){
				SAXReader reader=new SAXReader();			
				reader.setEncoding("utf-8");	
				// external entities and DTDs are not resolved
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				InputStream is=res0.getInputStream();
				try {
					Document doc=reader.read(is);
					Element cfg=doc.getRootElement();
					parseRootServicesElement(cfg);
				} finally {
					is.close();
				}
			}
		} catch (final Exception e) {
			throw new ParseServiceDefException("parse service-def has error",e);
		}
		
	
	}

	private void parseRootServicesElement(Element root) {
		List elements = root.elements("service");
		String namespace=root.attributeValue("namespace");
		String clazz=root.attributeValue("interface");
		Class interfaceClazz=null;
		Map<String,Method> methodCache=new HashMap<String,Method>();
		// Without a loadable interface attribute the loop below is never reached, so every service
		// in that file is skipped without a message.
		if(clazz!=null && ClassUtils.isPresent(clazz, Thread.currentThread().getContextClassLoader())){
			try {
				interfaceClazz=ClassUtils.forName(clazz, Thread.currentThread().getContextClassLoader());
				Method[] methods = interfaceClazz.getMethods();
				//参数个数相同，参数类型不同，作为存在异常情况
				for(Method m:methods){
					// The key joins name and arity, so a method query with two parameters becomes
					// query2; overloads with the same arity share a key and the last one returned
					// by getMethods wins.
					methodCache.put(m.getName()+m.getParameterTypes().length, m);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			for (int i = 0; i < elements.size(); i++) {
				Element el = (Element) elements.get(i);
				// Both request and response children are needed: parseParams accepts null, but the
				// attribute reads below dereference these elements.
				Element requestEl = el.element("request");
				Element responseEl = el.element("response");		
				List<Parameter> request=parseParams(requestEl);
				List<Parameter> response=parseParams(responseEl);
				
				String requestArray=requestEl.attributeValue("isArray");
				boolean isRequestArray=false;
				// Only a trimmed "1" marks the array here, whereas parseParam also accepts "true".
				if(requestArray!=null && requestArray.trim().equals("1")){
					isRequestArray=true;
				}
				String responseArray=responseEl.attributeValue("isArray");
				boolean isResponseArray=false;
				if(responseArray!=null && responseArray.trim().equals("1")){
					isResponseArray=true;
				}
				
				String reqType=requestEl.attributeValue("type");
				String respType=responseEl.attributeValue("type");
				
				String methodName=el.attributeValue("method");
				if(methodName==null ||  methodName.trim().length()==0){
					// This exception is caught and wrapped again by parseServiceDefinition, which
					// ends the pass.
					throw new ParseServiceDefException("parse service-def has error: method is required!"); 
				}
				
				String serviceId=el.attributeValue("serviceId");
				String functionId=el.attributeValue("functionId");
				ServiceDefinition definition=new ServiceDefinition();
				if(serviceId==null || serviceId.trim().length()==0){
					if(!StringUtils.isEmpty(namespace)){
						// A missing serviceId is derived from the prefix, e.g. namespace acct and
						// method open give acct.open; without a namespace the interface name is
						// the prefix.
						serviceId=namespace+"."+methodName;
					}else{
						serviceId=clazz+"."+methodName;
					}
				}
				definition.setServiceId(serviceId);
				
				if(clazz!=null  && methodCache.size()!=0){
					// The request param count picks the overload, e.g. open with two request
					// params looks up open2.
					Method method=methodCache.get(methodName+request.size());
					if(method==null){
						logger.warn("配置错误：接口方法"+clazz+"."+methodName+"不存在，配置项将被忽略！");
					}else{
						definition.setServiceMethod(method);
					}
				}

				definition.setFunctionId(functionId);
				Parameter requestParam=new Parameter();
				requestParam.setArray(isRequestArray);
				// A ParamType built from the listed params is set only when the type attribute is
				// empty; otherwise the Parameter gets no type here.
				if(StringUtils.isEmpty(reqType)){
					ParamType paramType=new ParamType();
					paramType.setSubTypes(request);
					requestParam.setType(paramType);
				}
				Parameter responseParam=new Parameter();
				responseParam.setArray(isResponseArray);
				if(StringUtils.isEmpty(respType)){
					ParamType paramType=new ParamType();
					paramType.setSubTypes(response);
					responseParam.setType(paramType);
				}
				
				definition.setRequest(requestParam);
				definition.setResponse(responseParam);
				serviceDefinitionList.add(definition);
			}
		}
	}

	private List<Parameter> parseParams(Element rootEl) {
		List<Parameter> params=new ArrayList<Parameter>();
		// A missing element yields an empty list; params keep their document order.
		if(rootEl==null){return params;}
		List paramEls = rootEl.elements("param");
		for (int j = 0; j < paramEls.size(); j++) {
			Element paramEl = (Element) paramEls.get(j);
			params.add(parseParam(paramEl));
		}
		return params;
	}
	
	protected Parameter parseParam(Element paramEl) {
		String tName=paramEl.attributeValue("name");
		String tAliasName=paramEl.attributeValue("alias");
		String tTypeName=paramEl.attributeValue("type");
		String tIsArray=paramEl.attributeValue("isArray");
		String tFormat=paramEl.attributeValue("format");
		if(tIsArray==null){
			tIsArray="";
		}
		// The check uses the raw attribute, so "1" or any case of "true" marks an array and
		// anything else, including absence, does not.
		boolean isArray=tIsArray.equals("1") || (tIsArray.equalsIgnoreCase("true"));
		if(tTypeName==null || tTypeName.trim().length()==0){
			// A param without a type is resolved as the type registered under "string".
			tTypeName="string";
		}
		if(tIsArray==null || tIsArray.trim().length()==0){
			tIsArray="0";
		}
		
		Parameter param=new Parameter();
		param.setTransportName(tName);
		if(tAliasName!=null && tAliasName.trim().length()!=0){
			// A non-blank alias replaces the name derived from the transport name.
			param.setJavaName(tAliasName);
		}else{
			//根据下划线分割翻转实
			param.setJavaName(ParamNameUtils.underScore2CamelCase(tName));
		}
		Type type=getParamType(tTypeName,paramEl);
		param.setType(type);
		param.setArray(isArray);
		param.setFormat(tFormat);
		Map<String,String> props=new HashMap<String, String>();
		// Every attribute is copied, including those already used above, so extensions can read
		// custom attributes from the map.
		Iterator it=paramEl.attributeIterator();
		while(it.hasNext()){
			Attribute attr=(Attribute) it.next();
			String name=attr.getName();
			String value=attr.getValue();
			props.put(name, value);
		}
		param.setProperties(props);
		
		return param;
	}

	protected Type getParamType(String tTypeName,Element el) {
		// Returns null when neither the container nor a loadable class outside java.lang and
		// java.util matches the name.
		Type type=typeContainer.getType(tTypeName);
		if(type==null){
			type=getPropertiesType(tTypeName);
		}
		return type;
	}
	
	public void setTypeContainer(TypeDefinitionContainer typeContainer) {
		this.typeContainer = typeContainer;
	}

	public void setObjDefPath(String objDefPath) {
		this.objDefPath = objDefPath;
	}

	public void setServiceDefPath(String serviceDefPath) {
		this.serviceDefPath = serviceDefPath;
	}

}
