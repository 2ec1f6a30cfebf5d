/*
 * Holds a register entry point that Java code can call as a static method.
 */
package cn.tallenia.spirit_of_fight.registry.common

object SOFDataComponents {

    @JvmStatic
    fun register() {
    }

}
