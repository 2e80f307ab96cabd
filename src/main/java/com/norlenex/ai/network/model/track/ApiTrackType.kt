/*
 * Maps each track category to the integer sent as "type" by ApiTrackModel.
 */
package com.norlenex.ai.network.model.track

enum class ApiTrackType(val type: Int) {
    ImageGallery(1),
    Click(2),
    Expose(3),
    DiscoverExpose(4),
}
