// Stand-in for Mojang's DataFixerUpper: Function3, 4 and 6.
package com.mojang.datafixers.util

/**
 * Only apply here; DataFixerUpper's versions also offer currying helpers.
 */
fun interface Function3<T1, T2, T3, R> { fun apply(a: T1, b: T2, c: T3): R }
fun interface Function4<T1, T2, T3, T4, R> { fun apply(a: T1, b: T2, c: T3, d: T4): R }
fun interface Function6<T1, T2, T3, T4, T5, T6, R> { fun apply(a: T1, b: T2, c: T3, d: T4, e: T5, f: T6): R }
