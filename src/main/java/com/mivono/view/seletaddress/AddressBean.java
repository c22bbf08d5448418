/*
 * Serializable beans for a three-level region tree, exposed only through getters. Province and
 * city fields have no setters; only AreaBean has a constructor that sets its fields.
 */
package com.mivono.view.seletaddress;

import java.io.Serializable;
import java.util.List;

/**
 * One province of the region tree read from region.json: province -> cities -> districts, each
 * with its display label.
 */
public class AddressBean implements Serializable {

    private String label;
    /**
     * May be null; AreaPickerView treats a null list as empty.
     */
    private List<CityBean> children;

    public String getLabel() {
        return label;
    }

    public List<CityBean> getChildren() {
        return children;
    }

    public static class CityBean implements Serializable {

        private String label;
        private List<AreaBean> children;

        public String getLabel() {
            return label;
        }

        public List<AreaBean> getChildren() {
            return children;
        }

        /**
         * A row of the picker lists; status marks the chosen row.
         */
        public static class AreaBean implements Serializable {

            private String label;
            /**
             * AreaPickerView reuses AreaBean as the row type for every level's list, with status
             * true only at the chosen index.
             */
            private boolean status;

            public AreaBean() {
            }

            public AreaBean(String label, boolean status) {
                this.label = label;
                this.status = status;
            }

            public String getLabel() {
                return label;
            }

            public boolean isStatus() {
                return status;
            }
        }
    }
}
