// Stand-in for the Tencent ad SDK's NativeUnifiedADData: a loaded native ad (none loads here).
package com.qq.e.ads.nativ;

/**
 * Declares no methods in this stub, unlike the Tencent SDK's ad data interface.
 */
public interface NativeUnifiedADData {
}
