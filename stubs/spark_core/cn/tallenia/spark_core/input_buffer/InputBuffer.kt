// Stand-in for the spark_core library: buffered inputs that expire.
package cn.tallenia.spark_core.input_buffer

data class InputEvent(val name: String, val expireTicks: Int, val timestamp: Int)
class InputBuffer {
    private val queue = ArrayDeque<InputEvent>()
    fun push(event: InputEvent) = queue.addLast(event)
    fun poll(now: Int): InputEvent? {
        queue.removeAll { now - it.timestamp > it.expireTicks }
        return queue.removeFirstOrNull()
    }
}
