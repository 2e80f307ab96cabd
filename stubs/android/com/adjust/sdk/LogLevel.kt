// Stand-in for the Adjust SDK's LogLevel (com.adjust.sdk, can't be had here): the levels the app
// sets. See Adjust.kt.
package com.adjust.sdk

enum class LogLevel { VERBOSE, WARN }
