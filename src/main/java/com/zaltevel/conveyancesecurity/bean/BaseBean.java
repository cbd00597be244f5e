/*
 * Holds a status code and message, which CheckVersionBean inherits.
 */
package com.zaltevel.conveyancesecurity.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    public int status;
    public String msg;

}
