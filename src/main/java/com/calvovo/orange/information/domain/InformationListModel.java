/*
 * Wraps one batch of InformationBean items in the rows list, with no behaviour of its own.
 */
package com.calvovo.orange.information.domain;

import java.io.Serializable;
import java.util.List;

public class InformationListModel implements Serializable {

    public List<InformationBean> rows;

}
