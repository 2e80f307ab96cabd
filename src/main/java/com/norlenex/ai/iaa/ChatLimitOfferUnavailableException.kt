/*
 * Unchecked exception with a fixed message signalling the chat ad offer is unavailable.
 */
package com.norlenex.ai.iaa

class ChatLimitOfferUnavailableException : RuntimeException("Chat ad offer is unavailable.")
