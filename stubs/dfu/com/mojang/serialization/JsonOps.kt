// Stand-in for Mojang's DataFixerUpper: JsonOps, a token for the only format (Gson JSON).
package com.mojang.serialization

object JsonOps { val INSTANCE = this }
