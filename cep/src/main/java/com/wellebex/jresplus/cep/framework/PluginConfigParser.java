/*
 * Reads the startup XML file named by a path pattern and turns its contents into configuration.
 * The pattern is first resolved to a single URL, and the file is then parsed with external
 * entities switched off. The <pub> element becomes the returned IConfiguration. Each <plugin>
 * element updates, in place, the matching PluginInfo in the caller's map, keyed by service-id.
 * Errors are logged rather than thrown, so callers see a null result or plugins that are left
 * unmarked.
 */
package com.wellebex.jresplus.cep.framework;

import com.wellebex.jres.common.util.StringUtils;
import com.wellebex.jres.common.util.resource.AresResourceResolver;
import com.wellebex.jres.common.util.resource.IAdapterURLBean;
import com.wellebex.jres.impl.configuration.DefaultConfigurationHelper;
import com.wellebex.jres.impl.plugin.framework.PluginInfo;
import com.wellebex.jres.interfaces.configuration.IConfiguration;
import com.wellebex.jres.interfaces.pluginFramework.IFramework;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description:基座启动工具类。从配置文件中启动基座
 */
public class PluginConfigParser {

	private static final Logger LOG = LoggerFactory.getLogger(PluginConfigParser.class);
	
	private static DefaultConfigurationHelper cfgHelper = new DefaultConfigurationHelper();
	

	/**
	 * 解析指定目录下的ares-app-config文件
	 * @param propPath
	 * @return
	 */
	public static IConfiguration doParse(String propPath,Map<String,PluginInfo> pluginsInfoMap){
		return parseAresConfigFile(getConfigPathUrl(propPath), pluginsInfoMap);
	}

	/**
	 * 获取基座初始化所对应的xml配置文件路径
	 * @param propPath 配置文件路径
	 * @return
	 */
	private static URL getConfigPathUrl(String propPath) {
		try {
			
			// A null or empty path falls back to the same default pattern the loader uses.
			if (StringUtils.isEmpty(propPath)){ 
				propPath = "classpath*:ares-app-config.xml";
			}
			return findJresAresAppConfig(propPath);
		} catch (Exception e) {
			LOG.error("插件框架启动失败", e);
		}
		return null;
	}
	
	
	/**
	 * 定位ares-app-config文件URL ,不管是war or jar部署默认位于classPath下
	 * 
	 * @param propPath
	 * @return
	 */
	public static URL findJresAresAppConfig(String propPath){
		AresResourceResolver resolver = new AresResourceResolver(IFramework.class.getClassLoader());
		Enumeration<IAdapterURLBean> enu = null;
		try {
			enu = resolver.getResources(propPath);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Only the first match is used; if the pattern matches several files on the classpath, the
		// rest are ignored.
		if(enu != null && enu.hasMoreElements()){
			return enu.nextElement().getUrl();
		}
		return null;
	}

	public static Document parseXmlConfigFile(URL url){
		SAXReader reader = new SAXReader();
		reader.setEncoding("utf-8");
		InputStream is = null;
		try {
			// 禁止加载外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			is = url.openStream();
			// The whole document is read before returning, so closing the stream in finally does
			// not affect the returned Document.
			return reader.read(is);
		} catch (Exception e) {
			LOG.error("readFile has error", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignore.
				}
			}
		}
		return null;
	}
	

	/**
	 * 解析基座的启动配置文件（即ares-app-config）
	 * @param url
	 * @return
	 */
	private static IConfiguration parseAresConfigFile(URL url,Map<String,PluginInfo> pluginsInfoMap){
		// Local helper for the <pub> section; the per-plugin parsing below uses the static one.
		DefaultConfigurationHelper cfgHelper = new DefaultConfigurationHelper();
		
		SAXReader reader = new SAXReader();
		reader.setEncoding("utf-8");
		InputStream is = null;
		IConfiguration pubConfig = null;
		try {
			// 禁止加载外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			is = url.openStream();
			Document doc = reader.read(is);
			
			//解析pub
			Element pubElement = doc.getRootElement().element("pub");
			if(pubElement != null){
				pubConfig = cfgHelper.loadDomToConfiguration(url,pubElement.asXML());
			}

			//解析plugins
			Element pluginsCfg = doc.getRootElement().element("plugins");
			if(pluginsCfg != null){
				List<Element> pluginCtgs = pluginsCfg.elements("plugin");
				// An element that is missing or unknown under <plugins> is skipped, and one bad
				// plugin does not stop the others, because parseAresConfigForOnePlugin catches its
				// own errors.
				if(pluginCtgs != null){
					for(Element pluginCtg : pluginCtgs){
						parseAresConfigForOnePlugin(pluginCtg,pluginsInfoMap,url);
					}
				}
			}
			// This is null whenever there is no <pub> element, even if the plugins were parsed, so
			// a null result does not always mean failure.
			return pubConfig;
		} catch (Exception e) {
			LOG.error("readAresConfigFile has error", e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignore.
				}
			}
		}
	}

	/**
	 * 解析ares-app-config文件对某一个插件的配置（即<plugin>部分）
	 * @param pluginCtg
	 * @param pluginsInfoMap
	 * @param url
	 */
	private static void parseAresConfigForOnePlugin(Element pluginCtg,
									   Map<String, PluginInfo> pluginsInfoMap,URL url) {
		String serviceId = null;
		try{
			serviceId = pluginCtg.attributeValue("service-id");
			
			// A service-id with no entry in the map is logged and skipped, and that plugin is
			// never marked loadable.
			PluginInfo info = pluginsInfoMap.get(serviceId);
			if(info == null){
				LOG.error("Can't find plugInfo of serviceId["+serviceId+"] . The [.jres-plugin] file of the plugin may be not existed!");
				return;
			}
			// 获取load-level
			String loadLevel = pluginCtg.attributeValue("load-level");
			if(loadLevel != null && !"".equals(loadLevel.trim())){
				try {
					// Integer.valueOf does not trim, so " 5 " passes the blank check but throws
					// NumberFormatException. The catch then logs it and leaves the info's existing
					// load level unchanged.
					int level = Integer.valueOf(loadLevel);
					info.setLoadLevel(level);
				} catch (RuntimeException e) {
					LOG.error("invalid load-level of ["+serviceId+"], set to default load-level["+PluginInfo.DEFAULT_LOAD_LEVEL+"]",e);
				}
			}
			
			// 获取plugin-configuration
			Element element = pluginCtg.element("plugin-configuration");
			if (element != null) {
				IConfiguration config = cfgHelper.loadDomToConfiguration(url,pluginCtg.element("plugin-configuration").asXML());
				info.setPluginConfiguration(config);
			}
			
			// 获取other-configurations
			Element other = pluginCtg.element("other-configurations");
			if (other != null) {
				List<Element> configurationList = other.elements("configuration");
				if(configurationList != null){
					Map<String,String> otherConfigurationMap = new HashMap<String,String>();
					for(Element configuration :configurationList){
						String name = configuration.attributeValue("name");
						String value = configuration.attributeValue("value");
						// Entries without a name or value are skipped. An empty-string value is
						// still kept, and a repeated name overwrites the earlier value.
						if(name == null){
							LOG.error("invalid \"other-configuration\"'s name of ["+serviceId+"]");
							continue;
						}else if(value == null){
							LOG.error("invalid \"other-configuration\"'s value of ["+serviceId+"]");
							continue;
						}
						otherConfigurationMap.put(name, value);
					}
					info.setOtherConfigurations(otherConfigurationMap);
				}
			}
			// Reached only when every earlier step succeeded; any exception above skips this, so a
			// plugin with a broken section stays unmarked.
			info.setLoadable(true);
		}catch(Exception e){
			LOG.error("parse ares-app-config file of ["+serviceId+"] failure",e);
		}
	}
}
