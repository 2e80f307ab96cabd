/*
 * Forwards each IaaSessionApi call unchanged to the Retrofit Api and returns its ApiResponse as
 * is, adding only the isProductionApi flag.
 */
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
 * createIaaSessionApi sets isProductionApi true only when the base URL string exactly equals the
 * production host, so even a trailing slash makes it false.
 */
internal class CapturedIaaSessionApi(
    private val api: Api,
    override val isProductionApi: Boolean,
) : IaaSessionApi {
    override suspend fun canWatchIaaAd(request: IaaCanWatchAdRequest): ApiResponse<IaaCanWatchAdVO> =
        api.canWatchIaaAd(request)

    override suspend fun generateIaaId(request: IaaGenerateIdRequest): ApiResponse<IaaGenerateIdVO> =
        api.generateIaaId(request)

    override suspend fun getIaaWatchStatus(iaaId: String): ApiResponse<IaaWatchStatusVO> =
        api.getIaaWatchStatus(iaaId)

    /**
     * The wire request is passed through without conversion; callers build the wire form
     * themselves.
     */
    override suspend fun reportWatched(request: IaaReportWatchedWireRequest): ApiResponse<IaaReportWatchedVO> =
        api.reportWatched(request)

    override suspend fun getSendMsgPermit(): ApiResponse<NetworkSendMsgPermit> =
        api.getSendMsgPermit()

    /**
     * The Unit body means only the ApiResponse wrapper carries the outcome.
     */
    override suspend fun skipChatRewarded(): ApiResponse<Unit> =
        api.skipChatRewarded()
}
