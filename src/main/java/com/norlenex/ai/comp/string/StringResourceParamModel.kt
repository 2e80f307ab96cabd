/*
 * Pairs a placeholder name with a value; the token is the name in braces and the text is
 * value.toString().
 */
package com.norlenex.ai.comp.string

data class StringResourceParamModel(
    val param:String,
    val value:Any
){
    val paramInString:String get() = "{${param}}"
    val valueInString:String get() = value.toString()
}

fun String.toParamModel(value: Any):StringResourceParamModel = StringResourceParamModel(this,value)
