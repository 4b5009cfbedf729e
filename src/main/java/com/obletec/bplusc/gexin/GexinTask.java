package com.obletec.bplusc.gexin;

/**
 * 个推任务
 * 
 * 
 */
public interface GexinTask {

	/**
	 * 执行任务
	 */
	public void execute();
}
