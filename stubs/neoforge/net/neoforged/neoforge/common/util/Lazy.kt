// Stand-in for NeoForge: lazy supplier.
package net.neoforged.neoforge.common.util

import java.util.function.Supplier

class Lazy<T> private constructor(supplier: Supplier<T>) : Supplier<T> {
    private val value by lazy { supplier.get() }
    override fun get(): T = value
    companion object {
        fun <T> of(supplier: Supplier<T>) = Lazy(supplier)
    }
}
