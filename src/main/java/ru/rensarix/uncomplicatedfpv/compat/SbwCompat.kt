/*
 * Unlinks a SuperbWarfare monitor item from its drone for a player. It prefers the mod's own
 * static disLink and falls back to editing the stack's tag. The reflective lookup runs once, on
 * first use, and its result is kept for later calls. That includes null when neither class or
 * method is found.
 */
package ru.rensarix.uncomplicatedfpv.compat

import java.lang.reflect.Method

import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack

object SbwCompat {
    // Static disLink(ItemStack, Player) from the first known SuperbWarfare monitor class that is present
    private val monitorDisLinkMethod by lazy {
        val candidateClasses = arrayOf(
            "com.atsuishio.superbwarfare.item.misc.MonitorItem",
            "com.atsuishio.superbwarfare.item.Monitor"
        )

        candidateClasses.asSequence()
            .mapNotNull { className ->
                try {
                    Class.forName(className)
                        .getMethod("disLink", ItemStack::class.java, Player::class.java)
                } catch (_: ReflectiveOperationException) {
                    null
                }
            }
            .firstOrNull()
    }

    fun disLinkMonitor(stack: ItemStack, player: Player) {
        try {
            val method = monitorDisLinkMethod
            if (method != null) {
                // Exceptions thrown inside disLink arrive wrapped as InvocationTargetException,
                // which is a ReflectiveOperationException, so they also lead to the tag reset
                // below.
                method.invoke(null, stack, player)
                return
            }
        } catch (_: ReflectiveOperationException) {
            // Fall back to direct NBT reset.
        }

        // A stack without a tag is left untouched.
        val tag = stack.m_41783_()
        if (tag != null) {
            tag.m_128379_("Linked", false)
            tag.m_128379_("Using", false)
            tag.m_128359_("LinkedDrone", "none")
        }
    }
}
