/*
 * Starts and stops a plugin framework whose plugins are Spring beans. start() runs prepare(),
 * which may first render ares-app-config.xml from a Velocity template, then builds one PluginInfo
 * per PluginWrapper bean and parses the shared configuration. LevelItems then groups the plugins
 * by load level, and each level is handled in three passes: initialise (which recursively
 * initialises dependencies), send the before-start event, then start. Progress is tracked in
 * PluginInfo state codes: 1 initialising, 2 initialised, 3 started, 0 destroyed, -2 init failed,
 * -3 start failed. stop() walks the recorded init sequences backwards, first stopping and then
 * destroying, and the inner CManager gives the framework its own IManageable with query commands.
 */
package com.wellebex.jresplus.cep.framework;

import com.wellebex.jres.common.pluginFramework.AbstractPluginStarted;
import com.wellebex.jres.common.pluginFramework.CommandExcutor;
import com.wellebex.jres.common.pluginFramework.Framework;
import com.wellebex.jres.common.pluginFramework.PluginHolder;
import com.wellebex.jres.common.pluginFramework.SysEvent;
import com.wellebex.jres.common.pluginFramework.daemon.FrameworkDaemonThread;
import com.wellebex.jres.common.pluginFramework.daemon.FrameworkHandlerRegistry;
import com.wellebex.jres.common.pluginFramework.daemon.FrameworkInitHandler;
import com.wellebex.jres.common.pluginFramework.daemon.FrameworkStartedHandler;
import com.wellebex.jres.common.pluginFramework.daemon.FrameworkSysEvent;
import com.wellebex.jres.common.pluginFramework.daemon.callback.BeforePrepareCallBack;
import com.wellebex.jres.common.pluginFramework.daemon.callback.JustAfterStartCallBack;
import com.wellebex.jres.common.util.StringUtils;
import com.wellebex.jres.common.util.resource.AresResourceResolver;
import com.wellebex.jres.common.util.resource.IAdapterURLBean;
import com.wellebex.jres.impl.configuration.DefaultConfigurationHelper;
import com.wellebex.jres.impl.plugin.framework.DefaultPuginFramework;
import com.wellebex.jres.impl.plugin.framework.LevelItem;
import com.wellebex.jres.impl.plugin.framework.LevelItems;
import com.wellebex.jres.impl.plugin.framework.PluginContext;
import com.wellebex.jres.impl.plugin.framework.PluginInfo;
import com.wellebex.jres.impl.plugin.framework.PluginStarted;
import com.wellebex.jres.impl.plugin.framework.command.QueryAllPluginInfoTask;
import com.wellebex.jres.impl.plugin.framework.command.QueryClassesVersionTask;
import com.wellebex.jres.impl.plugin.framework.command.QueryJVMMemoryCommand;
import com.wellebex.jres.impl.plugin.framework.command.QueryJVMMemoryPoolCommand;
import com.wellebex.jres.impl.plugin.framework.command.QueryJVMOperatingSystemCommand;
import com.wellebex.jres.impl.plugin.framework.command.QueryJVMRuntimeInfoCommand;
import com.wellebex.jres.impl.plugin.framework.command.QueryJVMThreadsInfoCommand;
import com.wellebex.jres.impl.plugin.framework.command.QueryJarVersionTask;
import com.wellebex.jres.interfaces.configuration.IConfiguration;
import com.wellebex.jres.interfaces.exception.JRESBaseException;
import com.wellebex.jres.interfaces.exception.JRESBaseRuntimeException;
import com.wellebex.jres.interfaces.pluginFramework.ICommand;
import com.wellebex.jres.interfaces.pluginFramework.IFramework;
import com.wellebex.jres.interfaces.pluginFramework.IIoC;
import com.wellebex.jres.interfaces.pluginFramework.IManageable;
import com.wellebex.jres.interfaces.pluginFramework.IPluginContext;
import com.wellebex.jres.interfaces.pluginFramework.IPluginService;
import com.wellebex.jres.interfaces.pluginFramework.ISysEvent;
import com.wellebex.jres.interfaces.pluginFramework.exception.CycleDependentException;
import com.wellebex.jres.interfaces.pluginFramework.exception.DependentPluginInitFailException;
import com.wellebex.jres.interfaces.pluginFramework.exception.DependentPluginNotExsitException;
import com.wellebex.jres.interfaces.pluginFramework.exception.ElementToConfigurationException;
import com.wellebex.jres.interfaces.pluginFramework.exception.FrameworkException;
import com.wellebex.jres.interfaces.pluginFramework.exception.FrameworkRuntimeException;
import com.wellebex.jres.interfaces.pluginFramework.exception.InterfaceUnsuppliedException;
import com.wellebex.jres.interfaces.pluginFramework.exception.InvalidPluginClassName;
import com.wellebex.jres.interfaces.pluginFramework.exception.ReverseLoadLevelException;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;
import com.wellebex.jresplus.cep.PluginWrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.xml.sax.SAXException;

/**
 * Framework implementation that takes its plugin list and plugin instances from the injected
 * Spring ApplicationContext rather than from plugin classes it creates itself.
 */
public class SpringPluginFramework extends PluginFramework implements ApplicationContextAware{
	/**
	 * 日志记录
	 */
	private static final Logger LOG = LoggerFactory.getLogger(SpringPluginFramework.class);
	/**
	 * 注入的beanApplicationContext
	 */
	private ApplicationContext appContext;

	/**
	 * 框架启动时传入的配置文件的路径<br>
	 * 在框架启动时设置
	 */
	private String propPath;

	/**
	 * pluginServiceId和PluginInfo的mapping，不变值<br>
	 * 在框架启动时创建，然后不变
	 */
	private Map<String, PluginInfo> pluginsInfoMap;

	/**
	 * 全局配置IConfiguration<br>
	 * 在框架启动时根据配置文件创建
	 */
	private IConfiguration pubConfig;

	/**
	 * 配置文件加载帮助类<br>
	 * 不变值
	 */
	private DefaultConfigurationHelper cfgHelper = new DefaultConfigurationHelper();

	/**
	 * 按照load-level区分组织插件，不变值<br>
	 * 在框架启动时根据插件信息生成
	 */
	private LevelItems levelItems;

	/**
	 * 框架自身的管理工具<br>
	 * 不变值
	 */
	private CManager manager = new CManager();
	/**
	 * PluginStarted服务<br>
	 * 不变值
	 */
	private AbstractPluginStarted pluginStarted = new PluginStarted(this);

	/**
	 * Becomes true only after replaceAresAppConfig has written the target file, so a later
	 * prepare() on the same instance does not render the template again.
	 */
	private boolean isReplace = false;

	/**
	 * 注入的ApplicationContext
	 */
	public void setApplicationContext(ApplicationContext appContext)
			throws BeansException {
		// Both getPluginInfos and initPlugin read this context, so Spring must inject it before
		// start() is called.
		this.appContext = appContext;
	}
	/**
	 * 启动插件框架
	 */
	@Override
	public void start(String propPath) throws Exception {
		// 用来记录在RunPluginFrameworkListener是否启动了插件，如果在那里启动了插件，就在这里忽略这个启动
		Boolean isPluginStarted = (Boolean) PluginInfo.pluginMap
				.get("pluginStartFlag");
		// The flag lives in the static PluginInfo.pluginMap and startPlugin sets it after the
		// first plugin starts successfully, so any later start() call returns here without
		// touching propPath or the plugin state.
		if (isPluginStarted != null && isPluginStarted) {
			LOG.info("The plugin has been started in RunPluginFrameworkListener");
			return;
		}
		
		// Kept so getLocalConfigFileContent can find the same configuration file after startup.
		this.propPath = propPath;

		// 启动框架观察者线程
		(new FrameworkDaemonThread()).start();
		// Both handlers are registered before the init notification, so the init callback can
		// react to it; the started handler fires only at the end of start().
		FrameworkHandlerRegistry.getInstance().registerFrameworkHandler(
				new FrameworkInitHandler(new BeforePrepareCallBack()));
		FrameworkHandlerRegistry.getInstance().registerFrameworkHandler(
				new FrameworkStartedHandler(new JustAfterStartCallBack()));
		// 通知观察者
		FrameworkSysEvent.getInstance().notify(
				FrameworkInitHandler.class.getName());

		// 准备工作
		pluginsInfoMap = prepare(propPath);

		// The framework is published before any plugin is initialised, so plugin init code can
		// already reach it through PluginHolder.
		PluginHolder.setFramework(this);
		// 处理插件的启动分级
		levelItems = new LevelItems();
		// 处理依赖插件的服务，检测循环依赖异常
		levelItems.dealLoadLevel(pluginsInfoMap);
		// 在处理依赖关系的基础上，初始化、开启插件
		loadPlugins(levelItems);
		// Reached only when loading returns normally; an exception from prepare or dealLoadLevel
		// leaves start() before this notification.
		FrameworkSysEvent.getInstance().notify(
				FrameworkStartedHandler.class.getName());
	}

	/**
	 * 开启插件
	 * 
	 * @param info
	 * @throws JRESBaseException
	 */
	private void startPlugin(PluginInfo info) throws JRESBaseException {
		// Expects the plugin instance to be set and to return a non-null IManageable; otherwise
		// the exception is caught by the start pass, which marks the plugin -3.
		LOG.info("plugin[" + info.getServiceId() + "] state[starting...]");
		// 取得插件服务实例
		IPluginService service = info.getPluginInstance();
		// 取得插件的IManageable实例
		IManageable manageable = (IManageable) service
				.queryService(IManageable.class.getName());
		// 开启插件
		manageable.start();
		// 已启动
		info.setState(3);
		// Marks in the static map that at least one plugin has started, which is the guard start()
		// checks.
		PluginInfo.pluginMap.put("pluginStartFlag", true);
		LOG.info("plugin[" + info.getServiceId() + "] state[started]");
	}

	/**
	 * 插件启动前事件处理
	 * 
	 * @param info
	 * @throws JRESBaseException
	 */
	private void beforeStart(PluginInfo info) throws JRESBaseException {
		// Delivers the "just_before_start" event with timeout 0 and does not change the plugin
		// state; a failure here is only logged, and the start pass still runs for that plugin.
		LOG.info("plugin[" + info.getServiceId() + "] state[processing SYS_BEFORE_START event ]");
		// 取得插件服务实例
		IPluginService service = info.getPluginInstance();
		// 取得插件的IManageable实例
		IManageable manageable = (IManageable) service
				.queryService(IManageable.class.getName());
		// 提交插件的启动前事件
		manageable.processSysEvent(new SysEvent("just_before_start"), 0);

		LOG.info("plugin[" + info.getServiceId() + "] state[processing SYS_BEFORE_START event ]");
	}

	/**
	 * 插件加载
	 */
	private void loadPlugins(LevelItems levelItems) {
		// 加载framework自身
		loadFramework();
		// The group returned for (1, 2) must not be empty; when it is, an error is logged and
		// nothing is initialised apart from the framework's own manager.
		List<LevelItem> items = levelItems.getLevelItems(1, 2);
		if (items.size() == 0) {
			LOG.error("在当前版本 syslog插件是必须的！");
			return;
		}
		// The (1, 2) group is loaded completely, through init, event and start, before the (2, -1)
		// group begins.
		loadPlugins(items);
		loadPlugins(levelItems.getLevelItems(2, -1));
	}

	/**
	 * CManager.init hands levelItems to QueryAllPluginInfoTask, so this must run after start() has
	 * assigned levelItems.
	 */
	private void loadFramework() {
		PluginContext context = new PluginContext(this);
		context.setServiceId("jres.framework");
		manager.init(context);
	}

	private void loadPlugins(List<LevelItem> levelItemList) {
		for (int i = 0; i < levelItemList.size(); i++) {
			LevelItem levelItem = levelItemList.get(i);
			loadSameLevelPlugins(levelItem);
		}
	}

	/**
	 * Loads one level in three passes. Only the first pass uses getInfoList; the later passes use
	 * getInitSequence, which initPlugin fills on success, so a plugin that failed init gets no
	 * event and no start. Example: A depends on B, both at the same level, and the list is [A, B].
	 * Initialising A first initialises B, and B is appended before A, so the sequence is [B, A]
	 * and B starts first.
	 */
	private void loadSameLevelPlugins(LevelItem levelItem) {
		List<PluginInfo> infos = levelItem.getInfoList();
		for (PluginInfo info : infos) {
			try {
				if (info.isLoadable() && info.canInit()) {
					initPlugin(info);
				}
			} catch (Throwable e) {
				// 设置插件状态为初始化失败
				info.setState(-2);
				LOG.error("init plugin[" + info.getServiceId()
						+ "] failure", e);
				if (e instanceof VirtualMachineError)
					throw (VirtualMachineError) e;
			}
		}

		// Read after the init pass, so it includes the dependencies appended during recursive
		// initialisation.
		infos = levelItem.getInitSequence();
		// 处理插件启动前事件
		for (PluginInfo info : infos) {
			try {
				if (info.isLoadable() && info.canStart()) {
					beforeStart(info);
				}
			} catch (Throwable e) {
				LOG.error("plugin[" + info.getServiceId() + "] process event " + "just_before_start" + "] failure", e);
				if (e instanceof VirtualMachineError)
					throw (VirtualMachineError) e;
			}
		}
		// 开启插件
		for (PluginInfo info : infos) {
			try {
				if (info.isLoadable() && info.canStart()) {
					startPlugin(info);
				}
			} catch (Throwable e) {
				// 开启失败设置插件状态
				info.setState(-3);
				LOG.error("start plugin[" + info.getServiceId() + "] failure", e);
				if (e instanceof VirtualMachineError)
					throw (VirtualMachineError) e;
			}
		}
	}

	/**
	 * 初始化指定插件服务
	 * 
	 * @param info
	 * @return 插件服务实例，初始化失败过的插件返回null
	 * @throws JRESBaseException
	 */
	private IPluginService initPlugin(PluginInfo info) throws JRESBaseException {
		// Works as a state machine on info.getState(): failed plugins return null, initialised or
		// started plugins return their existing instance without being appended again, and state 1
		// detects a cycle.
		IPluginService service = null;
		int state = info.getState();
		// 初始化失败或开启失败跳过
		if (state == -2 || state == -3) {
			return service;
		}
		// 已初始化，或者已启动
		if (state == 2 || state == 3) {
			return info.getPluginInstance();
		}
		// 初始化过程中递归调用发生，设置初始化失败，抛出循环依赖异常
		if (state == 1) {
			info.setState(-2);
			throw new CycleDependentException(info.getServiceId());
		} else {
			// 设置初始化中
			LOG.info("plugin[" + info.getServiceId() + "] state[initing...]");
			info.setState(1);
		}

		String serviceId = info.getServiceId();
		// The framework id resolves to this instance and never to a Spring bean.
		if ("jres.framework".equals(serviceId)) {
			service = this;
		} else {
			try {
				// The class name comes from getPluginInfos (the runtime class of the wrapped
				// service). It is loaded with IFramework's class loader and the bean is fetched by
				// type; a missing class or no single matching bean ends as InvalidPluginClassName.
				Class<?> clazz = IFramework.class.getClassLoader().loadClass(info.getServiceClass());
				service = (IPluginService) appContext.getBean(clazz);
			} catch (Exception e) { // 反射类，发生异常
				throw new InvalidPluginClassName(serviceId, info.getServiceClass(), e);
			}
			
		}
		// Stored before the dependencies are resolved; if init fails later, the instance stays on
		// the info with state 1 until the caller marks it -2.
		info.setPluginInstance(service);
		// 获取插件的IIoC服务
		IIoC ioC = (IIoC) service.queryService(IIoC.class.getName());
		// 加载配置信息到插件服务
		// 设置插件本身配置文件、公共配置文件到IOC服务
		addConfiguration(ioC, info);
		// 设置依赖服务到IOC服务，会递归层级初始化依赖服务
		addDependentServices(ioC, info);
		// 获取插件的IManageable服务，调用IManageable初始化插件
		IManageable manageable = (IManageable) service.queryService(IManageable.class.getName());
		// Without IManageable the plugin cannot be initialised; the exception leaves the state at
		// 1, and loadSameLevelPlugins then sets it to -2.
		if (manageable != null) {
			initPluginByManageable(manageable, info);
		} else {
			throw new InterfaceUnsuppliedException(serviceId, "IManageable");
		}
		
		// 已初始化
		info.setState(2);
		// 添加该插件到START_SEQUENCE，准备按照START_SEQUENCE顺序开启插件
		levelItems.getLevelItem(info.getLoadLevel()).appendSequence(info);
		// This runs after all dependencies were appended during recursion, so the start sequence
		// of a level is always in dependency-first order.
		LOG.info("plugin[" + info.getServiceId() + "] state[init successfully]");
		return service;
	}

	/**
	 * 加载配置文件到IOC服务
	 * 
	 * @param ioc
	 * @param info
	 * @throws JRESBaseException
	 */
	private void addConfiguration(IIoC ioc, PluginInfo info)
			throws JRESBaseException {
		// The shared configuration is skipped silently when IIoC is missing, while the plugin's
		// own configuration and the other configurations require it.
		String serviceId = info.getServiceId();
		if (pubConfig != null && ioc!=null) {
			ioc.addConfiguraion("plugin-pub-config", pubConfig);
		}

		IConfiguration config = info.getPluginConfiguration();
		if (config != null) {
			if (ioc == null) {
				throw new InterfaceUnsuppliedException(serviceId, "IIoC");
			}
			ioc.addConfiguraion("plugin-configuration", config);
		}

		// Each entry maps a registration name to a file path loaded through cfgHelper; a file that
		// loads to null fails the whole plugin with ElementToConfigurationException.
		Map<String, String> otherCfgMap = info.getOtherConfigurations();
		if (otherCfgMap != null) {
			Set<Map.Entry<String, String>> set = otherCfgMap.entrySet();
			if (set != null && !set.isEmpty()) {
				for (Map.Entry<String, String> ent : set) {
					IConfiguration otherCfg = cfgHelper.loadFileToConfiguration(ent.getValue());
					if (otherCfg != null) {
						if (ioc != null) {
							ioc.addConfiguraion(ent.getKey(), otherCfg);
						} else {
							throw new InterfaceUnsuppliedException(serviceId, "IIoC");
						}
					} else {
						throw new ElementToConfigurationException(serviceId, "other-configurations");
					}

				}
			}
		}
	}

	/**
	 * 返回ares-app-config.xml文件的内容
	 * 
	 * @return ares-app-config.xml文件的内容
	 */
	public String getLocalConfigFileContent() {
		// Locates the file from the propPath stored at start(), parses it and returns the
		// serialised XML.
		URL url = PluginConfigParser.findJresAresAppConfig(propPath);
		Document doc = PluginConfigParser.parseXmlConfigFile(url);
		return doc.asXML();
	}

	/**
	 * 初始化并设置依赖的服务到IOC服务
	 * 
	 * @param ioc
	 * @param info
	 * @throws JRESBaseException
	 */
	private void addDependentServices(IIoC ioc, PluginInfo info)
			throws JRESBaseException {

		// Each dependency is checked in this order: framework id, existence, loadable, load level,
		// earlier failure. It is then initialised recursively and registered under its own id.
		String[] dependServices = info.getDependServices();
		if (dependServices != null) {
			for (String dServiceId : dependServices) {
				// 依赖framework服务，直接设置本插件框架（IFramework extends
				// IPluginService）实例
				if ("jres.framework".equals(dServiceId)) {
					if (ioc != null) {
						ioc.addDependService("jres.framework", this);
					}
					continue;
				}
				PluginInfo dInfo = pluginsInfoMap.get(dServiceId);
				if (dInfo == null) {
					// 依赖的服务插件不存在，抛出依赖插件不存在异常
					throw new DependentPluginNotExsitException(info.getServiceId(), dServiceId);
				}
				if (!dInfo.isLoadable()) {
					// 依赖的服务插件没有配置，抛出配置加载异常
					throw new JRESBaseException("no plugin config for ["
							+ dServiceId + "]");
				}
				// 依赖的服务插件load-level比本服务的load-level大，抛出逆向加载异常
				if (dInfo.getLoadLevel() > info.getLoadLevel()) {
					throw new ReverseLoadLevelException(dServiceId, dInfo
							.getLoadLevel(), info.getServiceId(), info
							.getLoadLevel());
				}
				// A dependency that already failed to initialise marks this plugin failed too,
				// without trying it again.
				if (dInfo.getState() == -2) {
					info.setState(-2);
					throw new DependentPluginInitFailException(info
							.getServiceId(), dServiceId);
				}

				IPluginService dService = null;
				try {
					// 初始化依赖的服务插件
					dService = initPlugin(dInfo);
				} catch (Exception e) {
					// 初始化依赖服务框架异常时，直接将被依赖的服务插件设为init fail
					dInfo.setState(-2);
					// The dependency is marked failed, and the cause is wrapped with error code
					// "265" and both service ids, so the failure moves up the whole chain of
					// dependents.
					throw new FrameworkException(e, "265", new Object[]{info.getServiceId(),dServiceId});
				}
				
				// initPlugin returns null for a dependency at state -3, for example one at a lower
				// level whose start failed, so that case also becomes error "265".
				if (dService == null) {
					throw new FrameworkException("265", new Object[]{info.getServiceId(),dServiceId});
				}
				
				if (ioc != null) {
					ioc.addDependService(dServiceId, dService);
				} else {
					throw new InterfaceUnsuppliedException(info.getServiceId(), "IIoC");
				}
			}
		}
	}

	/**
	 * 用IManageable初始化插件
	 * 
	 * @param manageable
	 * @param info
	 * @throws JRESBaseException
	 */
	private void initPluginByManageable(IManageable manageable, PluginInfo info)
			throws JRESBaseException {
		PluginContext context = new PluginContext(this);
		context.setServiceId(info.getServiceId());
		manageable.init(context);
	}

	/**
	 * 
	 * 启动插件框架前整体准备<br>
	 * <p>
	 * 根据配置文件的整体信息。<br>
	 * （due：插件框架的信息和插件服务的信息）
	 * <ul>
	 * <li>创建插件服务和PluginInfo的mapping</li>
	 * <li>创建全局配置的IConfiguration对象</li>
	 * </ul>
	 * </p>
	 * 
	 * @param propPath
	 */
	protected Map<String, PluginInfo> prepare(String propPath) {
		//查找开发环境的ares-app-config.vm显示兼容，然后创建空的ares-app-config.xml文件
		if(findJresAresAppConfigTemplate()){
			// The empty file is created at the classpath root so that the classpath* lookup in
			// replaceAresAppConfig has a target to write to. A web application's loader answers "/"
			// for the root, other loaders answer "".
			URL root = DefaultPuginFramework.class.getClassLoader().getResource("/");
			// Falls back to the "" resource when "/" is not resolvable; the file is only created
			// when absent, and a creation failure is only logged.
			String rootPath = (root != null ? root : DefaultPuginFramework.class.getClassLoader().getResource("")).getPath();
			File aresFile = new File(rootPath+"/ares-app-config.xml");
			if(!aresFile.exists()){
				try {
					aresFile.createNewFile();
				} catch (IOException e) {
					LOG.error("create ares-app-config.xml file fail");
				}
			}
		}
		//查找ares-app-config.vm文件,如果存在在启动时根据配置文件替换替换文件中的#平台变量，生成ares-app-config.xml
		if(findJresAresAppConfigTemplate()&& !isReplace){
			replaceAresAppConfig();
		}
		//从Spring上下文中读取插件信息
		Map<String, PluginInfo> pluginsInfoMap = getPluginInfos();
		//解析插件配置，生成全局配置
		pubConfig = paserPluginConfig(propPath, pluginsInfoMap);
		
		return pluginsInfoMap;
	}
	
	/**
	 * 执行替换ares平台的配置信息
	 * 
	 */
	private void replaceAresAppConfig(){
		//初始化 velocity_engine
		Element pub = null;
		Element parents = null;
		Element routetables = null;
        // Velocity is set to load templates from the classpath and to read and write UTF-8, so
        // ares-app-config.vm must be a classpath resource.
        VelocityEngine ve=new VelocityEngine();
        ve.setProperty("resource.loader", "classpath");   
        ve.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
        ve.setProperty("input.encoding","UTF-8");
        ve.setProperty("output.encoding","UTF-8");
        ve.init();//初始化Velocity引擎
        
        // 取模板文件 
        Template actionTpt = ve.getTemplate("ares-app-config.vm", "UTF-8");
		VelocityContext ctx = new VelocityContext();  
		//查找平台配置文件地址,先取系统变量，系统变量不存在时从conf.properties读取该路径
		Properties prop = new Properties();
		// The system property takes priority; conf.properties at the classpath root is read only
		// when the property is empty.
		String configPath = System.getProperty("ares.config.path");
		if(StringUtils.isEmpty(configPath)){
			try {
				InputStream in = DefaultPuginFramework.class.getResourceAsStream("/conf.properties");
				if(in != null){
					try {
						prop.load(in);
					} finally {
						in.close();
					}
					configPath =  prop.getProperty("ares.config.path") ;
				}
			} catch (IOException e) {
				LOG.error("conf.properties is not found，please check!");
				e.printStackTrace();
			}
		}
		if(!StringUtils.isEmpty(configPath)){
			SAXReader saxReader = new SAXReader();
			try {
				// 禁止解析外部实体
				saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				LOG.error("disable external entities failure", e);
			}
			try {
				Document doc = saxReader.read(new File(configPath));
				Element root = doc.getRootElement();
				// The nodeName and nodeNo attributes of pub become template variables, and parents
				// and routetables are passed as raw XML strings for the template to embed.
				pub = root!=null?root.element("pub"):null;
				if(pub!=null){
					ctx.put("nodeName", pub.attributeValue("nodeName"));
					ctx.put("nodeNo", pub.attributeValue("nodeNo"));
				}
				parents = root!=null?root.element("parents"):null;
				if(parents!=null){ 
					ctx.put("parents", parents.asXML());
				}
				routetables = root!=null?root.element("routetables"):null;
				if(routetables!=null){
					ctx.put("routetables", routetables.asXML());
				}
			} catch (DocumentException e) {
				LOG.error(configPath+" is not found，please check!");
				e.printStackTrace();
			}
		}else{
			LOG.error("ares.config.path is blank，please check!");
			try {
				throw new Exception("ares.config.path is blank，please check!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// All three elements are required; otherwise an error is logged, the target file is left
		// unchanged, and isReplace stays false.
		if(pub != null && parents != null && routetables != null){
			URL targetUrl = null;
			String targetPath = null;
			AresResourceResolver resolver = new AresResourceResolver(IFramework.class.getClassLoader());
			Enumeration<IAdapterURLBean> enu = null;
			try {
				enu = resolver.getResources("classpath*:ares-app-config.xml");
			} catch (IOException e) {
				LOG.error("Resolve classpath*:ares-app-config.xml failure", e);
			}
			if (enu != null && enu.hasMoreElements()) {
				// The first classpath match is used as the output file, which is usually the empty
				// file prepare() created at the classpath root.
				targetUrl = enu.nextElement().getUrl();
			}
			if (targetUrl == null) {
				LOG.error("ares-app-config.xml is not found on the classpath, please check!");
				return;
			}
			targetPath = targetUrl.getPath();
			//生成ares-app-config.xml
			merge(actionTpt, ctx, targetPath);
			isReplace = true;
		}else{
			LOG.error("Lack of external config elements，please check!");
			try {
				throw new Exception("Lack of external config elements，please check!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Renders the whole template into memory before writing. Any failure becomes an
	 * IllegalStateException that propagates through prepare() and out of start().
	 */
	private void merge(Template template,VelocityContext ctx,String absolutePath){
		try {
			StringWriter writer = new StringWriter();  
			template.merge(ctx, writer);  
			write(absolutePath, writer.toString(), "utf-8");
		} catch (Exception e) {
			// the framework must not start on a missing or stale ares-app-config.xml
			throw new IllegalStateException("generate " + absolutePath + " failure", e);
		}


	}
	
	 /**
	  * FileOutputStream replaces any existing content, and the writer is closed in finally even
	  * when the write fails.
	  */
	 private void write(String path,String report, String charset) throws IOException {
		 File file = new File(path);
		 if(!file.exists()){
			 file.createNewFile();
		 }
		 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), charset));
		 try {
			 writer.write(report);
		 } finally {
			 writer.close();
		 }
		 
	 }
	
	/**
	 * Returns true when at least one ares-app-config.vm is on the classpath; a resolver
	 * IOException is logged and counts as absent.
	 */
	private boolean findJresAresAppConfigTemplate(){
		AresResourceResolver resolver = new AresResourceResolver(IFramework.class.getClassLoader());
		boolean rs =false;
		try {
			Enumeration<IAdapterURLBean> enu = resolver.getResources("classpath*:ares-app-config.vm");
			if(enu!=null&&enu.hasMoreElements()){
				rs = true;
			}
		} catch (IOException e) {
			LOG.error("Resolve classpath*:ares-app-config.vm failure", e);
			rs = false;
		}
		return rs;
	}

	/**
	 * Delegates to PluginConfigParser.doParse, passing it the plugin map built just before.
	 */
	protected IConfiguration paserPluginConfig(String propPath,
			Map<String, PluginInfo> pluginsInfoMap) {
		return PluginConfigParser.doParse(propPath, pluginsInfoMap);
	}

	/**
	 *  从Spring上下文中的PluginWrapper读取pluginsInfoMap
	 *  @return 插件服务id和PluginInfo的mapping
	 */
	protected Map<String, PluginInfo> getPluginInfos(){
		// Builds one PluginInfo per PluginWrapper bean, keyed by plugin name; two wrappers with
		// the same name leave only the one met last. Dependencies are split on commas without
		// trimming, so "syslog,db" gives ["syslog", "db"], while "syslog, db" gives " db", which
		// then fails the lookup.
		Map<String, PluginInfo> pluginsInfoMap = new HashMap<String, PluginInfo>();
		//上下文中获取plugin-config配置文件的信息
		Map<String, PluginWrapper> wrappers = appContext.getBeansOfType(PluginWrapper.class);
		Collection<PluginWrapper> wrapperValues = wrappers.values();
		for(PluginWrapper wrapper :wrapperValues){
			String name = wrapper.getPluginName();
			String depends = wrapper.getDependPlugins();
			IPluginService pluginService = wrapper.getPluginService();
			PluginInfo info = new PluginInfo();
			info.setServiceId(name);
			info.setServiceClass(pluginService.getClass().getName());
			if (!StringUtils.isEmpty(depends))
				info.setDependServices(depends.split(","));
			pluginsInfoMap.put(name, info);
		}
		
		return pluginsInfoMap;
	}
	
	/**
	 * Every plugin is stopped before any plugin is destroyed, so a plugin's destroy step never
	 * runs while another plugin is still started.
	 */
	@Override
	public void stop() {
		// 关闭插件
		stopPlugins();
		// 销毁插件
		destroryPlugins();
	}

	private void stopPlugins() {
		// 倒转启动顺序，关闭插件
		List<LevelItem> levelItemList = levelItems.getLevelItems();

		// Walks levels and each level's init sequence backwards, so dependents stop before the
		// services they use; plugins that never initialised are not visited.
		for (int i = levelItemList.size() - 1; i >= 0; i--) {
			LevelItem levelItem = levelItemList.get(i);
			List<PluginInfo> infos = levelItem.getInitSequence();
			for (int m = infos.size() - 1; m >= 0; m--) {
				PluginInfo info = infos.get(m);
				try {
					unloadPlugin(info);
				} catch (Throwable e) {
					LOG.error("stop plugin[" + info.getServiceId()
							+ "] failure!", e);
					if (e instanceof VirtualMachineError)
						throw (VirtualMachineError) e;
				}
			}
		}

		// Touches the framework entry only when a plugin with that id exists in the map; the
		// framework itself is never added by getPluginInfos.
		if (pluginsInfoMap.get("jres.framework") != null) {
			pluginsInfoMap.get("jres.framework").setState(0);
		}
	}

	private void unloadPlugin(PluginInfo info) throws JRESBaseException {
		LOG
				.info("plugin[" + info.getServiceId() + "] state[stopping ...]");
		IPluginService service = info.getPluginInstance();
		// 只关闭已启动的插件
		if (info.getState() > 2) {
			IManageable manageable = (IManageable) service
					.queryService(IManageable.class.getName());
			if (manageable != null) {
				manageable.stop();
				// 停止后回到已初始化状态，随后由destroryPlugins销毁
				info.setState(2);
			}
		}

		LOG.info("plugin[" + info.getServiceId() + "] state[stopped]");
	}

	/**
	 * Uses the same reverse order as stopPlugins; after stop(), started plugins are back at state
	 * 2 and are destroyed here.
	 */
	public void destroryPlugins() {
		// 先按照启动顺序倒转销毁插件
		List<LevelItem> levelItemList = levelItems.getLevelItems();
		for (int i = levelItemList.size() - 1; i >= 0; i--) {
			LevelItem levelItem = levelItemList.get(i);
			List<PluginInfo> infos = levelItem.getInitSequence();
			for (int m = infos.size() - 1; m >= 0; m--) {
				PluginInfo info = infos.get(m);
				try {
					destoryPlugin(info);
				} catch (Throwable e) {
					LOG.error("destory plugin " + info.getServiceId()
							+ " failure!", e);
					if (e instanceof VirtualMachineError)
						throw (VirtualMachineError) e;
				}
			}
		}
		
		if (pluginsInfoMap.get("jres.framework") != null) {
			pluginsInfoMap.get("jres.framework").setState(0);
		}
	}

	private void destoryPlugin(PluginInfo info) throws JRESBaseException {
		// Plugins at state 0 or below, meaning never initialised, destroyed or failed, are skipped.
		if (info.getState() <= 0) {
			return;
		}
		LOG.info("plugin[" + info.getServiceId() + "] state[destroying ...]");
		IPluginService service = info.getPluginInstance();

		IManageable manageable = (IManageable) service
				.queryService(IManageable.class.getName());
		// Without IManageable the destroy call is skipped, but the state is still reset to 0.
		if (manageable != null) {
			manageable.destory();
		}
		info.setState(0);
		LOG.info("plugin[" + info.getServiceId() + "] state[destroyed]");
	}

	public void setPluginStarted(String pluginName, boolean isStarted) {

	}

	/**
	 * An unknown name throws a runtime exception instead of returning false.
	 */
	public boolean isPluginStarted(String pluginName) {
		PluginInfo info = pluginsInfoMap.get(pluginName);
		if (info != null) {
			return info.hasStarted();
		}
		throw new JRESBaseRuntimeException(
				"pluginName could not found in plugin framework");
	}
	/**
	 * 根据提供的属性过滤条件返回指定服务列表
	 * 
	 * @param filterProperties
	 *            服务属性过滤条件
	 * @return 指定的服务列表
	 */
	@Deprecated
	public IPluginService[] getServices(Properties filterProperties) {
		// A plugin matches when every filter key exists in its filter properties with an equal
		// string value. Example: {type=db} matches a plugin with type=db and extra keys. An empty
		// filter matches every plugin, including those with no instance.
		Collection<PluginInfo> coll = pluginsInfoMap.values();
		List<IPluginService> list = new ArrayList<IPluginService>();
		Set<Object> filterKeySet = filterProperties.keySet();
		for (PluginInfo info : coll) {
			Properties infoPro = info.getFilterProperties();
			boolean match = true;
			for (Object key : filterKeySet) {
				if (!infoPro.containsKey(key)) {
					match = false;
					break;
				}
				if (!infoPro.getProperty((String) key).equals(
						filterProperties.getProperty((String) key))) {
					match = false;
					break;
				}
			}

			if (match) {
				list.add(info.getPluginInstance());
			}
		}
		IPluginService[] result = new IPluginService[list.size()];
		return list.toArray(result);
	}
	
	/**
	 * 直接获取所有的插件实例
	 * 
	 * @return 所有非空的插件实例
	 */
	public List<IPluginService> getAllService() {
		// Goes through getService, so plugins without an instance (never initialised) are left
		// out.
		Collection<PluginInfo> coll = pluginsInfoMap.values();
		List<IPluginService> list = new ArrayList<IPluginService>();
		for (PluginInfo info : coll) {
			IPluginService ps = getService(info.getServiceId());
			if (ps != null)
				list.add(ps);
		}
		return list;
	}

	/**
	 * 根据提供插件服务id返回相应的服务（IPluginService）链接
	 * 
	 * @param pluginName
	 *            插件服务id
	 * @return 指定的服务链接
	 */
	public IPluginService getService(String pluginName) {
		// The framework id always resolves to this instance, even though it has no entry in the
		// map; other unknown ids give null.
		if ("jres.framework".equals(pluginName)) {
			return this;
		}
		PluginInfo info = pluginsInfoMap.get(pluginName);
		if (info != null) {
			return info.getPluginInstance();
		}else{
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.wellebex.jres.interfaces.pluginFramework.IPluginService#queryService(java.lang.String)
	 */
	public IPluginService queryService(String serviceId) {
		// The IManageable name resolves to the framework's own CManager and "jres.pluginstarted"
		// to the PluginStarted service; any other id is treated as a plugin id.
		if (IManageable.class.getName().equals(serviceId)) {
			return manager;
		}
		if("jres.pluginstarted".equals(serviceId)){
			return pluginStarted;
		}
			
		return getService(serviceId);
	}
	
	/**
	 * The framework's own IManageable: loadFramework initialises it directly, and its command
	 * executor handles management queries.
	 */
	private class CManager implements IManageable {
		private CommandExcutor commandExcutor;
		/**
		 * Maps errors as follows: checked JRES exceptions become FrameworkRuntimeException with
		 * their own error number and message, JRES runtime exceptions pass through unchanged, and
		 * anything else is wrapped with error number "-1".
		 */
		public IDatasets processManageCommand(ICommand command) {
			try {
				return commandExcutor.excuteCommand(command);
			} catch (JRESBaseException e) {				
				throw new FrameworkRuntimeException(e, e.getErrorNo(), new Object[]{e.getErrorMessage()});
			} catch (JRESBaseRuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new FrameworkRuntimeException(e, "-1", new Object[]{e.getMessage()});
			}
		}

		/**
		 * The framework ignores system events and always answers null.
		 */
		public String processSysEvent(ISysEvent event, long timeout) {
			return null;
		}

		/**
		 * Sets the static plugin context, then creates the executor under "jres.framework" and
		 * registers eight query tasks; the plugin-info task holds the current levelItems
		 * reference.
		 */
		public void init(IPluginContext context) {
			Framework.setPluginContext(context);
			commandExcutor = CommandExcutor.createCommandExcutor("jres.framework");
			commandExcutor.registerCommandTask(new QueryAllPluginInfoTask(levelItems));
			commandExcutor.registerCommandTask(new QueryClassesVersionTask());
			commandExcutor.registerCommandTask(new QueryJarVersionTask());
			commandExcutor.registerCommandTask(new QueryJVMOperatingSystemCommand());
			commandExcutor.registerCommandTask(new QueryJVMRuntimeInfoCommand());
			commandExcutor.registerCommandTask(new QueryJVMMemoryCommand());
			commandExcutor.registerCommandTask(new QueryJVMMemoryPoolCommand());
			commandExcutor.registerCommandTask(new QueryJVMThreadsInfoCommand());
		}

		/**
		 * The framework's own lifecycle runs through the outer start() and stop(), so these
		 * callbacks do nothing.
		 */
		public void start() {	
		}

		public void stop() {
		}

		public void destory() {	
		}

		/**
		 * Delegates to the outer framework, so lookups through the manager resolve in the same way
		 * as lookups on the framework.
		 */
		public IPluginService queryService(String serviceId) {
			return SpringPluginFramework.this.queryService(serviceId);
		}		
	}


}
