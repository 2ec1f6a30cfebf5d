// Stand-in for NeoForge: marks a mod's entry class with its mod id.
package net.neoforged.fml.common

@Target(AnnotationTarget.CLASS)
annotation class Mod(val value: String)
