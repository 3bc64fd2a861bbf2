package com.sun.appserver.tests.ha.sfsb.sfbtc110;

import javax.ejb.Stateful;

/**
 * Holds the three counts of one client's session.
 */
@Stateful
public class StatefulEomBean implements StatefulEom {
	private int items1;
	private int items2;
	/**
	 * Nothing here writes items3 after ejbCreate, so getItems3 returns 0.
	 */
	private int items3;

	// Initializes the bean: the counts start again from 0.
	public void ejbCreate(String name) {
		items1 = 0;
		items2 = 0;
		items3 = 0;
	}

	public int getItems1() {
		return items1;
	}

	public int getItems2() {
		return items2;
	}

	public int getItems3() {
		return items3;
	}

	public void setItems1(int items1) {
		this.items1 = items1;
	}

	/**
	 * Sets two counts in one call; items3 keeps its value.
	 */
	public void setItems1(int items1, int items2) {
		this.items1 = items1;
		this.items2 = items2;
	}
}
