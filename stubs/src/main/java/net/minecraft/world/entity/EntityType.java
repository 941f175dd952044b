// Stand-in for Minecraft's entity types: name, size, health and how to create one.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_NAME = new LinkedHashMap<>();

    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, 20, 0.6F, 1.8F);
    public static final EntityType<Arrow> ARROW = new EntityType<>("arrow", Arrow::new, 0, 0.5F, 0.5F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", null, 0, 0.25F, 0.25F);
    /**
     * Each type made through mob() creates a plain Mob here, whereas Minecraft gives zombies,
     * skeletons, creepers and the rest their own entity classes.
     */
    public static final EntityType<Mob> ZOMBIE = mob("zombie", 20, 0.6F, 1.95F);
    public static final EntityType<Mob> SKELETON = mob("skeleton", 20, 0.6F, 1.99F);
    public static final EntityType<Mob> SPIDER = mob("spider", 16, 1.4F, 0.9F);
    public static final EntityType<Mob> CREEPER = mob("creeper", 20, 0.6F, 1.7F);
    public static final EntityType<Mob> HUSK = mob("husk", 20, 0.6F, 1.95F);
    public static final EntityType<Mob> DROWNED = mob("drowned", 20, 0.6F, 1.95F);
    public static final EntityType<Mob> STRAY = mob("stray", 20, 0.6F, 1.99F);
    public static final EntityType<Mob> ENDERMAN = mob("enderman", 40, 0.6F, 2.9F);
    public static final EntityType<Mob> RAVAGER = mob("ravager", 100, 1.95F, 2.2F);
    public static final EntityType<Mob> PIGLIN_BRUTE = mob("piglin_brute", 50, 0.6F, 1.95F);
    public static final EntityType<Mob> WITCH = mob("witch", 26, 0.6F, 1.95F);
    public static final EntityType<Mob> VINDICATOR = mob("vindicator", 24, 0.6F, 1.95F);
    public static final EntityType<Mob> EVOKER = mob("evoker", 24, 0.6F, 1.95F);
    public static final EntityType<Mob> COW = mob("cow", 10, 0.9F, 1.4F);
    public static final EntityType<Mob> PIG = mob("pig", 10, 0.9F, 0.9F);
    public static final EntityType<Blaze> BLAZE = new EntityType<>("blaze", Blaze::new, 20, 0.6F, 1.8F);
    public static final EntityType<Ghast> GHAST = new EntityType<>("ghast", Ghast::new, 10, 4.0F, 4.0F);
    public static final EntityType<Phantom> PHANTOM = new EntityType<>("phantom", Phantom::new, 20, 0.9F, 0.5F);

    private final String name;
    private final Factory<T> factory;
    /**
     * Max health is stored on the type in this stub, while Minecraft takes it from the default
     * attributes registered for each type.
     */
    private final float maxHealth;
    private final float width;
    private final float height;

    private EntityType(String name, Factory<T> factory, float maxHealth, float width, float height) {
        this.name = name;
        this.factory = factory;
        this.maxHealth = maxHealth;
        this.width = width;
        this.height = height;
        BY_NAME.put(name, this);
    }

    private static EntityType<Mob> mob(String name, float maxHealth, float width, float height) {
        return new EntityType<>(name, Mob::new, maxHealth, width, height);
    }

    /** The type with this name, or null. */
    public static EntityType<?> byName(String name) {
        return BY_NAME.get(name);
    }

    public T create(Level level) {
        // The player and item types throw here; in Minecraft the item type creates an ItemEntity
        // and the player type's factory gives null.
        if (factory == null) throw new IllegalStateException(name + " is not created by type");
        return factory.create(this, level);
    }

    public String name() {
        return name;
    }

    public float maxHealth() {
        return maxHealth;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    @FunctionalInterface
    private interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
