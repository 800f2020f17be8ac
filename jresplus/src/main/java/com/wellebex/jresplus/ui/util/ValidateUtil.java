/*
 * Checks component libraries by reading entry files and comparing names across libraries.
 * checkMacro and checkScript read one entry file under targetDir/build/<libName>/, take a name
 * from each matching line and record it in caller-owned collections, throwing when the shared list
 * already holds it. validateComponents rejects repeated libNames and dependents missing from the
 * list.
 */
package com.wellebex.jresplus.ui.util;

import com.wellebex.jresplus.ui.jcomb.CompLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidateUtil {
	
	/**
	 * 校验组件中的宏
	 * @param targetDir 目标路径
	 * @param compList 组件宏定义集合
	 * @param comMap 组件宏定义和组件名对应关系集合
	 * @param libName 组件名
	 * @param entryName 主文件
	 * @param allLibComps 所有组件中的宏定义集合
	 * @throws FileNotFoundException 文件未找到异常
	 */
	public static void checkMacro(String targetDir,List<String> compList,Map<String,String> comMap,String libName,String entryName,List<String> allLibComps) throws FileNotFoundException{
			// A missing entry file throws FileNotFoundException to the caller. Other read errors
			// are rethrown unchecked below.
			FileReader vmReader=new FileReader(targetDir+"/build/"+libName+"/"+entryName);
			String str=null;
			try (BufferedReader br=new BufferedReader(vmReader)) {
				while((str=br.readLine())!=null){
					// Example: "#macro(grid $cfg)" splits into "" and "(grid $cfg)"; its first
					// word "(grid" loses its brackets to give "grid". split drops trailing empty
					// parts, so a line ending in "#macro" is skipped.
					String[] macroSplit=str.split("#macro");
					if(macroSplit!=null&&macroSplit.length>1){
						String[] macroName=macroSplit[1].split(" ");
						if(macroName!=null&&macroName.length>0){
						String vmName=macroName[0].replace("(","").replace(")", "");
						String compVal = vmName.trim();
						// The name joins compList before the duplicate check, so on a throw
						// compList already holds it; a repeat within one library also throws.
						compList.add(compVal);
						if(allLibComps.contains(compVal)){
							String tmp = libName+","+comMap.get(compVal);
							throw new RuntimeException("组件宏命名重名了,名称【"+compVal+"】 存在于不同的组件("+tmp+")库中，请检查！");	
						}
						allLibComps.add(compVal);
						comMap.put(compVal, libName);
						}
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
	}
	
	/**
	 * 校验组件中的js
	 * @param targetDir 目标路径
	 * @param compList 组件js名集合
	 * @param comMap 组件js和组件名对应关系集合
	 * @param libName 组件名
	 * @param entryName 主文件
	 * @param isPreDeal 是否在预处理中
	 * @param allScripts 所有组件中的js集合
	 * @throws FileNotFoundException 文件未找到异常
	 */
	public static void checkScript(String targetDir,List<String> compList,Map<String,String> comMap,String libName,String entryName,List<String> allScripts,Boolean isPreDeal) throws FileNotFoundException{
		FileReader reader=new FileReader(targetDir+"/build/"+libName+"/"+entryName);
		String str=null;
		try (BufferedReader br=new BufferedReader(reader)) {
			while((str=br.readLine())!=null){
				// split takes a regular expression, so the dot matches any character. Example:
				// "Horn.Grid = Horn.extend({" leaves "Horn.Grid = ", which trims to "Horn.Grid".
				String[] jsSplit=str.split("Horn.extend");
				if(jsSplit!=null&&jsSplit.length>1){
					String[] jsName=jsSplit[0].split("=");
					if(jsName!=null&&jsName.length>0){
						String name = jsName[0];
						String compVal = name.trim();
						// A null isPreDeal counts as false; an existing overview page is kept.
						if(isPreDeal!=null&&isPreDeal){
							String docTemplateFile = targetDir+"/tools/jsdoc/templates/overview/";
				    		File docTemplates=new File(docTemplateFile+"/"+compVal+".html");
				    		if(!docTemplates.exists()){
				    			// This fails with IOException if the overview directory does not
				    			// exist, which stops the run.
				    			docTemplates.createNewFile();
				    		}
						}
						
						compList.add(compVal);
						if(allScripts.contains(compVal)){
							String tmp = libName+","+comMap.get(compVal);
							throw new RuntimeException("组件js命名空间重名了,名称【"+compVal+"】存在于不同的组件("+tmp+")库中，请检查！");	
						}
						allScripts.add(compVal);
						comMap.put(compVal, libName);
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}		
	}
	
	public static void validateComponents(List<CompLib> comps){
		if(comps.size()>0){
			//用于校验包命名空间是否相同,相同的包不能加载两个
			Map<String,String> aliases = new HashMap<String,String>();		
			for (CompLib comp : comps) {
				//包命名空间重复判断
				if (comp.getLibName() != null) {
					if(aliases.containsKey(comp.getLibName())){
						throw new RuntimeException("组件库 " + comp.getLibAlias() + " 与组件库 "
									+ aliases.get(comp.getLibName())
									+ " 冲突(包命名空间相同)，两个只能加载一个,请检查!");
					}
					//增加命名空间是否重复判断
					aliases.put(comp.getLibName(), comp.getLibAlias());
				}
				
				//依赖的组件是否已加载判断
				List<CompLib> dependentComps = comp.getDependents();
				if (dependentComps != null && dependentComps.size() > 0) {
					for (int i = 0; i < dependentComps.size(); i++) {
						CompLib depCompLib = dependentComps.get(i);
						// Presence is tested with CompLib equals over the whole list, so a
						// dependent may come before or after its user; the entry is then replaced
						// by the listed instance.
						if (!comps.contains(depCompLib)) {
							throw new RuntimeException(comp.getLibName()
									+ "依赖的组件："+depCompLib.getLibName()+"未加载，请配置！");
						} else {
							dependentComps.set(i, comps.get(comps.indexOf(depCompLib)));
						}
					}
					comp.setDependents(dependentComps);
				}
			}
		}
	}
}
