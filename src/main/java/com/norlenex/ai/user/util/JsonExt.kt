package com.norlenex.ai.user.util

import android.util.JsonReader
import com.norlenex.ai.mobile.logger.AppLogger

fun String.parseJsonValue(key: String): String? {
    // Empty input returns null without logging.
    if (this.isEmpty()) return null
    return try {
        JsonReader(this.byteInputStream(Charsets.UTF_8).reader(Charsets.UTF_8)).use { reader ->
            reader.beginObject()
            while (reader.hasNext()) {
                if (key == reader.nextName()) {
                    // Only top-level keys are searched and the first match wins; a non-string
                    // value makes nextString throw, which is logged and gives null.
                    return reader.nextString()
                } else {
                    reader.skipValue()
                }
            }
            reader.endObject()
        }
        null
    } catch (e: Exception) {
        AppLogger.e("JsonExt", e) {
            "Json parsing error:"
        }
        null
    }
}
