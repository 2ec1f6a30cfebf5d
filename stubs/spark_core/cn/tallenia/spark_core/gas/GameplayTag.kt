// Stand-in for the spark_core library: hierarchical gameplay tags.
package cn.tallenia.spark_core.gas

import com.mojang.serialization.Codec

data class GameplayTag(val name: String) {
    override fun toString() = name
}
fun String.toGameplayTag() = GameplayTag(this)
class GameplayTagContainer(val tags: MutableSet<GameplayTag>) {
    fun add(tag: GameplayTag) = tags.add(tag)
    fun remove(tag: GameplayTag) = tags.remove(tag)
    fun has(tag: GameplayTag) = tags.any { it == tag || it.name.startsWith(tag.name + ".") }
    operator fun plusAssign(tag: GameplayTag) { tags.add(tag) }
    operator fun minusAssign(tag: GameplayTag) { tags.remove(tag) }
    override fun toString() = tags.map { it.name }.sorted().toString()
    companion object {
        val CODEC: Codec<GameplayTagContainer> = Codec.STRING.listOf().xmap({ l -> GameplayTagContainer(l.mapTo(linkedSetOf(), String::toGameplayTag)) }, { c -> c.tags.map { it.name } })
    }
}
