// Stand-in for Mojang's DataFixerUpper: Either, one of two values, compared by value.
package com.mojang.datafixers.util

@Suppress("UNCHECKED_CAST")
class Either<L, R> private constructor(private val p: Pair<Boolean, Any?>) {
    /**
     * Takes Kotlin function types in this stub, where DataFixerUpper's map takes
     * java.util.function.Function.
     */
    fun <T> map(l: (L) -> T, r: (R) -> T) = if (p.first) l(p.second as L) else r(p.second as R)
    override fun equals(other: Any?) = other is Either<*, *> && other.p == p
    override fun hashCode() = p.hashCode()
    override fun toString() = (if (p.first) "Left[" else "Right[") + p.second + "]"

    companion object {
        fun <L, R> left(v: L) = Either<L, R>(true to v)
        fun <L, R> right(v: R) = Either<L, R>(false to v)
    }
}
