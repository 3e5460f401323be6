// Stand-in for the Pangle (TTAd) ad SDK: an ad request; only the accepted view size (dp) is used.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    float width, height;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setExpressViewAcceptedSize(float w, float h) { slot.width = w; slot.height = h; return this; }
        public AdSlot build() { return slot; }
    }
}
