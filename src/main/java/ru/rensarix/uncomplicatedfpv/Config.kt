/*
 * Builds the server config spec once, on first access to Config, by letting ServerConfig add its
 * entries to a builder before build() freezes it, then registers that spec as the mod's SERVER
 * config.
 */
package ru.rensarix.uncomplicatedfpv

import net.minecraftforge.common.ForgeConfigSpec
import net.minecraftforge.fml.ModLoadingContext
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.config.ModConfig
import ru.rensarix.uncomplicatedfpv.config.ServerConfig

@Mod.EventBusSubscriber(modid = UncomplicatedFpv.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
object Config {
    private val serverBuilder = ForgeConfigSpec.Builder()
    @JvmField
    val SERVER_SPEC: ForgeConfigSpec

    init {
        ServerConfig.init(serverBuilder)
        SERVER_SPEC = serverBuilder.build()
    }

    @JvmStatic
    fun register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SERVER_SPEC)
    }
}
