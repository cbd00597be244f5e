/*
 * Carries an app id and key, both starting as empty strings, with a status and message.
 */
package com.zaltevel.conveyancesecurity.bean;

import java.io.Serializable;

public class AppBean implements Serializable {


    public String app_id = "";
    public String key = "";
    public int status;
    public String msg;

}
