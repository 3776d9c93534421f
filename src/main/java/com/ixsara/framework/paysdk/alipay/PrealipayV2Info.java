/*
 * Holds a result code that starts as "-1", a message and a data string.
 */
package com.ixsara.framework.paysdk.alipay;

public class PrealipayV2Info {

    public String resultcode = "-1";
    public String msg = null;
    public String data = null;

    public PrealipayV2Info() {

    }
}
