/*
 * Carries one boolean, startLoad, read by isStartLoad and defaulting to false.
 */
package com.brirobex.helper.entity.monitor;

/**
 * OperateMonitorFragment  是否继续执行加载
 **/


public class LoadingDelay {
	private boolean startLoad;

	public boolean isStartLoad() {
		return startLoad;
	}

	public void setStartLoad(boolean startLoad) {
		this.startLoad = startLoad;
	}
}
