package com.calronor.videoedit_lib.gpufilter.helper;

import java.io.Serializable;

/**
 * Filter choices; NONE stands for the original image with no filter applied.
 */
public enum MagicFilterType implements Serializable {
    NONE, //原图
    WARM, //温暖
    ANTIQUE, //反转负冲(低饱和+高对比)
    COOL, //清爽
    BRANNAN, //美国
    FREUD, //弗洛伊德
    HEFE, //赫菲
    HUDSON, //哈德逊
    INKWELL, //墨水
    N1977, //1977
    NASHVILLE, //纳什维尔
    AMARO, //阿玛罗
    BEATUTY, //美人
    BLACKCAT, //黑猫
    BROOKLYN, //布鲁克林
    CALM, //平静
    CRAYON, //蜡笔
    EARLYBIRD, //早鸟
    EMERALD, //绿宝石
    EVERGREEN, //绿色
    SKETCH, //素描
}
