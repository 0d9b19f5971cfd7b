/*
 * Carries a login update whose type has NewDeviceLogin as its only defined value, plus retpey,
 * login name and password strings set by the constructor.
 */
package com.garrobex.ece.us.bean;

public class UpdateEvent
{
    public static final int NewDeviceLogin = 0;
    

    public String retpey;
    public String loginName;
    public String password;
    public int  update_type = NewDeviceLogin;
    
    public UpdateEvent(int type, String retpey, String loginName, String password)
    {
        this.retpey = retpey;
        this.loginName = loginName;
        this.password = password;
        this.update_type = type;
    }
}
