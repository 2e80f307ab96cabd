/*
 * Holds the scope name shared by getActivityScope and the activityScope module builder.
 */
package com.lorverel.ai.di

const val ActivityScope = "Activity"
