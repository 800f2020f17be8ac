/*
 * Finds every class under a package, in classpath directories and jars alike, and loads those the
 * filter accepts. The class names found for each package are kept in one static map that all
 * callers share, so the classpath is scanned once per package name until clearCache empties the
 * map. Each call still loads every name through the current thread's context class loader and
 * applies its own filter.
 */
package com.wellebex.jresplus.remoting.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

/**
 * 扫描包下（目录和jar包中）的类，扫描结果按包缓存
 */
public class ClassScanUtil {

	/**
	 * Keyed by the exact package name passed in, and it holds names rather than classes, so one
	 * cached entry serves any filter and the loader current at each call.
	 */
	private static final Map<String, List<String>> cache = new ConcurrentHashMap<String, List<String>>();

	/**
	 * 类过滤器
	 */
	public interface ClassFilter {
		boolean accept(Class<?> clz);
	}

	public static Set<Class<?>> getClassesByPackageName(String packageName, ClassFilter filter) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		List<String> classNames = cache.get(packageName);
		if (classNames == null) {
			classNames = new ArrayList<String>();
			PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver(loader);
			MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
			Resource[] resources = resolver.getResources("classpath*:"
					+ ClassUtils.convertClassNameToResourcePath(packageName) + "/**/*.class");
			for (Resource resource : resources) {
				classNames.add(readerFactory.getMetadataReader(resource).getClassMetadata().getClassName());
			}
			cache.put(packageName, classNames);
		}
		Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
		for (String className : classNames) {
			Class<?> clz = ClassUtils.forName(className, loader);
			// A null filter keeps every class; the LinkedHashSet keeps them in scan order and
			// drops duplicates.
			if (filter == null || filter.accept(clz)) {
				classes.add(clz);
			}
		}
		return classes;
	}

	public static void clearCache() {
		cache.clear();
	}
}
