/*
 * Builds the text of an Ant build file as one string, appending XML lines with CRLF endings in a
 * fixed order. getBuildContent gives a full project: its default target full-build calls targets
 * that clear output folders, minify and concatenate scripts, concatenate and compress CSS,
 * concatenate vm files, copy images and plugins, and generate JsDoc. Several target bodies are
 * ${...} tokens that no property in the text defines, so their content has to come from outside
 * this text. getBaseBuildContent gives the same properties and task definition with no targets.
 */
package com.wellebex.jresplus.ui.util;

public class BuildContent {

	/**
	 * Returns the full project text with the tokens ${docjslist}, ${minijslig}, ${debugjslist},
	 * ${jslist}, ${csslist}, ${vmlist}, ${copyList} and ${pluginList} left unresolved.
	 */
	public static String getBuildContent(){
		String content = "";
		
		content += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";
		content += "<project name=\"jres-ui-build\" default=\"full-build\">\r\n";

		// Every later path is built from root_path, the directory holding the file named by
		// ant.file.compress.
		content += "<dirname property=\"root_path\" file=\"${ant.file.compress}\" />\r\n";

		// 项目文件
		content += "<property name=\"web\" value=\"${root_path}/src/main/webapp\" />\r\n";

		// js压缩原始文件
		content += "<property name=\"js_minify\" value=\"${root_path}/build/scripts/min\" />\r\n";
		// js原始文件
		content += "<property name=\"js_source\" value=\"${root_path}/build/public/scripts\" />\r\n";
		// js连接后压缩的文件
		content += "<property name=\"js_target\" value=\"${web}/components\" />\r\n";

		// img 资源文件
		content += "<property name=\"img_source\" value=\"${root_path}/build/resources\" />\r\n";

		// css原始文件
		content += "<property name=\"css_source\" value=\"${root_path}/build/public/css\" />\r\n";
		// A staging folder: concat-css writes components.css here before the compressor writes the
		// final copy into css_target.
		content += "<property name=\"css_concat\" value=\"${root_path}/build/css/concat\" />\r\n";
		// css连接后压缩的文件
		content += "<property name=\"css_target\" value=\"${web}/components\" />\r\n";

		// 宏文件
		content += "<property name=\"vm_source\" value=\"${root_path}/build/public/vm\" />\r\n";
		// concat-vm writes ${root_path}/src/main/webapp/WEB-INF/views/components/components.vm
		// from this folder.
		content += "<property name=\"vm_target\" value=\"${web}/WEB-INF/views/components\" />\r\n";

		// plugin文件
		content += "<property name=\"plugin_source\" value=\"${root_path}/build/plugins\" />\r\n";
		content += "<property name=\"plugin_target\" value=\"${web}/plugins\" />\r\n";


		// 生成文档的资源
		content += "<property name=\"jsdoc_dir\" location=\"${root_path}/tools/jsdoc\" />\r\n";
		content += "<property name=\"doc_dir\" location=\"${root_path}/documentation\"/>\r\n";
		
		// 用于压缩的jar包
		content += "<property name=\"yuicompressor\" value=\"${root_path}/tools/jsdoc/ext/yuicompressor-2.4.7.jar\" />\r\n";
		// Registers the jsdoctoolkit task used by build-doc; the classpath joins two jars with
		// ';', which Ant path parsing accepts as a separator.
		content += "<taskdef name=\"jsdoctoolkit\" classname=\"uk.co.darrenhurley.ant.tasks.JsDocToolkit\" classpath=\"${root_path}/tools/jsdoc/jsdoc-toolkit-ant-task-1.1.2.jar;${root_path}/tools/jsdoc/java/classes/js.jar\">\r\n";
		content += "</taskdef>\r\n";
		// 默认全部压缩
		content += "<target name=\"full-build\">\r\n";
		// The order matters: clear-path first empties css_target, the same folder as js_target, so
		// running it after the concat targets would delete their outputs. Each antcall runs in a
		// copy of the project, so properties set in one target do not reach the next.
		content += "<antcall target=\"clear-path\" />\r\n";
		content += "<antcall target=\"minify-js\" />\r\n";
		content += "<antcall target=\"concat-js\" />\r\n";
		content += "<antcall target=\"concat-debug-js\" />\r\n";
		content += "<antcall target=\"concat-css\" />\r\n";
		content += "<antcall target=\"concat-vm\" />\r\n";
		content += "<antcall target=\"copy-img\" />\r\n";
		content += "<antcall target=\"build-doc\" />\r\n";
		content += "</target>\r\n";
		
		content += "<target name=\"build-doc\">\r\n";
		// failonerror is off, so a missing or undeletable folder does not stop documentation
		// generation.
		content += "<delete  failonerror=\"false\">\r\n";
		content += "<fileset dir=\"${js.output.dir}\">\r\n";
		content += "</fileset>\r\n";
		content += "</delete>\r\n";
		content += "<jsdoctoolkit template=\"documentation\" jsdochome=\"${jsdoc_dir}/\" outputdir=\"${doc_dir}/\"  encoding=\"utf-8\">\r\n";
		// The token stands where the jsdoctoolkit source elements go; it is written with no line
		// ending, so the replacing text supplies its own line breaks, as with the other list
		// tokens below.
		content += "${docjslist}";
		content += "</jsdoctoolkit>\r\n";
		content += "</target>\r\n";
		
		content += "<target name=\"clear-path\">\r\n";
		// With nested filesets Ant deletes the files inside these folders; the folders themselves
		// stay.
		content += "<delete description=\"删除与打包相关的路径\">\r\n";
		content += "<fileset dir=\"${js_minify}\" />\r\n";
		content += "<fileset dir=\"${css_concat}\" />\r\n";
		content += "<fileset dir=\"${css_target}\" />\r\n";
		content += "<fileset dir=\"${vm_target}\" />\r\n";
		content += "<fileset dir=\"${doc_dir}\"/>\r\n";
		content += "</delete>\r\n";
		content += "</target>\r\n";
		// js文件单独压缩
		content += "<target name=\"minify-js\">\r\n";
		content += "<description>压缩组件的js</description>\r\n";
		// Unlike the other tokens this one is followed by a line break; the whole body of
		// minify-js comes from what replaces it.
		content += "${minijslig}\r\n";
		content += "</target>\r\n";
		
		// js连接文件debug
		content += "<target name=\"concat-debug-js\">\r\n";
		content += "<description>合并js</description>\r\n";
		// fixlastline adds a line break to any source file that lacks one at its end, so the last
		// line of one file cannot merge with the first line of the next.
		content += "<concat destfile=\"${js_target}/components-debug.js\" encoding=\"utf-8\" fixlastline=\"on\">\r\n";
		content += "${debugjslist}";
		content += "</concat>\r\n";
		content += "</target>\r\n";
		
		// js连接文件
		content += "<target name=\"concat-js\">\r\n";
		content += "<description>合并js</description>\r\n";
		content += "<concat destfile=\"${js_target}/components.js\" encoding=\"utf-8\" fixlastline=\"on\">\r\n";
		content += "${jslist}";
		content += "</concat>\r\n";
		content += "</target>\r\n";

		// css文件连接
		content += "<target name=\"concat-css\">\r\n";
		content += "<description>合并css并压缩</description>\r\n";
		content += "<concat destfile=\"${css_concat}/components.css\" encoding=\"utf-8\" fixlastline=\"on\">\r\n";
		content += "${csslist}";
		content += "</concat>\r\n";
		// css文件压缩
		content += "<apply executable=\"java\" parallel=\"false\" failonerror=\"true\" dest=\"${css_target}\" append=\"false\" force=\"true\">\r\n";
		content += "<filelist dir=\"${css_concat}\">\r\n";
		content += "<file name=\"components.css\" />\r\n";
		content += "</filelist>\r\n";
		content += "<arg line=\"-jar\" />\r\n";
		content += "<arg path=\"${yuicompressor}\" />\r\n";
		content += "<arg line=\"--charset utf-8\" />\r\n";
		content += "<arg value=\"--type\" />\r\n";
		content += "<arg value=\"css\" />\r\n";
		content += "<arg value=\"-o\" />\r\n";
		content += "<targetfile />\r\n";
		content += "<mapper type=\"glob\" from=\"*.css\" to=\"*.css\" />\r\n";
		content += "</apply>\r\n";
		content += "</target>\r\n";
		
		// 宏文件连接
		content += "<target name=\"concat-vm\">\r\n";
		content += "<description>合并vm文件</description>\r\n";
		content += "<concat destfile=\"${vm_target}/components.vm\" encoding=\"utf-8\" fixlastline=\"on\">\r\n";
		content += "${vmlist}";
		content += "</concat>\r\n";
		content += "</target>\r\n";
		
		content += "<target name=\"copy-img\">\r\n";
		content += "<description>复制组件图片资源</description>\r\n";
		// Images are copied into the same folder as the compressed stylesheet, ${web}/components.
		content += "<copy todir=\"${css_target}/\">\r\n";
		content += "${copyList}";
		content += "</copy>\r\n";
		content += "<copy todir=\"${plugin_target}/\">\r\n";
		content += "${pluginList}";
		content += "</copy>\r\n";
		content += "</target>\r\n";

		content +="</project>\r\n";
		
		return content;
	}
	
	/**
	 * Returns only the header of the project: the same properties and jsdoctoolkit taskdef as
	 * getBuildContent, but no default target, no targets and no tokens to replace.
	 */
	public static  String getBaseBuildContent(){

		String content = "";
		content += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";
		content += "<project name=\"jres-ui-build\">\r\n";

		content += "<dirname property=\"root_path\" file=\"${ant.file.compress}\" />\r\n";

		// 项目文件
		content += "<property name=\"web\" value=\"${root_path}/src/main/webapp\" />\r\n";

		// js原始文件
		content += "<property name=\"js_source\" value=\"${root_path}/build/public/scripts\" />\r\n";
		// js压缩原始文件
		content += "<property name=\"js_minify\" value=\"${root_path}/build/scripts/min\" />\r\n";
		// js连接后压缩的文件
		content += "<property name=\"js_target\" value=\"${web}/components\" />\r\n";

		// img 资源文件
		content += "<property name=\"img_source\" value=\"${root_path}/build/resources\" />\r\n";

		// css原始文件
		content += "<property name=\"css_source\" value=\"${root_path}/build/public/css\" />\r\n";
		content += "<property name=\"css_concat\" value=\"${root_path}/build/css/concat\" />\r\n";
		// css连接后压缩的文件
		content += "<property name=\"css_target\" value=\"${web}/components\" />\r\n";

		// 宏文件
		content += "<property name=\"vm_source\" value=\"${root_path}/build/public/vm\" />\r\n";
		content += "<property name=\"vm_target\" value=\"${web}/WEB-INF/views/components\" />\r\n";

		// plugin文件
		content += "<property name=\"plugin_source\" value=\"${root_path}/build/plugins\" />\r\n";
		content += "<property name=\"plugin_target\" value=\"${web}/plugins\" />\r\n";
		
		// 生成文档的资源
		content += "<property name=\"jsdoc_dir\" location=\"${root_path}/tools/jsdoc\" />\r\n";
		content += "<property name=\"doc_dir\" location=\"${root_path}/documentation\" />\r\n";

		// 用于压缩的jar包
		content += "<property name=\"yuicompressor\" value=\"${root_path}/tools/jsdoc/ext/yuicompressor-2.4.7.jar\" />\r\n";
		content += "<taskdef name=\"jsdoctoolkit\" classname=\"uk.co.darrenhurley.ant.tasks.JsDocToolkit\" classpath=\"${root_path}/tools/jsdoc/jsdoc-toolkit-ant-task-1.1.2.jar;${root_path}/tools/jsdoc/java/classes/js.jar\">\r\n";
		content += "</taskdef>\r\n";
		
		content +="</project>\r\n";
		
		return content;
	}

}
