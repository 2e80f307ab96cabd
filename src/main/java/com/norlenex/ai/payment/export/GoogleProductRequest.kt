/*
 * Marker interface implemented by the one-time and subscription request types.
 */
package com.norlenex.ai.payment.export

interface GoogleProductRequest
