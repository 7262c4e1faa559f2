/*
 * Static helpers around platform calls: three make shortcut builders with fixed ids, one replaces
 * the dynamic shortcut list, and one sets the content MIME types an editor accepts.
 */
package androidx.core.view.inputmethod;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.inputmethod.EditorInfo;

import java.util.List;

public abstract class a_2 {
    public static ShortcutInfo.Builder a(Context context) {
        return new ShortcutInfo.Builder(context, "id3");
    }

    public static void h(ShortcutManager shortcutManager, List shortcutInfoList) {
        shortcutManager.setDynamicShortcuts(shortcutInfoList);
    }

    /**
     * Assigns the array itself, so later changes to that array show in the EditorInfo.
     */
    public static void i(EditorInfo editorInfo, String[] supportedMimeTypes) {
        editorInfo.contentMimeTypes = supportedMimeTypes;
    }

    public static ShortcutInfo.Builder k(Context context) {
        return new ShortcutInfo.Builder(context, "id1");
    }

    public static ShortcutInfo.Builder m(Context context) {
        return new ShortcutInfo.Builder(context, "id2");
    }
}
