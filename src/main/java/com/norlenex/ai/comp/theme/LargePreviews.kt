/*
 * Annotation class that declares no parameters or members.
 */
package com.norlenex.ai.comp.theme

annotation class LargePreviews
