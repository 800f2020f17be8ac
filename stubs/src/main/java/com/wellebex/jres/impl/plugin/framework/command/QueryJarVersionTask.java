// Stand-in for the platform's "queryJarVersion" management command (not served by any registry).
package com.wellebex.jres.impl.plugin.framework.command;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class QueryJarVersionTask extends QueryTask {

	public QueryJarVersionTask() {
		super("queryJarVersion");
	}

	protected IDataset query() throws Exception {
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.addColumn("jar", DatasetService.TYPE_STRING);
		ds.addColumn("version", DatasetService.TYPE_STRING);
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (path.endsWith(".jar") && new File(path).isFile()) {
				JarFile jar = new JarFile(path);
				try {
					Manifest manifest = jar.getManifest();
					ds.appendRow();
					ds.updateValue(1, new File(path).getName());
					ds.updateValue(2, manifest == null ? null
							: manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION));
				} finally {
					jar.close();
				}
			}
		}
		return ds;
	}
}
