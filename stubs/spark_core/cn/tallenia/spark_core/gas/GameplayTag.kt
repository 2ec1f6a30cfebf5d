// Stand-in for the spark_core library: hierarchical gameplay tags and their container.
package cn.tallenia.spark_core.gas

import com.mojang.serialization.Codec

data class GameplayTag(val name: String) {
    /** True for the query itself and any tag below it (A matches A and A.x). */
    fun matches(query: GameplayTag) = name == query.name || name.startsWith(query.name + ".")
    override fun toString() = name
}

fun String.toGameplayTag() = GameplayTag(this)

class GameplayTagContainer(val tags: MutableSet<GameplayTag> = mutableSetOf()) {
    fun add(tag: GameplayTag) = tags.add(tag)
    fun remove(tag: GameplayTag) = tags.remove(tag)
    fun has(tag: GameplayTag) = tags.any { it.matches(tag) }
    operator fun plusAssign(tag: GameplayTag) { tags.add(tag) }
    operator fun minusAssign(tag: GameplayTag) { tags.remove(tag) }
    override fun toString() = tags.map { it.name }.sorted().toString()

    companion object {
        val CODEC: Codec<GameplayTagContainer> = Codec.STRING.listOf().xmap(
            { l -> GameplayTagContainer(l.mapTo(linkedSetOf()) { it.toGameplayTag() }) }, { c -> c.tags.map { it.name } })
    }
}
