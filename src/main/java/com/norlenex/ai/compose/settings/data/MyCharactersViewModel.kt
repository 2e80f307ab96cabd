package com.norlenex.ai.compose.settings.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.compose.settings.data.source.MyCharactersDataSource
import com.norlenex.ai.compose.settings.data.storage.CharactersStorage
import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.bot.DeleteUserCharacterRequest

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class MyCharactersViewModel(private val charactersStorage: CharactersStorage) : ViewModel() {

    private var currentSource: MyCharactersDataSource? = null

    private val _refresh = MutableStateFlow(EmitTrigger())

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    val charactersFlow: Flow<PagingData<BotModel>> = _refresh.transformLatest {
        emitAll(
            Pager(
                config = PagingConfig(pageSize = 9, initialLoadSize = 9),
                pagingSourceFactory = {
                    val source = MyCharactersDataSource()
                    currentSource = source
                    source
                },
            ).flow.cachedIn(viewModelScope),
        )
    }

    fun deleteCharacters(botIds: List<String>, callback: ApiCallback<Boolean>) {
        if (botIds.isEmpty()) return
        _error.value = null
        viewModelScope.launch {
            runCatching {
                val response = ApiService.getInstance().deleteUserCharacter(
                    DeleteUserCharacterRequest(botIds),
                )
                response.getDataAssertNoErrors()!!
            }.onSuccess { callback.onSuccess(it) }
                .onFailure { callback.onError(it) }
        }
    }

    fun refresh() {
        _refresh.value = EmitTrigger()
    }

    fun invalidateList() {
        currentSource?.invalidate() ?: refresh()
    }

    fun isDeleteConfirmDoNotRemindEnabled() = charactersStorage.isDeleteConfirmDoNotRemindEnabled()

    fun setDeleteConfirmDoNotRemind(doNotRemind: Boolean) {
        charactersStorage.setDeleteConfirmDoNotRemind(doNotRemind)
    }
}
