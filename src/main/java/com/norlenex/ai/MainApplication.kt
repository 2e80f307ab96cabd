package com.norlenex.ai

import com.norlenex.ai.mobile.di.module
import java.io.File
import org.koin.core.module.Module

fun createIaaValueEventStorageModule(
    storageFile: File,
    systemInstallTimes: () -> SystemInstallTimes?,
): Module = module {
    single { NoBackupIaaValueEventStorage(storageFile) }
    // The event storage also serves as the install metadata store
    single<IaaValueInstallMetadataStore> { get<NoBackupIaaValueEventStorage>() }
    // The resolver gets the same single NoBackupIaaValueEventStorage instance through its metadata
    // store binding.
    single { IaaValueInstallStateResolver(get<IaaValueInstallMetadataStore>(), systemInstallTimes) }
}
