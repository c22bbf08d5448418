/*
 * Model of a login response: message text, message code, user code and record id.
 */
package com.calvovo.orange.domain;

import com.belnera.component.base.domain.BaseBean;

public class LoginResultBean extends BaseBean {

    public String msg;
    public String msgCode;
    public String userCode;
    public String pkId;
}
