/*
 * Adds release date, name, version, remarks and a download URL to the inherited status and
 * message.
 */
package com.zaltevel.conveyancesecurity.bean;

public class CheckVersionBean extends BaseBean {

    public String published;// 发布日期
    public String name;
    public String version;// 版本号
    public String remark;// 版本说明
    public String download_url;// 下载地址
}
