// Stand-in for NeoForge: the mod annotation.
package net.neoforged.fml.common

@Target(AnnotationTarget.CLASS)
annotation class Mod(val value: String)
