package com.belnera.component.network.retrofit_rx.demo.bean;

import com.belnera.component.base.domain.BaseBean;

/**
 * 系统配置（getSystemConfig的结果类）
 */
public class SystemConfigBean extends BaseBean {
}
