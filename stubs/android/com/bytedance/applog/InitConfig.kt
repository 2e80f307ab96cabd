// Stand-in for ByteDance/VolcEngine AppLog's InitConfig (com.bytedance.applog, not served): the app
// id and channel AppLog is initialised with. See AppLog.kt.
package com.bytedance.applog

class InitConfig(val appId: String, val channel: String)
