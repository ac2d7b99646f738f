package com.zenvidex.chaojiwan.model;

/**
 * JSON协议返回的Result对象
 */
public class Result {

	public String message;              //错误信息或错误提示
	public String sc;                   //错误码
	public int status;                  //返回结果状态
	/**
	 * Total page count, kept apart from the total PageBean derives.
	 */
	public int total_page;              //总共页数
}
