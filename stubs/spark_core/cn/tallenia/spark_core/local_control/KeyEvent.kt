// Stand-in for the spark_core library: key events on key mappings.
package cn.tallenia.spark_core.local_control

import net.minecraft.client.KeyMapping

enum class KeyEvent { PRESS_ONCE }

/** PRESS_ONCE: runs [action] when a counted press can be taken (consumeClick). */
fun KeyMapping.onEvent(event: KeyEvent, action: () -> Boolean) = event == KeyEvent.PRESS_ONCE && consumeClick() && action()
