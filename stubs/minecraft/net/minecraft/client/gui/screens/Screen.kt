// Stand-in for Minecraft: screens.
package net.minecraft.client.gui.screens

import net.minecraft.network.chat.Component

open class Screen(val title: Component)
