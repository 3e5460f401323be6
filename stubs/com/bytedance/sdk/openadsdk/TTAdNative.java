// Stand-in for the Pangle (TTAd) ad SDK: each load answers on the main thread with one placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) { this.context = context; }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) { loadInteractionExpressAd(slot, l); }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) {
        new Handler(Looper.getMainLooper()).post(() -> l.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
