/*
 * Carries an order id as an int, together with a message and a message code, all in public fields
 * with no methods.
 */
package com.calvovo.orange.film.model;

/**
 * 描述：调用订单id
 */

public class OrderPkIdModel {
    public  int qmmOrderPkId;
    public String msg;
    public String msgCode;
}
