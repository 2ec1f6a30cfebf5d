// Stand-in for the spark_core library: buffered player inputs that expire.
package cn.tallenia.spark_core.input_buffer

data class InputEvent(val name: String, val expireTicks: Int, val timestamp: Int)

class InputBuffer {
    private val queue = ArrayDeque<InputEvent>()
    val events: List<InputEvent> get() = queue

    fun push(event: InputEvent) = queue.addLast(event)

    /** Drops events older than their expiry at tick [now], then takes the oldest left. */
    fun poll(now: Int): InputEvent? {
        queue.removeAll { now - it.timestamp > it.expireTicks }
        return queue.removeFirstOrNull()
    }

    fun clear() = queue.clear()
    override fun toString() = queue.joinToString(prefix = "[", postfix = "]") { "${it.name}@${it.timestamp}" }
}
