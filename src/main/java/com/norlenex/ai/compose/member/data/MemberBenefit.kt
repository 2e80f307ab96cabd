/*
 * Describes one benefit row: title and optional description resources, an icon, its type (which
 * fixes its group), styled parameters and display flags. Because parameters is an array, the
 * generated data-class equality would compare it by reference, so equals and hashCode are written
 * by hand to match on its contents.
 */
package com.norlenex.ai.compose.member.data

import androidx.compose.ui.graphics.vector.ImageVector
import com.norlenex.ai.comp.string.StyledStringResourceParamModel

data class MemberBenefit(
    val titleResId: Int,
    val descResId: Int? = null,
    val imageVector: ImageVector,
    val needCoinInlineMap: Boolean = false,
    val type: MemberBenefitType,
    val parameters: Array<StyledStringResourceParamModel> = emptyArray(),
    val isHighlighted: Boolean = false,
    val isFreePlanAvailable: Boolean = false,
) {
    // Arrays are compared by content rather than by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This check also rejects null, because other?.javaClass is then null and cannot equal
        // javaClass.
        if (javaClass != other?.javaClass) return false

        // The cast cannot fail here, since the class check above has passed.
        other as MemberBenefit

        if (titleResId != other.titleResId) return false
        if (descResId != other.descResId) return false
        if (needCoinInlineMap != other.needCoinInlineMap) return false
        if (isHighlighted != other.isHighlighted) return false
        if (isFreePlanAvailable != other.isFreePlanAvailable) return false
        if (imageVector != other.imageVector) return false
        if (type != other.type) return false
        if (!parameters.contentEquals(other.parameters)) return false

        return true
    }

    /**
     * Must agree with equals. It hashes the same eight fields, and hashes parameters by content,
     * not by reference.
     */
    override fun hashCode(): Int {
        var result = titleResId
        // A null descResId hashes like a real 0, which is allowed because equals still tells them
        // apart.
        result = 31 * result + (descResId ?: 0)
        result = 31 * result + needCoinInlineMap.hashCode()
        result = 31 * result + isHighlighted.hashCode()
        result = 31 * result + isFreePlanAvailable.hashCode()
        result = 31 * result + imageVector.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + parameters.contentHashCode()
        return result
    }
}
