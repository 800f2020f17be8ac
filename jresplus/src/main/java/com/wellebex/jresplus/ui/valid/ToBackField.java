/*
 * A list of label-value pairs in which addBackField appends one entry pairing a field name with
 * its info text.
 */
package com.wellebex.jresplus.ui.valid;

import com.wellebex.jresplus.util.LabelValue;
import com.wellebex.jresplus.util.LabelValueImpl;

import java.util.ArrayList;

/**
 * <B>类名称：</B>ToBackField<BR>
 * <B>概要说明：</B>提供数据返回字段列表<BR>
 * 
 */
public class ToBackField extends ArrayList<LabelValue<String>> {

	private static final long serialVersionUID = 5542428805074986194L;

	public void addBackField(String fieldName, String info) {
		this.add(new LabelValueImpl(fieldName, info));
	}
}
