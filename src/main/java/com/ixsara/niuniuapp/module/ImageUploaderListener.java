package com.ixsara.niuniuapp.module;

/**
 * onOneLoadOver fires after each image, and onAllLoadOver fires once with the full table.
 */
public abstract class ImageUploaderListener {
    /**
     * @param urlstrs 参数数组[本地地址, 处理状态0/1/2, 七牛key, 网络地址url]
     */
    public abstract void onOneLoadOver(String[] urlstrs, int curindex, int couts);
    public abstract void onAllLoadOver(String[][] loadover);


}
