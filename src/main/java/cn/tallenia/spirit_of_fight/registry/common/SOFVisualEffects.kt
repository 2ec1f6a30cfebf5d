/*
 * Holds one shared LockOnRenderer, created when the object is first initialized; register has an
 * empty body.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spirit_of_fight.lock_on.LockOnRenderer

object SOFVisualEffects {
    @JvmStatic
    val LOCK_ON: LockOnRenderer = LockOnRenderer()

    @JvmStatic
    fun register() {
    }
}
