// Stand-in for the Pangle ad SDK's FilterWord: a "not interested" reason of an ad (no ad loads here, so none exist).
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private String name;

    public String getName() {
        return name;
    }
}
