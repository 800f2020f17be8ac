package com.wellebex.jresplus.web.util;

import java.util.ArrayList;
import java.util.List;

/**
 * All lists are static and shared by every caller; entries stay until something removes them.
 */
public class Contain {
	// js 集合$jsAddGlobal(code) $jsAddGlobalKey
	public static List<String> jsAddGlobalList=new ArrayList<String>();
	public static final String jsAddGlobalKey="_jsAddGlobal";

	// js 集合 $jsCode(code) $jsCodeKey
	public static final String jsCodeKey ="_jsCodeKey";
	public static List<String> jsCodeList = new ArrayList<String>();
		
	
	// 头部script连接 集合 $headScriptLink(src) $headScriptLinkKey
	public static final String headScriptLinkKey = "_headScriptLinkKey";
	public static List<String> headScriptLinkList = new ArrayList<String>();
	
	

	// 头部css连接 集合 $headCssLink(src) $headCssLinkKey
	public static final String headCssLinkKey = "_headCssLinkKey";
	public static List<String> headCssLinkList = new ArrayList<String>();
	
	
	// 非头部script连接 集合 $containout(content)
	public static List<String> containList = new ArrayList<String>();
	
	// 文档最后加script 集合 $scriptWriteOnEnd $scriptWriteOnEndKey
	public static final String scriptWriteOnEndKey = "_scriptWriteOnEndKey";
	

}
