// Stand-in for the Pangle ad SDK's TTAdConstant: ad types, orientations, interaction types and show scenes.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    public static final int AD_TYPE_COMMON_VIDEO = 0;
    public static final int AD_TYPE_PLAYABLE_VIDEO = 1;
    public static final int AD_TYPE_PLAYABLE = 2;

    public static final int VERTICAL = 1;

    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
