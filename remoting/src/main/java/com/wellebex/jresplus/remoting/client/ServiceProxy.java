/*
 * Turns calls on a service interface into remote request events and turns the replies back into
 * results. invoke looks up the ServiceDefinition for the called method and builds an event from
 * its service and function ids. It copies this thread's ClientHeaderHelper headers into the event
 * and encodes the arguments into one dataset, using the request type and the ServiceContext
 * charset. It then sends the event through the JRES service client. A zero return code is decoded
 * by parseObject, while any other code becomes a thrown exception built by handleResponseError.
 */
package com.wellebex.jresplus.remoting.client;

import com.wellebex.jres.common.cep.context.ContextUtil;
import com.wellebex.jres.common.share.dataset.CommonDatasets;
import com.wellebex.jres.common.share.event.CommonEvent_1;
import com.wellebex.jres.common.util.StringUtils;
import com.wellebex.jres.interfaces.cep.channel.IServiceClient;
import com.wellebex.jres.interfaces.exception.JRESBaseException;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;
import com.wellebex.jres.interfaces.share.event.IEvent;
import com.wellebex.jresplus.common.util.StringUtil;
import com.wellebex.jresplus.common.util.io.ByteArrayInputStream;
import com.wellebex.jresplus.exception.BaseException;
import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.base.ServiceDefinition;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.definition.parameter.ParamsConvertor;
import com.wellebex.jresplus.remoting.definition.type.complex.PropertiesType;
import com.wellebex.jresplus.remoting.exception.NoServiceDefException;
import com.wellebex.jresplus.remoting.exception.SystemException;
import com.wellebex.jresplus.remoting.exception.UnrecognizedExcetion;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务代理,其中实现一系列请求转换功能<br>
 */
public class ServiceProxy implements InvocationHandler, Serializable {

	private static final Logger logger = LoggerFactory.getLogger(ServiceProxy.class);

	private static final long serialVersionUID = 1L;

	public ServiceProxy() {

	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (logger.isDebugEnabled()) {
			logger.debug("[JRESPLUS REMOTING CLIENT]{}", method);
		}
		// Object的方法（toString、hashCode、equals）由代理自身处理，不发远程调用
		if (method.getDeclaringClass() == Object.class) {
			// Reflects the call onto this handler, so equals, hashCode and toString use
			// ServiceProxy's own implementations.
			return method.invoke(this, args);
		}
		// 远程调用流程
		ServiceDefinition def = ServiceContext.getServiceDefinition(method);
		if (def == null) {
			throw new NoServiceDefException(method);
		}
		IEvent event = new CommonEvent_1();

		// A blank service id is left unset, and the function id set as the alias is still applied.
		if (!StringUtils.isEmpty(def.getServiceId())) {
			event.setServiceId(def.getServiceId());
		}
		event.setServiceAlias(def.getFunctionId());
		// 设置事件为可重发
		event.setStringAttributeValue("77", "1");

		// 填充服务参数
		fillEventHeader(event);

		// 服务对象转化为Request
		Parameter reqParam = def.getRequest();
		// The request parameter's type must be a PropertiesType, and its sub-types describe how
		// the arguments are encoded into the dataset.
		PropertiesType reqtype = (PropertiesType) reqParam.getType();

		IDataset requestDs = ParamsConvertor.encode(args, reqtype.getSubTypes(), reqParam.isArray(), ServiceContext.getTransCharset());
		if (logger.isDebugEnabled()) {
			logger.debug("[JRESPLUS REMOTING CLIENT]request Obj to Idataset successfull");
		}

		IDatasets dss = new CommonDatasets();
		dss.putDataset(requestDs);
		event.putEventDatas(dss);

		IEvent response = null;
		try {
			IServiceClient client = ContextUtil.getServiceContext().getServiceClient();
			response = client.sendReceive(event);
		} catch (JRESBaseException e) {
			// Transport failures become SystemException; a reply carrying an error code is handled
			// below instead.
			throw new SystemException(e);
		}

		// Response转化为对象
		if (response.getReturnCode() != 0) {
			// Any non-zero return code is treated as an error, whatever data the reply also holds.
			throw handleResponseError(response);
		} else {
			Parameter respParam = def.getResponse();
			PropertiesType resptype = (PropertiesType) respParam.getType();
			return parseObject(response.getEventDatas(), resptype.getSubTypes(), respParam.isArray());
		}
	}

	/**
	 * 根据线程变量上下文填充远程调用消息头.<br>
	 * 
	 * @param event
	 */
	private final void fillEventHeader(IEvent event) {
		Map<String, Object> headers = ClientHeaderHelper.getHeaders();
		if (headers.size() > 0) {
			Set<String> keys = headers.keySet();
			for (String key : keys) {
				if (!StringUtils.isEmpty(key)) {
					Object value = headers.get(key);
					// Empty keys are skipped. String arrays and byte arrays keep their form, and
					// any other value is sent as its toString text, e.g. Integer 5 becomes "5".
					if (value instanceof String[]) {
						event.setStringArrayAttributeValue(key, (String[]) value);
					} else if (value instanceof byte[]) {
						event.setByteArrayAttributeValue(key, (byte[]) value);
					} else {
						event.setStringAttributeValue(key, value.toString());
					}
				}
			}
		}
	}

	/**
	 * 处理有异常错误的响应结果.<br>
	 * 
	 * @param event
	 * @return
	 */
	protected Throwable handleResponseError(IEvent event) {
		IDatasets dss = event.getEventDatas();
		String errorNo = event.getErrorNo();
		String errorInfo = event.getErrorInfo();
		if (dss.getDatasetCount() > 0) {
			IDataset ds = dss.getDataset(0);
			if (ds.getRowCount() > 0) {
				// Rows and columns are numbered from 1, so this selects the first row, and the
				// loop below runs from 1 to colCount.
				ds.locateLine(1);
				byte[] exBytes = ds.getByteArray("j_exception");
				BaseException ex = parseException(exBytes);
				// With no readable serialized exception, the row's columns are rebuilt into one.
				// Columns starting with j_arg become error parameters in column order, and the
				// others become named values. For example, j_arg1=5, j_arg2="x", code="A" gives
				// params [5, "x"] and ex holding code="A".
				if (ex == null) {
					int colCount = ds.getColumnCount();
					List<Object> params = new ArrayList<Object>();
					ex = new BaseException(errorNo);
					String colName;
					Object colValue;
					for (int i = 1; i <= colCount; i++) {
						colName = ds.getColumnName(i);
						colValue = ds.getValue(i);
						if (colName.startsWith("j_arg")) {
							params.add(colValue);
						} else {
							ex.put(colName, colValue);
						}
					}
					ex.setErrorParams(params.toArray());
					ex.setErrorMessage(errorInfo);
				} else {
					// An UnrecognizedExcetion only wraps the real failure, so its cause is
					// returned as it is.
					if (ex instanceof UnrecognizedExcetion) {
						return ex.getCause();
					} else {
						// A non-blank error text from the event replaces the deserialized
						// exception's own message.
						if (StringUtil.isNotBlank(errorInfo)) {
							ex.setErrorMessage(errorInfo);
						}
					}
				}
				return ex;
			}
		}

		// Reached when the reply has no dataset or no rows; errorInfo serves as both the single
		// error parameter and the message.
		BaseException ex = new BaseException(errorNo, new Object[] { errorInfo });
		ex.setErrorMessage(errorInfo);
		return ex;
	}

	/**
	 * 反序列化得到服务抛出的业务异常.<br>
	 * 
	 * @param exBytes
	 */
	private BaseException parseException(byte[] exBytes) {
		// Null or empty bytes mean there is no serialized exception, so the caller builds one from
		// the columns instead.
		if ((exBytes == null) || (exBytes.length == 0)) {
			return null;
		}
		try {
			// deserialize result
			ByteArrayInputStream in = new ByteArrayInputStream(exBytes);
			ObjectInputStream objectIn = new ObjectInputStream(in) {
				// Only exceptions and the java.lang, java.util and java.math values they carry are read.
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> clazz = super.resolveClass(desc);
					Class<?> type = clazz;
					// Array classes are judged by their element type, so String[][] is checked as
					// java.lang.String.
					while (type.isArray()) {
						type = type.getComponentType();
					}
					// The package is everything before the last dot. A name with no dot gives -1,
					// which is clamped to 0, so the package is empty and the class passes only as
					// a primitive or a Throwable. Only exact package names match, so
					// java.util.concurrent classes are refused.
					String pkg = type.getName().substring(0, Math.max(type.getName().lastIndexOf('.'), 0));
					if (type.isPrimitive() || Throwable.class.isAssignableFrom(type) || pkg.equals("java.lang")
							|| pkg.equals("java.util") || pkg.equals("java.math")) {
						return clazz;
					}
					throw new InvalidClassException(desc.getName(), "not allowed in a service exception");
				}
			};
			// A refused class, any read error, or an object that is not a BaseException all end in
			// the catch below and yield null.
			return (BaseException) objectIn.readObject();
		} catch (Exception e) {
			logger.debug("反序列化业务异常对象失败", e);
			return null;
		}
	}

	protected Object parseObject(IDatasets dss, List<Parameter> paramDefs, boolean isResponseArray) {
		// A reply with no dataset, or a definition with no response fields, gives null.
		if (dss.getDatasetCount() == 0) {
			return null;
		}
		int paramCount = paramDefs.size();
		if (paramCount == 0) {
			return null;
		}

		Object[] response = ParamsConvertor.decode(dss.getDataset(0), paramDefs, isResponseArray, ServiceContext.getTransCharset());
		if (logger.isDebugEnabled()) {
			logger.debug("[JRESPLUS REMOTING CLIENT]response IDatase to Obj successfull");
		}

		// A single response field is returned unwrapped, not inside a map.
		if (paramCount == 1) {
			if (response != null && response.length > 0) {
				return response[0];
			} else {
				return null;
			}
		}

		// With several fields, the result is a map keyed by each parameter's Java name, e.g.
		// fields a and b give {a=response[0], b=response[1]}.
		Map map = new HashMap();
		Parameter param;
		for (int i = 0; i < paramCount; i++) {
			param = paramDefs.get(i);
			map.put(param.getJavaName(), response[i]);
		}

		return map;
	}
}
