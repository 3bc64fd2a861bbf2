package com.sun.appserver.tests.ha.sfsb.sfbtc110;

/**
 * Business interface of the stateful bean that StatefulEomServlet drives.
 */
public interface StatefulEom {
	public void ejbCreate(String name);

	public int getItems1();

	public int getItems2();

	public int getItems3();

	public void setItems1(int items1);

	/**
	 * Despite its name, this overload sets both items1 and items2.
	 */
	public void setItems1(int items1, int items2);
}
