/*
 * Response model whose rows list holds the parsed ticket order beans.
 */
package com.calvovo.orange.ui.main.model;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.List;

public class MyTicketOrderModel extends BaseBean {
    public List<MyTicketOrderBean_V2> rows;
}
