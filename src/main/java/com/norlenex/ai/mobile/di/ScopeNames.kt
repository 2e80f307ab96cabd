package com.norlenex.ai.mobile.di

// Koin scope name for activity-scoped dependencies.
const val ActivityScope = "Activity"
