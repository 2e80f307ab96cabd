/*
 * Keeps per-identity ad impression counters and triggered signals, plus install metadata, in a
 * single properties file written through AtomicFile. Every call re-reads the whole file instead of
 * caching it. Writes go through updateProperties, which reads the file, applies a change and
 * atomically replaces the file. All public methods hold one lock, so read-modify-write cycles from
 * this instance never interleave. Read failures are logged and leave loads with defaults: zero
 * counters, no signals and null timestamps or install state.
 */
package com.norlenex.ai

import android.util.AtomicFile
import com.norlenex.ai.mobile.logger.AppLogger
import java.io.File
import java.util.Properties

class NoBackupIaaValueEventStorage(file: File) :
    IaaValueEventStateStore,
    IaaValueInstallMetadataStore {
    /**
     * Writes go to a separate file that replaces the base file only on finishWrite, so readers
     * never see a half-written file.
     */
    private val atomicFile = AtomicFile(file)
    /**
     * Guards the read-modify-write cycle, but only within this instance; two instances over the
     * same file do not share it.
     */
    private val lock = Any()

    override fun load(identityKey: String): IaaValueIdentityState {
        return synchronized(lock) {
            val properties = readProperties()
            val prefix = identityPrefix(identityKey)
            // Missing or non-numeric counters read as 0. Blank and unknown signal names are
            // dropped, so a stored "X,,Q" where only X is an entry loads as {X}.
            IaaValueIdentityState(
                totalImpressions = properties.getProperty("$prefix.total")?.toIntOrNull() ?: 0,
                rewardedImpressions = properties.getProperty("$prefix.rewarded")?.toIntOrNull() ?: 0,
                interstitialImpressions = properties.getProperty("$prefix.interstitial")?.toIntOrNull() ?: 0,
                d0Impressions = properties.getProperty("$prefix.d0")?.toIntOrNull() ?: 0,
                triggeredSignals = properties.getProperty("$prefix.triggered")
                    .orEmpty()
                    .split(',')
                    .filter(String::isNotBlank)
                    .mapNotNull { rawSignal -> IaaValueSignal.entries.firstOrNull { it.name == rawSignal } }
                    .toSet()
            )
        }
    }

    override fun save(identityKey: String, state: IaaValueIdentityState) {
        synchronized(lock) {
            updateProperties { properties ->
                val prefix = identityPrefix(identityKey)
                properties.setProperty("$prefix.total", state.totalImpressions.toString())
                properties.setProperty("$prefix.rewarded", state.rewardedImpressions.toString())
                properties.setProperty("$prefix.interstitial", state.interstitialImpressions.toString())
                properties.setProperty("$prefix.d0", state.d0Impressions.toString())
                // An empty set stores an empty string, which load reads back as an empty set.
                properties.setProperty("$prefix.triggered", state.triggeredSignals.joinToString(",") { it.name })
            }
        }
    }

    override fun recordFirstAdjustInitAtMs(nowMs: Long) {
        synchronized(lock) {
            updateProperties { properties ->
                if (properties.getProperty(KEY_FIRST_ADJUST_INIT_AT_MS).isNullOrBlank()) {
                    properties.setProperty(KEY_FIRST_ADJUST_INIT_AT_MS, nowMs.toString())
                }
            }
        }
    }

    override fun loadFirstAdjustInitAtMs(): Long? {
        return synchronized(lock) {
            readProperties().getProperty(KEY_FIRST_ADJUST_INIT_AT_MS)?.toLongOrNull()
        }
    }

    override fun loadInstallState(): IaaValueInstallState? {
        return synchronized(lock) {
            val properties = readProperties()
            // Returns null until saveInstallState has written the resolved marker, even if other
            // install keys exist.
            if (properties.getProperty(KEY_INSTALL_RESOLVED) != "true") {
                return@synchronized null
            }
            IaaValueInstallState(
                isNewInstall = properties.getProperty(KEY_IS_NEW_INSTALL).toBoolean(),
                installAtMs = properties.getProperty(KEY_INSTALL_AT_MS)?.toLongOrNull() ?: 0L
            )
        }
    }

    override fun saveInstallState(state: IaaValueInstallState) {
        synchronized(lock) {
            updateProperties { properties ->
                properties.setProperty(KEY_IS_NEW_INSTALL, state.isNewInstall.toString())
                properties.setProperty(KEY_INSTALL_AT_MS, state.installAtMs.toString())
                // The marker goes into the same atomic write as the values, so the file never
                // holds the marker without them.
                properties.setProperty(KEY_INSTALL_RESOLVED, "true")
            }
        }
    }

    private fun updateProperties(block: (Properties) -> Unit) {
        val properties = readProperties()
        block(properties)
        // Creates any missing parent directories so that startWrite can create its file.
        atomicFile.baseFile.parentFile?.mkdirs()
        val output = atomicFile.startWrite()
        try {
            properties.store(output, null)
            atomicFile.finishWrite(output)
        } catch (throwable: Throwable) {
            // Discards the partial new file and leaves the base file as it was before rethrowing
            // to the caller.
            atomicFile.failWrite(output)
            throw throwable
        }
    }

    private fun readProperties(): Properties {
        val properties = Properties()
        if (atomicFile.baseFile.exists()) {
            runCatching {
                // Properties.load may fail midway, leaving the keys parsed so far; a later update
                // writes those back as the whole file.
                atomicFile.openRead().use(properties::load)
            }.onFailure { throwable ->
                AppLogger.e(TAG, throwable) { "Failed to read IAA value event state." }
            }
        }
        return properties
    }

    /**
     * A key "abc" gives "identity.abc", so its total lives under "identity.abc.total".
     */
    private fun identityPrefix(identityKey: String): String = "identity.$identityKey"

    private companion object {
        const val TAG = "AdjustIaaValue"
        const val KEY_FIRST_ADJUST_INIT_AT_MS = "install.first_adjust_init_at_ms"
        const val KEY_INSTALL_RESOLVED = "install.resolved"
        const val KEY_IS_NEW_INSTALL = "install.is_new"
        const val KEY_INSTALL_AT_MS = "install.at_ms"
    }
}
