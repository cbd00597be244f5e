/*
 * Holds version details and a download URL with a status and message, declaring them itself
 * instead of extending BaseBean.
 */
package com.zaltevel.conveyancesecurity.bean;

import java.io.Serializable;

public class UpdateVersionBean implements Serializable {

    public int status;
    public String msg;
    public String published;
    public String download_url;
    public String version;
    public String remark;
    public String name;

}
