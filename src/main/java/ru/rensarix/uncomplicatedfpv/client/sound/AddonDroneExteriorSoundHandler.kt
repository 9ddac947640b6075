package ru.rensarix.uncomplicatedfpv.client.sound

import com.atsuishio.superbwarfare.init.ModItems
import net.minecraft.client.Minecraft
import net.minecraft.nbt.CompoundTag
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.api.distmarker.OnlyIn
import net.minecraftforge.event.TickEvent
import net.minecraftforge.eventbus.api.SubscribeEvent
import ru.rensarix.uncomplicatedfpv.entity.AddonDroneEntity
import java.util.UUID

@OnlyIn(Dist.CLIENT)
object AddonDroneExteriorSoundHandler {

    /**
     * One sound per drone UUID, so a drone never gets two engine loops.
     */
    private val sounds = LinkedHashMap<UUID, AddonDroneExteriorSoundInstance>()

    @JvmStatic
    @SubscribeEvent
    fun onClientTick(event: TickEvent.ClientTickEvent) {
        // Runs once per client tick, after the tick's own work.
        if (event.phase != TickEvent.Phase.END) return

        val mc = Minecraft.getInstance()
        val level = mc.level
        if (level == null || mc.isPaused) {
            // Stop and drop all sounds while there is no world or the game is paused.
            for (sound in sounds.values) {
                sound.forceStop()
            }
            sounds.clear()
            return
        }

        val seen = LinkedHashSet<UUID>()
        val gameTick = level.gameTime

        for (entity in level.entitiesForRendering()) {
            val drone = entity as? AddonDroneEntity ?: continue

            if (!shouldPlayFor(mc, drone)) {
                // The entry stays while the instance fades, so a drone that takes off again within
                // the fade keeps its one loop; the sweep below drops the entry once it has stopped.
                sounds[drone.uuid]?.requestFadeOut()
                continue
            }

            seen.add(drone.uuid)
            // The sound is handed to the sound manager only when it is first created; later ticks
            // just refresh it.
            val soundInstance = sounds.getOrPut(drone.uuid) {
                AddonDroneExteriorSoundInstance(drone).also { mc.soundManager.play(it) }
            }
            soundInstance.update(gameTick)
        }

        val iterator = sounds.entries.iterator()
        while (iterator.hasNext()) {
            val (droneId, sound) = iterator.next()
            // A drone missing this tick only starts fading; its entry stays until stopped, so if
            // the drone reappears first, update() cancels the fade on the same instance.
            if (!seen.contains(droneId) || sound.isStopped) {
                sound.requestFadeOut()
                if (sound.isStopped) {
                    iterator.remove()
                }
            }
        }
    }

    private fun shouldPlayFor(mc: Minecraft, drone: AddonDroneEntity): Boolean {
        if (drone.isRemoved || !drone.isAlive || drone.onGround()) return false

        // Without a player or a linked, in-use monitor there is no viewed drone to exclude.
        val player = mc.player ?: return true
        val mainHand = player.mainHandItem
        if (!mainHand.`is`(ModItems.MONITOR.get())) return true

        val tag: CompoundTag = mainHand.tag ?: return true
        if (!tag.getBoolean("Linked") || !tag.getBoolean("Using")) return true

        // No exterior sound for the drone currently viewed through the held monitor.
        return tag.getString("LinkedDrone") != drone.stringUUID
    }
}
