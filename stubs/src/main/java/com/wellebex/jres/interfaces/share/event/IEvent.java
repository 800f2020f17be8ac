// Stand-in for the platform's event interface (not served by any registry): called members only.
package com.wellebex.jres.interfaces.share.event;

import com.wellebex.jres.interfaces.share.dataset.IDatasets;

public interface IEvent {

	String getEventId();

	String getServiceId();

	void setServiceId(String serviceId);

	String getServiceAlias();

	void setServiceAlias(String alias);

	Object getAttributeValue(String name);

	void setStringAttributeValue(String name, String value);

	void setStringArrayAttributeValue(String name, String[] value);

	void setByteArrayAttributeValue(String name, byte[] value);

	IDatasets getEventDatas();

	void putEventDatas(IDatasets datasets);

	int getReturnCode();

	void setReturnCode(int returnCode);

	String getErrorNo();

	String getErrorInfo();

	void setErrorNo(String errorNo);

	void setErrorInfo(String errorInfo);

	boolean isTimestampOn();

	void addTimestamp(long time, String label);
}
