package com.norlenex.ai.network

import com.norlenex.ai.network.model.ApiResponse
import com.norlenex.ai.network.model.chat.NetworkSendMsgPermit
import com.norlenex.ai.network.model.iaa.IaaCanWatchAdRequest
import com.norlenex.ai.network.model.iaa.IaaCanWatchAdVO
import com.norlenex.ai.network.model.iaa.IaaGenerateIdRequest
import com.norlenex.ai.network.model.iaa.IaaGenerateIdVO
import com.norlenex.ai.network.model.iaa.IaaReportWatchedVO
import com.norlenex.ai.network.model.iaa.IaaReportWatchedWireRequest
import com.norlenex.ai.network.model.iaa.IaaWatchStatusVO

/**
 * Calls around an Iaa watch: checking eligibility, generating an id, reading status by that id,
 * and reporting it watched.
 */
interface IaaSessionApi {
    /**
     * Lets callers tell which backend these calls reach without inspecting a URL.
     */
    val isProductionApi: Boolean

    suspend fun canWatchIaaAd(request: IaaCanWatchAdRequest): ApiResponse<IaaCanWatchAdVO>

    suspend fun generateIaaId(request: IaaGenerateIdRequest): ApiResponse<IaaGenerateIdVO>

    suspend fun getIaaWatchStatus(iaaId: String): ApiResponse<IaaWatchStatusVO>

    suspend fun reportWatched(request: IaaReportWatchedWireRequest): ApiResponse<IaaReportWatchedVO>

    suspend fun getSendMsgPermit(): ApiResponse<NetworkSendMsgPermit>

    suspend fun skipChatRewarded(): ApiResponse<Unit>
}
