// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("minecraft", "overworld"));
    private static final Direction[][] FACES = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<GameEventRecord> gameEvents = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    protected final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities;
    private final ResourceKey<Level> dimension;
    protected long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this(clientSide, dimension, null);
    }

    protected Level(boolean clientSide, ResourceKey<Level> dimension, Level shareWorldWith) {
        f_46443_ = clientSide;
        this.dimension = dimension;
        blocks = shareWorldWith == null ? new HashMap<>() : shareWorldWith.blocks;
        entities = shareWorldWith == null ? new ArrayList<>() : shareWorldWith.entities;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long getGameTime() {
        return m_46467_();
    }

    public int m_141937_() {
        return -64;
    }

    /**
     * The range from -64 up to 320 is fixed here; Minecraft takes it from the dimension's type.
     */
    public boolean m_46805_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < 320;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Runs no neighbour updates and returns true even outside the build range, where Minecraft
     * returns false.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos.immutable(), state);
        }
        return true;
    }

    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    public LevelEntityGetter<Entity> getEntities() {
        return this::loadedEntities;
    }

    protected List<Entity> loadedEntities() {
        return entities.stream().filter(e -> !e.m_213877_()).toList();
    }

    public Entity getEntity(int id) {
        return loadedEntities().stream().filter(e -> e.getId() == id).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return loadedEntities().stream().filter(type::isInstance).map(type::cast).filter(e -> e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }

    /**
     * Tests only whether each whole block's collision shape is empty, so partial shapes are never
     * hit precisely, and the fluid mode is ignored.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double[] s = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - s[0], to.f_82480_ - s[1], to.f_82481_ - s[2]};
        double[] next = new double[3], delta = new double[3];
        int[] p = new int[3];
        for (int i = 0; i < 3; i++) {
            p[i] = (int) Math.floor(s[i]);
            delta[i] = d[i] == 0 ? Double.MAX_VALUE : 1 / Math.abs(d[i]);
            next[i] = d[i] == 0 ? Double.MAX_VALUE : (d[i] > 0 ? p[i] + 1 - s[i] : s[i] - p[i]) * delta[i];
        }
        Direction face = Direction.UP;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (double t = 0; t <= 1; ) {
            if (!m_8055_(pos.m_122178_(p[0], p[1], p[2])).m_60812_(this, pos).m_83281_()) {
                return new BlockHitResult(new Vec3(s[0] + d[0] * t, s[1] + d[1] * t, s[2] + d[2] * t), face, pos.immutable(), false);
            }
            int i = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[i];
            next[i] += delta[i];
            p[i] += d[i] > 0 ? 1 : -1;
            face = FACES[i][d[i] > 0 ? 0 : 1];
        }
        return BlockHitResult.miss(to, face, BlockPos.containing(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    /**
     * Breaks no blocks and ignores the interaction mode; damage has no exposure factor, so walls
     * give no shelter, unlike Minecraft. With radius 4, reach is 8, and an entity at the centre
     * takes (1+1)/2*7*8+1 = 57.
     */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(source, x, y, z, radius);
        explosions.add(explosion);
        Vec3 center = new Vec3(x, y, z);
        double reach = radius * 2.0;
        for (Entity e : loadedEntities()) {
            double impact = 1 - Math.sqrt(e.distanceToSqr(center)) / reach;
            if (e != source && impact >= 0) {
                e.m_6469_(damageSources().explosion(source), (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
            }
        }
        return explosion;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    /**
     * Only records the sound; the excluded player is ignored, while Minecraft skips that player.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, source, x, y, z, volume, pitch));
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        sounds.add(new Sound(sound, source, x, y, z, volume, pitch));
    }

    public void m_142346_(Entity entity, GameEvent event, BlockPos pos) {
        gameEvents.add(new GameEventRecord(entity, event, pos));
    }

    public record Sound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    public record GameEventRecord(Entity entity, GameEvent event, BlockPos pos) {
    }

    public enum ExplosionInteraction { NONE, TNT }
}
