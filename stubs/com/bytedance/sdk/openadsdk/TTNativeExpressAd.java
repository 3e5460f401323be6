// Stand-in for the Pangle (TTAd) ad SDK: a placeholder express ad, a TextView reading "广告" of the accepted size.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final TextView view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private Dialog dialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        float d = context.getResources().getDisplayMetrics().density;
        view = new TextView(context);
        view.setText("广告");
        view.setLayoutParams(new ViewGroup.LayoutParams(slot.width > 0 ? (int) (slot.width * d) : -2, slot.height > 0 ? (int) (slot.height * d) : -2));
    }

    public void render() { if (listener != null) listener.onRenderSuccess(view, slot.width, slot.height); }

    public void destroy() {
        listener = null;
        if (dialog != null) dialog.dismiss();
    }

    /**
     * The callback is dropped in this stub, so onSelected and onCancel never fire; Pangle calls
     * them from its dislike dialog when the user closes the ad.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) { }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }

    public void showInteractionExpressAd(Activity activity) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(di -> { if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss(); });
        dialog.show();
        if (listener != null) listener.onAdShow(view, 1);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
