/*
 * Model carrying a single status string for the splash ad.
 */
package com.calvovo.orange.domain;

import com.belnera.component.base.domain.BaseBean;

public class SplashAdStatusModel extends BaseBean {

    public String status;
}
