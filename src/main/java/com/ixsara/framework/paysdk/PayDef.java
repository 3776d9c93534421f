package com.ixsara.framework.paysdk;

/**
 * 支付方式
 */
public class PayDef {

	private static final String PAY_ALIPAY = "支付宝";
	private static final String PAY_WXPAY = "微信支付";

	/**
	 * The pay choices in menu order; callers match the items by these texts.
	 */
	public static String[] getMenu() {
		return new String[] { PAY_ALIPAY, PAY_WXPAY };
	}
}
