/*
 * Wraps a banner coordinator so that each attach runs under its own Attachment, which carries a
 * revision number and a job. Every attach, detach, invalidate and close raises the revision and
 * cancels the previous Attachment's job. The repository handed to the coordinator is intercepted,
 * so scene refreshes made by a stale attachment throw CancellationException. When the banner scene
 * is refreshed, the result is published as a ChatBannerAdDecision. Callers pass the revision they
 * saw to canRequestChatAds, which rejects any revision that has moved on.
 */
package com.norlenex.ai.compose.chat.component

import android.view.ViewGroup
import com.lorverel.ai.middleware.iaa.IaaBannerAdCoordinator
import com.lorverel.ai.middleware.iaa.IaaBannerAdState
import com.lorverel.ai.middleware.iaa.IaaRepository
import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.IaaSceneStatus
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class ChatBannerAdHost(
    repository: IaaRepository,
    createCoordinator: (IaaRepository) -> IaaBannerAdCoordinator,
) : IaaBannerAdCoordinator {
    /**
     * Guards closed, attachment and writes to the decision flow, so they always change together.
     */
    private val lock = Any()
    /**
     * Starts at revision 0 with chat ads disallowed.
     */
    private val mutableChatAdDecision = MutableStateFlow(ChatBannerAdDecision(0, false))
    val chatAdDecision: StateFlow<ChatBannerAdDecision> = mutableChatAdDecision.asStateFlow()

    private var closed = false
    private var attachment: Attachment? = null
    private val delegate = createCoordinator(
        object : IaaRepository by repository {
            override suspend fun refreshSceneStatus(
                scenes: Set<IaaScene>,
                extraParams: Map<IaaScene, Map<String, String>>,
            ): IaaSceneStatus {
                // Refresh calls made outside an attach context carry no Attachment, so they are
                // cancelled rather than forwarded.
                val owner = currentCoroutineContext()[Attachment]
                    ?: throw CancellationException("Banner attachment is missing")
                currentCoroutineContext().ensureActive()
                synchronized(lock) {
                    requireCurrent(owner)
                    // Clears any earlier true decision for this revision while the refresh is in
                    // flight.
                    if (IaaScene.ChatBanner in scenes) {
                        mutableChatAdDecision.value = ChatBannerAdDecision(owner.revision, false)
                    }
                }

                // Runs outside the lock, so a slow refresh does not block attach, detach or
                // canRequestChatAds.
                val status = repository.refreshSceneStatus(scenes, extraParams)
                currentCoroutineContext().ensureActive()
                // Checks again, because a new attach or a detach may have replaced the owner
                // during the refresh.
                synchronized(lock) {
                    requireCurrent(owner)
                    if (IaaScene.ChatBanner in scenes) {
                        // For example, canShow false gives allowChatAds true, while canShow true
                        // or a missing ChatBanner entry gives false.
                        mutableChatAdDecision.value = ChatBannerAdDecision(
                            owner.revision,
                            status.scenes[IaaScene.ChatBanner]?.canShow == false,
                        )
                    }
                }
                return status
            }
        },
    )
    override val state: StateFlow<IaaBannerAdState>
        get() = delegate.state

    /**
     * Returns true only if the decision still has the caller's revision, allows chat ads, and the
     * live attachment's banner is Hidden. For example, a decision at revision 3 rejects a caller
     * holding revision 2.
     */
    fun canRequestChatAds(expectedRevision: Long): Boolean {
        synchronized(lock) {
            val decision = mutableChatAdDecision.value
            val current = attachment
            return !closed
                && decision.revision == expectedRevision
                && decision.allowChatAds
                && current != null
                && !current.job.isCancelled
                && delegate.state.value == IaaBannerAdState.Hidden
        }
    }

    override suspend fun attach(container: ViewGroup, extraParams: Map<String, String>) {
        // Parents the attachment job to the caller's job, so cancelling the caller also cancels
        // repository work for this attach.
        val parent = currentCoroutineContext()[Job]
        var oldAttachment: Attachment?
        val currentAttachment = synchronized(lock) {
            oldAttachment = attachment
            // For example, revision 4 becomes 5 and chat ads are disallowed until a refresh
            // completes. This happens even when the host is closed.
            val revision = mutableChatAdDecision.value.revision + 1
            mutableChatAdDecision.value = ChatBannerAdDecision(revision, false)
            (if (closed) null else Attachment(revision, Job(parent))).also { attachment = it }
        }
        // The replaced attachment is cancelled outside the lock, so its in-flight refresh fails
        // requireCurrent.
        oldAttachment?.job?.cancel()
        if (currentAttachment == null) return
        try {
            // The attachment travels in the context so repository calls can check it is still current.
            withContext(currentAttachment + currentAttachment.job) {
                delegate.attach(container, extraParams)
            }
        } catch (error: Throwable) {
            // Only the attachment that is still current resets the decision. A newer attach keeps
            // its own revision.
            synchronized(lock) {
                if (attachment == currentAttachment) {
                    mutableChatAdDecision.value = ChatBannerAdDecision(
                        currentAttachment.revision,
                        false,
                    )
                }
            }
            throw error
        } finally {
            // Completes the job on success or failure, so it does not stay pending under the
            // caller's job.
            currentAttachment.job.complete()
        }
    }

    override fun detach() {
        retireAttachment()
        delegate.detach()
    }

    override fun invalidate() {
        retireAttachment()
        delegate.invalidate()
    }

    override fun close() {
        retireAttachment(closeCoordinator = true)
        delegate.close()
    }

    override fun onRemoveAdsShown() {
        delegate.onRemoveAdsShown()
    }

    override fun onRemoveAdsClicked() {
        delegate.onRemoveAdsClicked()
    }

    /**
     * Raising the revision makes any revision that callers already hold fail canRequestChatAds.
     */
    private fun retireAttachment(closeCoordinator: Boolean = false) {
        val oldAttachment = synchronized(lock) {
            if (closeCoordinator) {
                closed = true
            }
            mutableChatAdDecision.value = ChatBannerAdDecision(
                mutableChatAdDecision.value.revision + 1,
                false,
            )
            attachment.also { attachment = null }
        }
        oldAttachment?.job?.cancel()
    }

    private fun requireCurrent(owner: Attachment) {
        // Compares by identity, so a new Attachment replaces an older one even when their fields
        // look alike.
        if (closed || attachment !== owner || !owner.job.isActive) {
            throw CancellationException("Banner attachment is no longer current")
        }
    }

    /**
     * Is a coroutine context element keyed by its companion, which is how refreshSceneStatus finds
     * it.
     */
    private class Attachment(
        val revision: Long,
        val job: CompletableJob,
    ) : AbstractCoroutineContextElement(Attachment) {
        companion object Key : CoroutineContext.Key<Attachment>
    }
}
