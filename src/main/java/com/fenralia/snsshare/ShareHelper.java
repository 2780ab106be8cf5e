/*
 * Builds a bottom popup from the items in ShareViewIcons and, on a tap, sends the ShareBean
 * through the chosen channel: an SMS compose screen, a WeChat webpage message to a chat or to
 * Moments, or the link copied to the clipboard. share wires each item to shareTo, which dispatches
 * by platform; getChannelName gives the lowercase platform name.
 */
package com.fenralia.snsshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenralia.sns.entity.SnsPlatform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;
import java.util.Map;

/**
 * Shows the share popup at the bottom of the activity and sends the share the user picks.
 */
public class ShareHelper {

    /**
     * Passed to both createWXAPI and registerApp, so the request goes out under this app id.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Thumbnail side in pixels; the icon is scaled to 120 x 120 whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Each choice first goes to the listener, then is shared, then the popup closes.
     */
    public static void share(final Context context, ShareViewIcons shareViews, final ShareBean shareBean,
                             final IShare.OnItemClickListener listener, PopupWindow.OnDismissListener dismissListener) {
        // A LinearLayout is horizontal by default, so the items sit side by side in one row.
        LinearLayout panel = new LinearLayout(context);
        panel.setBackgroundColor(ContextCompat.getColor(context, R.color.share_panel_background));
        final PopupWindow popupWindow = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside and Back close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
        // Items come in ShareViewIcons insertion order. Each item view gets this panel as its
        // parent, so one ShareViewIcons serves one call, because adding a view that already has a
        // parent throws IllegalStateException.
        for (Map.Entry<SnsPlatform, LinearLayout> entry : shareViews.items.entrySet()) {
            final SnsPlatform platform = entry.getKey();
            // A width of 0 with weight 1 splits the row equally; for example, four items get a
            // quarter each.
            panel.addView(entry.getValue(), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            entry.getValue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener sees the chosen platform before shareTo runs, and the popup is
                    // dismissed only after shareTo returns.
                    if (listener != null) {
                        listener.onItemClick(popupWindow, v, platform);
                    }
                    shareTo(context, platform, shareBean);
                    popupWindow.dismiss();
                }
            });
        }
        // The cast requires context to be an Activity; its decor view anchors the popup to the
        // bottom edge.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The channel name that the share statistics record.
     */
    public static String getChannelName(SnsPlatform platform) {
        // Locale.US keeps the lowercasing the same on every device locale; for example,
        // WEIXIN_CIRCLE gives weixin_circle.
        return platform.name().toLowerCase(Locale.US);
    }

    private static void shareTo(Context context, SnsPlatform platform, ShareBean shareBean) {
        switch (platform) {
            case SMS:
                // smsto: with no number asks for an SMS composer with no recipient, and sms_body
                // prefills the text as the content, a space, then the link.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", shareBean.getShareContent() + " " + shareBean.getShareWebUrl());
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Without an SMS app, startActivity throws ActivityNotFoundException; a toast
                    // reports it instead.
                    Toast.makeText(context, R.string.share_no_sms_app, Toast.LENGTH_SHORT).show();
                }
                break;
            case WEIXIN:
            case WEIXIN_CIRCLE:
                // WEIXIN targets a single chat (WXSceneSession) and WEIXIN_CIRCLE posts to Moments
                // (WXSceneTimeline); a false result from sendReq shows the failure toast.
                if (!shareToWeixin(context, platform == SnsPlatform.WEIXIN
                        ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, shareBean)) {
                    Toast.makeText(context, R.string.share_weixin_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case COPY:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the web URL is copied; the app name, when a detail bean is present, is just
                // the clip label, and null otherwise.
                String label = shareBean.getShareDetailBean() != null ? shareBean.getShareDetailBean().getAppName() : null;
                clipboard.setPrimaryClip(ClipData.newPlainText(label, shareBean.getShareWebUrl()));
                Toast.makeText(context, R.string.share_copied, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * A webpage message through the WeChat SDK; false when WeChat does not take it (not installed,
     * signature check failed, bad arguments).
     */
    private static boolean shareToWeixin(Context context, int scene, ShareBean shareBean) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);
        api.registerApp(WECHAT_APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getShareWebUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = shareBean.getShareTitle();
        message.description = shareBean.getShareContent();
        // decodeResource returns null for an id that isn't a bitmap resource, and the message then
        // goes without a thumbnail.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), shareBean.getShareIconResId());
        if (icon != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time suffix gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }
}
