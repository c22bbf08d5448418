/*
 * Serializable pairing of a video filter type with its selected flag, which starts false.
 */
package com.calvovo.orange.domain;

import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;

import java.io.Serializable;

public class FilterBean implements Serializable {
    public MagicFilterType filterType;
    public boolean isSelect = false;

}
