package com.belnera.component.base.domain;

import java.io.Serializable;

/**
 * 数据实体的基类，可随 Intent 传递
 */
public abstract class BaseBean implements Serializable {
}
