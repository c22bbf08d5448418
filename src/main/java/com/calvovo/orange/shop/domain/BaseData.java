/*
 * A Serializable base for list payloads that carries a total count.
 */
package com.calvovo.orange.shop.domain;

import java.io.Serializable;

public class BaseData implements Serializable{
    public int total;
}
