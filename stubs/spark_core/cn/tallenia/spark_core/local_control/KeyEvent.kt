// Stand-in for the spark_core library: key events.
package cn.tallenia.spark_core.local_control

import net.minecraft.client.KeyMapping

enum class KeyEvent { PRESS_ONCE }
fun KeyMapping.onEvent(event: KeyEvent, action: () -> Boolean) = event == KeyEvent.PRESS_ONCE && consumeClick() && action()
