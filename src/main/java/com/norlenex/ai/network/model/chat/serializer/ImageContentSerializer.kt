/*
 * Reads an image field that arrives as a JSON string holding either nested JSON for
 * NetworkImageContentModel, parsed with globalJson, or a plain url. Writing always produces the
 * nested-JSON string form, or null.
 */
package com.norlenex.ai.network.model.chat.serializer

import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.network.model.chat.NetworkImageContentModel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ImageContentSerializer : KSerializer<NetworkImageContentModel?> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ImageContentModel", PrimitiveKind.STRING)

  override fun deserialize(decoder: Decoder): NetworkImageContentModel? {
    // The null mark is checked first, so a JSON null returns null without trying to read a string.
    val objectJson = if (decoder.decodeNotNullMark()) {
      decoder.decodeString()
    } else {
      return null
    }
    // An empty string that fails to parse gives null rather than a model with an empty url.
    return runCatching {
      globalJson.decodeFromString<NetworkImageContentModel>(deserializer = NetworkImageContentModel.serializer(), string = objectJson)
    }.getOrElse {
      // Not a JSON object: treat a non-empty raw string as the image url
      objectJson.takeIf { it.isNotEmpty() }?.let { NetworkImageContentModel(url = it) }
    }
  }

  /**
   * Output re-enters the JSON branch of deserialize, not the url fallback.
   */
  override fun serialize(encoder: Encoder, value: NetworkImageContentModel?) {
    value?.also { imageContent ->
      encoder.encodeString(globalJson.encodeToString(NetworkImageContentModel.serializer(), imageContent))
    } ?: kotlin.run { encoder.encodeNull() }
  }
}
