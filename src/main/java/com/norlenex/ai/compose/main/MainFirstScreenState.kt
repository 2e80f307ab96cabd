/*
 * Chooses which bottom tab a signed-in user first lands on and tracks the selected tab, exposing
 * both as StateFlows. initialize ties its work to the user id and the gateway token. It resets
 * state when the owner changes, reads a per-user cached assignment and asks the AB config under a
 * timeout. It then caches the result and publishes it. Because initialize suspends over IO and
 * config calls, it rechecks owner, token and cancellation before each write. select marks a user
 * choice that a later initialize will not overwrite.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.comp.component.navigation.BottomNavItem
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.user.export.UserGateway
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MainFirstScreenState(
    private val configGateway: ConfigGateway,
    private val userGateway: UserGateway,
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel,
    private val dispatchers: AppDispatchers,
) {
    /**
     * Created lazily and opened only after initialize has a non-blank user id and token; the key
     * is scoped by application id.
     */
    private val storage: KVStorage by lazy {
        kvStorageFactory.create("${appConfigModel.applicationId}_main_first_screen")
    }

    private var ownerId: String? = null
    private var ownerToken: String? = null
    /**
     * Set by select and cleared only on an owner change or a null user id; while set, initialize
     * leaves selectedTab alone.
     */
    private var explicitlySelected = false
    private val _firstScreen = MutableStateFlow<BottomNavItem?>(null)
    private val _selectedTab = MutableStateFlow<BottomNavItem>(BottomNavItem.Home())

    val firstScreen = _firstScreen.asStateFlow()
    val selectedTab = _selectedTab.asStateFlow()
    val isOnFirstScreen: Boolean
        get() = firstScreen.value?.route == selectedTab.value.route

    fun select(tab: BottomNavItem) {
        explicitlySelected = true
        _selectedTab.value = tab
    }

    suspend fun initialize(userId: String?) {
        val token = userGateway.token
        // Same user and token with a resolved first screen means there is nothing to redo.
        if (userId == ownerId && token == ownerToken && firstScreen.value != null) return
        // Switching from one known user to another, or passing null, drops the previous tab
        // choice; a first call with ownerId still null keeps it.
        if ((ownerId != null && ownerId != userId) || userId == null) {
            _selectedTab.value = BottomNavItem.Home()
            explicitlySelected = false
        }
        ownerId = userId
        ownerToken = token
        _firstScreen.value = null
        if (userId.isNullOrBlank() || token.isBlank()) return

        val cachedAssignment = withContext(dispatchers.io) {
            storage.getString("${userId}_assignment", DefaultAssignment)
        }
        // If the config answers "discover", the result is discover; any other answer or a null
        // config gives home; a timeout or a non-cancellation exception falls back to the cached
        // value, which defaults to home.
        val assignment = try {
            withTimeoutOrNull(ConfigTimeout) {
                if (configGateway.queryAbConfig(0)?.newUserFirstScreen == DiscoverAssignment) {
                    DiscoverAssignment
                } else {
                    DefaultAssignment
                }
            } ?: cachedAssignment
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            cachedAssignment
        }

        coroutineContext.ensureActive()
        // A newer initialize call or a gateway user or token change during suspension makes this
        // result stale, so it is dropped before being cached.
        if (
            ownerId != userId ||
            ownerToken != token ||
            userGateway.token != token ||
            userGateway.getUserId() != userId
        ) {
            return
        }

        withContext(dispatchers.io) {
            storage.putString("${userId}_assignment", assignment)
        }

        coroutineContext.ensureActive()
        // Checked again because the storage write suspended.
        if (ownerId != userId || ownerToken != token || userGateway.token != token) return
        val destination = if (assignment == DiscoverAssignment) {
            BottomNavItem.Discover()
        } else {
            BottomNavItem.Home()
        }
        // An explicit choice made via select wins over the computed landing tab.
        if (!explicitlySelected) {
            _selectedTab.value = destination
        }
        _firstScreen.value = destination
    }

    private companion object {
        const val DefaultAssignment = "home"
        const val DiscoverAssignment = "discover"
        val ConfigTimeout = 3.seconds
    }
}
