/*
 * Plain bean describing a component library: its name, alias, third-party flag and the libraries
 * it depends on, filled through setters or the name constructor. Equality and hash code use only
 * the name.
 */
package com.wellebex.jresplus.ui.jcomb;

import java.util.List;

/**
 * 组件库信息：命名空间、别名、是否第三方及依赖的组件库。命名空间相同的组件库相等
 */
public class CompLib {

	private String libName;
	private String libAlias;
	private boolean third;
	/**
	 * Null until set; the getter returns this same list.
	 */
	private List<CompLib> dependents;

	public CompLib() {
	}

	public CompLib(String libName) {
		this.libName = libName;
	}

	public String getLibName() {
		return libName;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

	public String getLibAlias() {
		return libAlias;
	}

	public void setLibAlias(String libAlias) {
		this.libAlias = libAlias;
	}

	public boolean isThird() {
		return third;
	}

	public void setThird(boolean third) {
		this.third = third;
	}

	public List<CompLib> getDependents() {
		return dependents;
	}

	public void setDependents(List<CompLib> dependents) {
		this.dependents = dependents;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CompLib)) {
			return false;
		}
		String other = ((CompLib) obj).libName;
		// Two libraries with null names are equal, and alias, flag and dependents never affect
		// equality.
		return libName == null ? other == null : libName.equals(other);
	}

	@Override
	public int hashCode() {
		return libName == null ? 0 : libName.hashCode();
	}
}
