/*
 * Static wrappers over the system clipboard service that write and read plain text.
 */
package com.obsalio.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Plain-text clipboard access.
 */
public class ClipUtil {

    public static void copy(Context context, String text) {
        // "text" is the clip's description label; only the given text is the content.
        clipboard(context).setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The clipboard's text, or null when it holds nothing. */
    public static String getClipText(Context context) {
        ClipData clip = clipboard(context).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText turns an item that holds a URI or an Intent into text, so non-text clips
        // still yield a String.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    public static String paste(Context context) {
        // Alias of getClipText, so it also returns null for an empty clipboard.
        return getClipText(context);
    }

    private static ClipboardManager clipboard(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
