/*
 * Acts as the mod entry point: building the class initialises GeckoLib, hands the mod event bus to
 * the item, entity, creative-tab and sound registries, and registers the server config. On a
 * client only, it also attaches game-time listeners to the Forge bus. Networking setup waits for
 * the common-setup event and is queued with enqueueWork. The companion holds the mod id, a shared
 * logger and a helper that puts resource paths under that id.
 */
package ru.rensarix.uncomplicatedfpv

import com.mojang.logging.LogUtils
import net.minecraft.resources.ResourceLocation
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.client.event.InputEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.eventbus.api.EventPriority
import net.minecraftforge.fml.DistExecutor
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent
import org.slf4j.Logger
import ru.rensarix.uncomplicatedfpv.client.DroneInputHandler
import ru.rensarix.uncomplicatedfpv.client.overlay.DroneHudVisibility
import ru.rensarix.uncomplicatedfpv.client.overlay.RebSignalVisualization
import ru.rensarix.uncomplicatedfpv.client.sound.AddonDroneExteriorSoundHandler
import ru.rensarix.uncomplicatedfpv.client.sound.ShahedSoundHandler
import ru.rensarix.uncomplicatedfpv.network.ModNetworking
import ru.rensarix.uncomplicatedfpv.registry.ModCreativeTabs
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes
import ru.rensarix.uncomplicatedfpv.registry.ModItems
import ru.rensarix.uncomplicatedfpv.registry.ModSounds
import software.bernie.geckolib.GeckoLib
import thedarkcolour.kotlinforforge.KotlinModLoadingContext

@Mod(UncomplicatedFpv.MODID)
class UncomplicatedFpv {
    companion object {
        const val MODID = "uncomplicatedfpv"
        @JvmStatic
        val LOGGER: Logger = LogUtils.getLogger()

        private var instance: UncomplicatedFpv? = null

        @JvmStatic
        fun id(path: String): ResourceLocation {
            return ResourceLocation.fromNamespaceAndPath(MODID, path)
        }
    }

    init {
        UncomplicatedFpv.instance = this
        GeckoLib.initialize()
        // commonSetup has to be attached during construction, before the mod bus fires
        // FMLCommonSetupEvent, or ModNetworking.init would never run.
        KotlinModLoadingContext.get().kEventBus.addListener(this::commonSetup)
        val modEventBus = KotlinModLoadingContext.get().kEventBus
        ModItems.register(modEventBus)
        ModEntityTypes.register(modEventBus)
        ModCreativeTabs.register(modEventBus)
        ModSounds.register(modEventBus)
        // This is the first access to Config, so its init block builds SERVER_SPEC right before
        // the spec is registered.
        Config.register()

        // The block runs only on a physical client, so the client-only handler classes below are
        // never loaded on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT) {
            Runnable {
                // ClientSetup's handlers reach the mod bus through its @Mod.EventBusSubscriber
                // annotation; every listener here is a game-time event on the Forge bus.
                MinecraftForge.EVENT_BUS.addListener(DroneHudVisibility::onKeyInput)
                MinecraftForge.EVENT_BUS.addListener(DroneHudVisibility::onRenderGuiOverlayPre)
                MinecraftForge.EVENT_BUS.addListener(DroneHudVisibility::onRenderHand)
                MinecraftForge.EVENT_BUS.addListener(DroneHudVisibility::onClientTick)
                MinecraftForge.EVENT_BUS.addListener(RebSignalVisualization::registerCommands)
                MinecraftForge.EVENT_BUS.addListener(RebSignalVisualization::onRenderLevelStage)
                MinecraftForge.EVENT_BUS.addListener(AddonDroneExteriorSoundHandler::onClientTick)
                MinecraftForge.EVENT_BUS.addListener(ShahedSoundHandler::onClientTick)
                // HIGHEST priority lets this handler see mouse presses before other listeners, and
                // receiveCanceled true means it still runs when another listener has already
                // cancelled the press.
                MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, InputEvent.MouseButton.Pre::class.java, DroneInputHandler::onMouseButtonPressed)
            }
        }
    }

    fun commonSetup(event: FMLCommonSetupEvent) {
        // enqueueWork defers ModNetworking.init to the main thread rather than the parallel setup
        // thread the event is dispatched on.
        event.enqueueWork { ModNetworking.init() }
        LOGGER.info("Uncomplicated fpv mod started.")
    }
}
