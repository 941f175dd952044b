/*
 * Carries one skill request as three integers: an action code from the constants below, a tree
 * index and a value. The codec writes them as varints in that order and reads them back into a new
 * record.
 */
package com.example.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SkillActionPayload(int action, int tree, int value) implements CustomPacketPayload {
    /**
     * Action codes are plain ints, so any other number also decodes without error; a new code must
     * not reuse one of these seven values.
     */
    public static final int REQUEST_SYNC = 0;
    public static final int PURCHASE = 1;
    public static final int REFUND = 2;
    public static final int RESET = 3;
    public static final int SET_MINING_MODE = 4;
    public static final int SET_MINING_GRID = 5;
    public static final int SET_ARCHERY_MODE = 6;

    public static final CustomPacketPayload.Type<SkillActionPayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("modid", "skill_action"));

    /**
     * The argument order fixes the wire order (action, tree, value), each as a VarInt, so values 0
     * to 127 take one byte and negatives take five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SkillActionPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.cast(), SkillActionPayload::action,
            ByteBufCodecs.VAR_INT.cast(), SkillActionPayload::tree,
            ByteBufCodecs.VAR_INT.cast(), SkillActionPayload::value,
            SkillActionPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
