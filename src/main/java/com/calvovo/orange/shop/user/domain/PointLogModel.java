/*
 * Serializable wrapper holding the list of account change entries in rows.
 */
package com.calvovo.orange.shop.user.domain;

import java.io.Serializable;
import java.util.List;

public class PointLogModel implements Serializable {

    public List<PointLogBean> rows;
}
