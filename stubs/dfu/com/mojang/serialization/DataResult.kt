// Stand-in for Mojang's DataFixerUpper: DataResult, a value or an error message.
@file:Suppress("UNCHECKED_CAST")

package com.mojang.serialization

import java.util.Optional

/**
 * Errors carry no partial result here, unlike DFU's DataResult.
 */
class DataResult<R> private constructor(private val v: Any?, private val msg: String?) {
    val isError get() = msg != null
    fun result() = Optional.ofNullable(v as R?)
    fun error() = Optional.ofNullable(msg)
    fun getOrThrow() = if (isError) throw IllegalStateException(msg) else v as R
    fun <T> map(f: (R) -> T) = flatMap { success(f(it)) }
    fun <T> flatMap(f: (R) -> DataResult<T>) = if (isError) this as DataResult<T> else f(v as R)

    companion object {
        fun <R> success(v: R) = DataResult<R>(v, null)
        // The message supplier is called at once here; DFU keeps the supplier and calls it only
        // when the message is read.
        fun <R> error(msg: () -> String) = DataResult<R>(null, msg())
    }
}

internal fun <T, U> Iterable<T>.traverse(f: (T) -> DataResult<U>): DataResult<List<U>> =
    DataResult.success(map { t -> f(t).also { if (it.isError) return it as DataResult<List<U>> }.getOrThrow() })
