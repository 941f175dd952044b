// Stand-in for Minecraft's tag-backed saved data: the values are kept in a JSON object.
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Optional;

/**
 * Keeps saved ints and int arrays in the given JSON object; a missing or mistyped key reads as
 * empty.
 */
public final class JsonValueStore implements ValueInput, ValueOutput {
    private final JsonObject data;

    public JsonValueStore(JsonObject data) {
        this.data = data;
    }

    public JsonObject data() {
        return data;
    }

    @Override
    public void putInt(String key, int value) {
        data.addProperty(key, value);
    }

    @Override
    public void putIntArray(String key, int[] value) {
        JsonArray array = new JsonArray();
        for (int element : value) array.add(element);
        data.add(key, array);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        JsonElement value = data.get(key);
        return value instanceof JsonPrimitive primitive && primitive.isNumber() ? Optional.of(primitive.getAsInt()) : Optional.empty();
    }

    @Override
    public Optional<int[]> getIntArray(String key) {
        if (!(data.get(key) instanceof JsonArray array)) return Optional.empty();
        int[] values = new int[array.size()];
        for (int i = 0; i < values.length; i++) values[i] = array.get(i).getAsInt();
        return Optional.of(values);
    }
}
