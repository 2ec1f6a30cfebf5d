/*
 * Runs the action at most once while the condition holds, until reset clears the flag.
 */
package cn.tallenia.spirit_of_fight.util

class OneTimeTrigger(
    val condition: () -> Boolean,
    val action: () -> Unit
) {
    var triggered = false

    fun trigger() {
        if (condition() && !triggered) {
            triggered = true
            action()
        }
    }

    fun reset() {
        triggered = false
    }
}
