/*
 * Holds the state for the daily bonus and mission screen. Init starts three independent coroutine
 * loads: daily bonus records, the mission list and the festival config. Each load writes into
 * private MutableStateFlows that the UI reads through read-only StateFlows. The claim methods
 * reset claimResult to null, call the API, publish success or failure, and on success re-run loads
 * and ask userGateway to refresh the coin balance. The loads run concurrently, so the order in
 * which the flows update is not fixed.
 */
package com.norlenex.ai.compose.coin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.coin.mapper.MissionMapper
import com.norlenex.ai.compose.coin.model.DailyBonusRecord
import com.norlenex.ai.compose.coin.model.MissionTask
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.festival.XmasConfig
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.coin.DailyBonusActionType
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString

class DailyTaskViewModel(
    private val userGateway: UserGateway,
    private val configGateway: ConfigGateway,
) : ViewModel() {

    // 普通用户的每日奖励领取记录
    private val _ordinaryDailyCoinsRecords = MutableStateFlow<List<DailyBonusRecord>>(emptyList())
    /**
     * Empty until the first successful load, and reset to empty when a load fails.
     */
    val ordinaryDailyCoinsRecords: StateFlow<List<DailyBonusRecord>> = _ordinaryDailyCoinsRecords.asStateFlow()

    // VIP 用户的每日奖励领取记录
    private val _vipDailyCoinsRecords = MutableStateFlow<List<DailyBonusRecord>>(emptyList())
    val vipDailyCoinsRecords: StateFlow<List<DailyBonusRecord>> = _vipDailyCoinsRecords.asStateFlow()

    // 今日领取的时间段索引（直接使用API返回的值）
    private val _todayIndex = MutableStateFlow(0)
    /**
     * Starts at 0 and is left unchanged when a load fails, so it can keep the last loaded index
     * while the record lists are cleared.
     */
    val todayIndex: StateFlow<Int> = _todayIndex.asStateFlow()

    // 任务列表
    private val _missionTasks = MutableStateFlow<List<MissionTask>>(emptyList())
    /**
     * Empty until loaded; after a failed load it holds MissionMapper's default tasks rather than
     * staying empty.
     */
    val missionTasks: StateFlow<List<MissionTask>> = _missionTasks.asStateFlow()

    // 领取奖励结果
    private val _claimResult = MutableStateFlow<Result<Unit>?>(null)
    /**
     * null means no outcome yet for the current claim; because each claim sets null before its
     * request, a repeated success can show up as a change again.
     */
    val claimResult: StateFlow<Result<Unit>?> = _claimResult.asStateFlow()

    /**
     * Its value carries no meaning beyond changing: each increment makes isXmasEvent re-run its
     * map block and re-read the saved configs.
     */
    private val xmasConfigRefresh = MutableStateFlow(0)

    /**
     * Reads the locally saved configs, and again each time loadXmasConfig saves configs. It stays
     * false until first collected, because sharing starts lazily.
     */
    val isXmasEvent = xmasConfigRefresh.map {
        // Each saved entry is decoded on its own; runCatching turns a decode failure, or a null
        // entry hitting !!, into null, so one bad entry does not fail the flow.
        val configs = configGateway.getConfigs(ConfigConstants.TypeXmasConfig).map {
            runCatching {
                globalJson.decodeFromString<XmasConfig>(it!!.jsonString)
            }.getOrNull()
        }
        // The first entry that decodes wins; for example [undecodable, switchOn=true,
        // switchOn=false] gives true, and a list with no decodable entry gives false.
        val xmas = configs.firstOrNull { it != null }
        xmas?.switchOn ?: false
    }.stateIn(viewModelScope, started = SharingStarted.Lazily, initialValue = false)

    /**
     * 加载每日奖励数据
     */
    private fun loadDailyTaskData() {
        viewModelScope.launch {
            runCatching {
                // Any exception goes to onFailure, while a null result reaches onSuccess and
                // returns early, leaving all three flows unchanged.
                ApiService.getInstance().getDailyBonus().getDataAssertNoErrors()
            }.onSuccess { response ->
                if (response == null) return@onSuccess
                // 普通用户的领取记录
                _ordinaryDailyCoinsRecords.value = response.ordinaryDailyCoinsRecordList.map { record ->
                    DailyBonusRecord(
                        coinsAmount = record.coinsAmount,
                        isSigned = record.isSigned,
                        period = record.period
                    )
                }
                // VIP 用户的领取记录
                _vipDailyCoinsRecords.value = response.vipDailyCoinsRecordList.map { record ->
                    DailyBonusRecord(
                        coinsAmount = record.coinsAmount,
                        isSigned = record.isSigned,
                        period = record.period
                    )
                }
                // 直接使用API返回的index
                _todayIndex.value = response.index
                AppLogger.d("DailyTaskViewModel") { "Daily bonus data loaded" }
            }.onFailure { e ->
                AppLogger.e("DailyTaskViewModel", e) { "Failed to load daily bonus data" }
                // Only the record lists are cleared; todayIndex keeps its previous value.
                _ordinaryDailyCoinsRecords.value = emptyList()
                _vipDailyCoinsRecords.value = emptyList()
            }
        }
    }

    /**
     * 加载任务列表
     */
    private fun loadMissionTasks() {
        viewModelScope.launch {
            runCatching {
                // A null mission list leaves the current tasks untouched, whereas a failure
                // substitutes the default tasks.
                ApiService.getInstance().getMissionList().getDataAssertNoErrors()
            }.onSuccess { response ->
                if (response == null) return@onSuccess
                val tasks = MissionMapper.toMissionTasks(response)
                _missionTasks.value = tasks
                AppLogger.d("DailyTaskViewModel") { "Mission tasks loaded: ${tasks.size} tasks" }
            }.onFailure { e ->
                AppLogger.e("DailyTaskViewModel", e) { "Failed to load mission tasks" }
                // 失败时也提供默认任务
                _missionTasks.value = MissionMapper.createDefaultMissionTasks()
            }
        }
    }

    /**
     * 加载圣诞活动配置
     */
    private fun loadXmasConfig() {
        viewModelScope.launch {
            configGateway.queryAndSaveConfigs(ConfigConstants.TypeXmasConfig)
            // Incremented only after the save call returns, so the re-read in isXmasEvent sees the
            // newly saved configs; if queryAndSaveConfigs throws, the increment is skipped and the
            // flag keeps its old value.
            xmasConfigRefresh.value++
        }
    }

    /**
     * 领取每日奖励
     */
    fun claimRegularReward() {
        viewModelScope.launch {
            // Cleared first so observers can tell a new attempt apart from the previous outcome.
            _claimResult.value = null
            runCatching {
                ApiService.getInstance()
                    .dailyCoinsSignin(DailyBonusActionType.CLAIM_CREDITS)
                    .getDataAssertNoErrors()
            }.onSuccess {
                // Success is published before the refreshes; loadDailyTaskData and
                // loadMissionTasks launch their own coroutines and return at once, so the new data
                // may arrive after observers react.
                _claimResult.value = Result.success(Unit)
                // 刷新数据
                loadDailyTaskData()
                loadMissionTasks()
                // Called in this claim's coroutine while the two loads run in theirs, so the
                // balance refresh overlaps them.
                userGateway.queryAndSaveCoin()
                AppLogger.d("DailyTaskViewModel") { "Regular reward claimed" }
            }.onFailure { e ->
                _claimResult.value = Result.failure(e)
                AppLogger.e("DailyTaskViewModel", e) { "Error claiming regular reward" }
            }
        }
    }

    /**
     * 领取任务奖励
     */
    fun claimMission(missionCode: Int) {
        viewModelScope.launch {
            _claimResult.value = null
            runCatching {
                ApiService.getInstance()
                    .claimMission(missionCode)
                    .getDataAssertNoErrors()
            }.onSuccess {
                _claimResult.value = Result.success(Unit)
                //刷新数据
                loadMissionTasks()
                userGateway.queryAndSaveCoin()
                AppLogger.d("DailyTaskViewModel") { "Mission $missionCode claimed successfully" }
            }.onFailure { e ->
                _claimResult.value = Result.failure(e)
                AppLogger.e("DailyTaskViewModel", e) { "Error claiming mission $missionCode" }
            }
        }
    }

    /**
     * 刷新任务列表和金币
     */
    fun refreshMissionTasksAndCoin() {
        loadMissionTasks()
        // loadMissionTasks launches its own coroutine, so this coin refresh runs alongside it
        // rather than after it.
        viewModelScope.launch { userGateway.queryAndSaveCoin() }
    }

    /**
     * 用户 Flow，供外部监听
     */
    val userFlow: Flow<UserModel?> = userGateway.userFlow

    /**
     * 金币余额 Flow，供外部监听
     */
    val coinFlow: Flow<Long?> = userGateway.coinFlow

    /**
     * Placed after every property so all flows exist before any load starts; moving it above them
     * could let a load touch a field that is not yet initialized.
     */
    init {
        loadDailyTaskData()
        loadMissionTasks()
        loadXmasConfig()
    }
}
