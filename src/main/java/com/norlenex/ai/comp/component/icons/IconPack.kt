/*
 * Empty singleton object that serves as the receiver for icon extension properties such as
 * AddBackground.
 */
package com.norlenex.ai.comp.component.icons

object IconPack
