package com.calretor.htuodanyy.bean.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A server reply: resultCode > 0 success, 0 nothing (more) to show, < 0 refused (resultDes says
 * why), -999 no connection.
 */
public class CxrRequestInfo<T> {

	public int resultCode;
	public String resultDes = "";
	public String resultExtra2 = "";
	private T info;
	private List<T> listInfo = new ArrayList<T>();

	public T getInfo() {
		return info;
	}

	public List<T> getListInfo() {
		return listInfo;
	}
}
