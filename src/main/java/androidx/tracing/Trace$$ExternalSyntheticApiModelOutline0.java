/*
 * Static pass-throughs, each wrapping one platform call: setting an editor's accepted content MIME
 * types, creating tracing-config, job-trigger and touch-delegate objects, and saving a
 * RecyclerView's styleable attribute data. They share no state and need no call order.
 */
package androidx.tracing;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.webkit.TracingConfig;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static void m_3() {
    }

    public static void m(EditorInfo editorInfo, String[] strArr) {
        // Stores the array reference itself, so later edits to strArr show through editorInfo.
        editorInfo.contentMimeTypes = strArr;
    }

    public static TracingConfig.Builder m() {
        return new TracingConfig.Builder();
    }

    /**
     * The int is forwarded unchanged as the trigger's flags.
     */
    public static JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    /**
     * All six arguments are forwarded in the same order.
     */
    public static void m(RecyclerView recyclerView, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        recyclerView.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }
}
