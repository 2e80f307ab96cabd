/*
 * One lazily built, shared Json setup that accepts loose or partial input and pretty-prints
 * output.
 */
package com.norlenex.ai.mobile.json

import kotlinx.serialization.json.Json

val globalJson by lazy {
    Json {
        this.ignoreUnknownKeys = true
        this.isLenient = true
        this.coerceInputValues = true
        this.explicitNulls = false
        this.prettyPrint = true
    }
}
