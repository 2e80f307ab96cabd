/*
 * Persists impression counters and fired signals per hashed identity key.
 */
package com.norlenex.ai

interface IaaValueEventStateStore {
    fun load(identityKey: String): IaaValueIdentityState
    fun save(identityKey: String, state: IaaValueIdentityState)
}
