// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6f, 1.8f).m_20712_("player");
    /**
     * This factory returns null, so this type creates no entity; Minecraft's item type builds an
     * ItemEntity.
     */
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20712_("item");
    private final EntityFactory<T> factory;
    private final float width, height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    // With shouldOffsetY the entity drops from one block above pos by up to one block (two with
    // shouldOffsetYMore) onto the first solid block it meets.
    public T m_20592_(ServerLevel level, ItemStack stack, Player player, BlockPos pos, MobSpawnType spawnType, boolean shouldOffsetY, boolean shouldOffsetYMore) {
        // The stack, player and spawn type are ignored; Minecraft applies the stack's custom name
        // and entity data to the new entity.
        T entity = m_20615_(level);
        if (entity != null) {
            int reach = !shouldOffsetY ? 0 : shouldOffsetYMore ? 2 : 1, dy = Math.min(0, 1 - reach);
            for (int i = 0; i < reach; i++) {
                BlockPos below = new BlockPos(pos.m_123341_(), pos.m_123342_() - i, pos.m_123343_());
                if (!level.m_8055_(below).m_60812_(level, below).m_83281_()) {
                    dy = 1 - i;
                    break;
                }
            }
            entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + dy, pos.m_123343_() + 0.5);
            level.m_7967_(entity);
        }
        return entity;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, width, height);
        }
    }
}
