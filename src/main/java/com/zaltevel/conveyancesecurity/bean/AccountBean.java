/*
 * Holds an account reply: a status and message, a session string, profile fields and a message
 * count.
 */
package com.zaltevel.conveyancesecurity.bean;

import java.io.Serializable;

public class AccountBean implements Serializable {

    public int status;
    public String msg;
    public String session;

    public String real_name;
    public String sex;
    public String avatars;
    public String mobile;
    public int msgs;

}
