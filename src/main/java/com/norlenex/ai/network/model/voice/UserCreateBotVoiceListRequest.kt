/*
 * Declares a single stateless object with no properties and no serialization annotation.
 */
package com.norlenex.ai.network.model.voice

object UserCreateBotVoiceListRequest
