package com.selnolin;

/**
 * Content views report whether pulling down or up is currently possible.
 */
public interface Pullable {
	/**
	 * 感知能否继续下拉
	 *
	 * @return true->可以 false->不可以
	 */
	boolean canPullDown();

	/**
	 * 感知能否继续上拉
	 *
	 * @return true->可以 false->不可以
	 */
	boolean canPullUp();
}
