/*
 * Adds per-player skill-tree state to Player for three branches (mining, combat and archery): a
 * level, XP and points for each, an array of node flags per branch, two mode selectors, a
 * grid-display toggle and the voluntadesConsumidas counter. Setters clamp their input, and loading
 * applies the same clamps, so values read from disk keep the ranges that runtime values keep. The
 * save and load hooks run after the player's own code and store everything under keys prefixed
 * "Arbol", with the node arrays packed into bitmask int arrays. Loading falls back to older
 * per-node keys when a packed array is absent, and a separate hook scales the computed
 * block-breaking speed by the mining efficiency bonus.
 */
package com.example.mixin;

import com.example.IPlayerArbol;
import com.example.MiningSkillBonuses;

import java.util.Optional;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerMixin implements IPlayerArbol {
    private int nivelMineria   = 0;
    private int xpMineria      = 0;
    private int puntosMineria  = 0;
    /**
     * Area-mining mode, kept within 0 to 8 by the setter and by the loader; the area-breaking hook
     * in ServerPlayerGameModeMixin does nothing when the selected mode is 0.
     */
    private int modoMinadoArea = 0;
    /**
     * Defaults to true, and loading treats a missing key as 1, so players with no saved value
     * still see the grid.
     */
    private boolean mostrarCuadriculaMinado = true;
    private int nivelCombate   = 0;
    private int xpCombate      = 0;
    private int puntosCombate  = 0;
    private int nivelArqueria  = 0;
    private int xpArqueria     = 0;
    private int puntosArqueria = 0;
    /**
     * Arrow spread mode, only 0 or 1; mode 1 makes shots from ProjectileWeaponItemMixin fan out
     * instead of flying parallel.
     */
    private int modoFlechasArqueria = 0;
    /**
     * All three node arrays have the same length MAX_NODOS, which lets copiarDesde walk them with
     * a single index.
     */
    private final boolean[] nodosMineria  = new boolean[MAX_NODOS];
    private final boolean[] nodosCombate  = new boolean[MAX_NODOS];
    private final boolean[] nodosArqueria = new boolean[MAX_NODOS];
    /**
     * Zero means the totem counts as unused; isTotemUsado and setTotemUsado are a boolean view
     * over this counter.
     */
    private int voluntadesConsumidas = 0;

    @Override public int     getNivelMineria()           { return nivelMineria; }
    /**
     * Negative input is stored as 0, and there is no upper bound; the other level, XP and points
     * setters follow the same rule.
     */
    @Override public void    setNivelMineria(int v)      { nivelMineria = Math.max(0, v); }
    @Override public int     getXpMineria()              { return xpMineria; }
    @Override public void    setXpMineria(int v)         { xpMineria = Math.max(0, v); }
    @Override public int     getPuntosMineria()          { return puntosMineria; }
    @Override public void    setPuntosMineria(int v)     { puntosMineria = Math.max(0, v); }
    /**
     * Out-of-range ids read as false instead of throwing, and the matching setter ignores them, so
     * callers may pass any index.
     */
    @Override public boolean hasNodoMineria(int id)      { return id >= 0 && id < nodosMineria.length && nodosMineria[id]; }
    @Override public void    setNodoMineria(int id, boolean v) { if (id >= 0 && id < nodosMineria.length) nodosMineria[id] = v; }

    @Override public int     getModoMinadoArea()          { return modoMinadoArea; }
    /**
     * Clamped to 0..8: 11 becomes 8 and -3 becomes 0.
     */
    @Override public void    setModoMinadoArea(int modo)  { modoMinadoArea = Math.max(0, Math.min(8, modo)); }
    @Override public boolean isMostrarCuadriculaMinado()  { return mostrarCuadriculaMinado; }
    @Override public void    setMostrarCuadriculaMinado(boolean mostrar) { mostrarCuadriculaMinado = mostrar; }

    @Override public int     getNivelCombate()            { return nivelCombate; }
    @Override public void    setNivelCombate(int v)       { nivelCombate = Math.max(0, v); }
    @Override public int     getXpCombate()               { return xpCombate; }
    @Override public void    setXpCombate(int v)          { xpCombate = Math.max(0, v); }
    @Override public int     getPuntosCombate()           { return puntosCombate; }
    @Override public void    setPuntosCombate(int v)      { puntosCombate = Math.max(0, v); }
    @Override public boolean hasNodoCombate(int id)       { return id >= 0 && id < nodosCombate.length && nodosCombate[id]; }
    @Override public void    setNodoCombate(int id, boolean v) { if (id >= 0 && id < nodosCombate.length) nodosCombate[id] = v; }

    @Override public int     getNivelArqueria()           { return nivelArqueria; }
    @Override public void    setNivelArqueria(int v)      { nivelArqueria = Math.max(0, v); }
    @Override public int     getXpArqueria()              { return xpArqueria; }
    @Override public void    setXpArqueria(int v)         { xpArqueria = Math.max(0, v); }
    @Override public int     getPuntosArqueria()          { return puntosArqueria; }
    @Override public void    setPuntosArqueria(int v)     { puntosArqueria = Math.max(0, v); }
    @Override public boolean hasNodoArqueria(int id)      { return id >= 0 && id < nodosArqueria.length && nodosArqueria[id]; }
    @Override public void    setNodoArqueria(int id, boolean v) { if (id >= 0 && id < nodosArqueria.length) nodosArqueria[id] = v; }
    @Override public int     getModoFlechasArqueria() { return modoFlechasArqueria; }
    /**
     * Clamped to 0..1, so any value above 1 selects mode 1.
     */
    @Override public void    setModoFlechasArqueria(int modo) { modoFlechasArqueria = Math.max(0, Math.min(1, modo)); }

    @Override public boolean isTotemUsado()              { return voluntadesConsumidas > 0; }
    /**
     * Setting true keeps an existing count (3 stays 3) and only raises 0 to 1; setting false
     * resets the count to 0.
     */
    @Override public void    setTotemUsado(boolean v)    { voluntadesConsumidas = v ? Math.max(1, voluntadesConsumidas) : 0; }
    @Override public int     getVoluntadesConsumidas()   { return voluntadesConsumidas; }
    @Override public void    setVoluntadesConsumidas(int cantidad) { voluntadesConsumidas = Math.max(0, cantidad); }

    /**
     * Assigns the source's getter values directly, without passing them through this class's
     * setter clamps.
     */
    @Override
    public void copiarDesde(IPlayerArbol o) {
        this.nivelMineria   = o.getNivelMineria();
        this.xpMineria      = o.getXpMineria();
        this.puntosMineria  = o.getPuntosMineria();
        this.modoMinadoArea = o.getModoMinadoArea();
        this.mostrarCuadriculaMinado = o.isMostrarCuadriculaMinado();
        this.nivelCombate   = o.getNivelCombate();
        this.xpCombate      = o.getXpCombate();
        this.puntosCombate  = o.getPuntosCombate();
        this.nivelArqueria  = o.getNivelArqueria();
        this.xpArqueria     = o.getXpArqueria();
        this.puntosArqueria = o.getPuntosArqueria();
        this.modoFlechasArqueria = o.getModoFlechasArqueria();
        // One index serves all three arrays because they share a length, and id 0 is copied here
        // even though the save and load code skip it.
        for (int i = 0; i < nodosMineria.length; i++) {
            nodosMineria[i]  = o.hasNodoMineria(i);
            nodosCombate[i]  = o.hasNodoCombate(i);
            nodosArqueria[i] = o.hasNodoArqueria(i);
        }
        // Las voluntades consumidas no se copian.
        this.voluntadesConsumidas = 0;
    }

    /**
     * Runs after the player's own save data is written, adding the skill-tree keys to the same
     * output; the boolean goes out as 1 or 0 to match how leerDatos reads it.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
    private void guardarDatos(ValueOutput output, CallbackInfo ci) {
        output.putInt("ArbolNivelMineria",  nivelMineria);
        output.putInt("ArbolXpMineria",     xpMineria);
        output.putInt("ArbolPuntosMineria", puntosMineria);
        output.putInt("ArbolModoMinadoArea", modoMinadoArea);
        output.putInt("ArbolMostrarCuadriculaMinado", mostrarCuadriculaMinado ? 1 : 0);
        output.putInt("ArbolNivelCombate",  nivelCombate);
        output.putInt("ArbolXpCombate",     xpCombate);
        output.putInt("ArbolPuntosCombate", puntosCombate);
        output.putInt("ArbolNivelArqueria",  nivelArqueria);
        output.putInt("ArbolXpArqueria",     xpArqueria);
        output.putInt("ArbolPuntosArqueria", puntosArqueria);
        output.putInt("ArbolModoFlechasArqueria", modoFlechasArqueria);
        // Only the counter is written; the ArbolTotemUsado key is read on load but never written
        // here.
        output.putInt("ArbolVoluntadesConsumidas", voluntadesConsumidas);
        // Node flags are stored as bitmask arrays, one bit per node id, instead of one key per
        // node.
        output.putIntArray("ArbolNodosMineria", empaquetarNodos(nodosMineria));
        output.putIntArray("ArbolNodosCombate", empaquetarNodos(nodosCombate));
        output.putIntArray("ArbolNodosArqueria", empaquetarNodos(nodosArqueria));
    }

    /**
     * Runs after the player's own load code. Every key has a default, so data without a field
     * loads as 0 (or true for the grid flag), and each value is clamped to the range its setter
     * enforces.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("RETURN"))
    private void leerDatos(ValueInput input, CallbackInfo ci) {
        nivelMineria  = Math.max(0, input.getInt("ArbolNivelMineria").orElse(0));
        xpMineria     = Math.max(0, input.getInt("ArbolXpMineria").orElse(0));
        puntosMineria = Math.max(0, input.getInt("ArbolPuntosMineria").orElse(0));
        modoMinadoArea = Math.max(0, Math.min(8, input.getInt("ArbolModoMinadoArea").orElse(0)));
        // Any stored value other than 1 reads as false.
        mostrarCuadriculaMinado = input.getInt("ArbolMostrarCuadriculaMinado").orElse(1) == 1;
        nivelCombate  = Math.max(0, input.getInt("ArbolNivelCombate").orElse(0));
        xpCombate     = Math.max(0, input.getInt("ArbolXpCombate").orElse(0));
        puntosCombate = Math.max(0, input.getInt("ArbolPuntosCombate").orElse(0));
        nivelArqueria  = Math.max(0, input.getInt("ArbolNivelArqueria").orElse(0));
        xpArqueria     = Math.max(0, input.getInt("ArbolXpArqueria").orElse(0));
        puntosArqueria = Math.max(0, input.getInt("ArbolPuntosArqueria").orElse(0));
        modoFlechasArqueria = Math.max(0, Math.min(
            1,
            input.getInt("ArbolModoFlechasArqueria").orElse(0)
        ));
        // With both keys missing the result is 0; an ArbolTotemUsado of 1 becomes one consumed
        // entry.
        voluntadesConsumidas = Math.max(0, input.getInt("ArbolVoluntadesConsumidas")
            // Si falta, se usa la clave antigua ArbolTotemUsado.
            .orElse(input.getInt("ArbolTotemUsado").orElse(0)));

        // The packed array is used whenever its key exists; only when the key is missing are the
        // per-node keys read.
        if (!leerNodosCompactos(input, "ArbolNodosMineria", nodosMineria))
            leerNodosAntiguos(input, "NodoMin_", nodosMineria);
        if (!leerNodosCompactos(input, "ArbolNodosCombate", nodosCombate))
            leerNodosAntiguos(input, "NodoCom_", nodosCombate);
        if (!leerNodosCompactos(input, "ArbolNodosArqueria", nodosArqueria))
            leerNodosAntiguos(input, "NodoArq_", nodosArqueria);
    }

    /**
     * Packs 32 flags per int: id goes to word id >>> 5, bit id & 31. For 40 flags the array has
     * (40 + 31) / 32 = 2 ints, and id 37 sets bit 5 of word 1. The loop starts at 1, so id 0 is
     * never stored.
     */
    private static int[] empaquetarNodos(boolean[] nodos) {
        int[] compactos = new int[(nodos.length + 31) / 32];
        for (int id = 1; id < nodos.length; id++) {
            if (nodos[id]) compactos[id >>> 5] |= 1 << (id & 31);
        }
        return compactos;
    }

    /**
     * Returns false only when the key is missing, which tells leerDatos to try the per-node keys.
     * Ids beyond a shorter stored array read as false, and destino[0] is left as it was.
     */
    private static boolean leerNodosCompactos(ValueInput input, String clave, boolean[] destino) {
        Optional<int[]> guardados = input.getIntArray(clave);
        if (guardados.isEmpty()) return false;
        int[] compactos = guardados.get();
        for (int id = 1; id < destino.length; id++) {
            int indice = id >>> 5;
            destino[id] = indice < compactos.length && (compactos[indice] & (1 << (id & 31))) != 0;
        }
        return true;
    }

    /**
     * Reads one int key per node, prefix plus id (for example NodoMin_7), treating exactly 1 as
     * unlocked and anything else, including a missing key, as locked.
     */
    private static void leerNodosAntiguos(ValueInput input, String prefijo, boolean[] destino) {
        for (int id = 1; id < destino.length; id++) {
            destino[id] = input.getInt(prefijo + id).orElse(0) == 1;
        }
    }

    /**
     * Con un pico en la mano, multiplica la velocidad de rotura ya calculada
     * por el bono de eficiencia de minería.
     */
    @Inject(method = "getDestroySpeed", at = @At("RETURN"), cancellable = true)
    private void mejorarVelocidadMineria(BlockState estadoBloque, CallbackInfoReturnable<Float> cir) {
        // The double cast is needed because the mixin class is not a Player subclass at compile
        // time, although at runtime this object is the player.
        Player jugador = (Player) (Object) this;
        if (!jugador.getMainHandItem().is(ItemTags.PICKAXES)) return;

        // this is passed as the skill-tree holder, since the mixin makes the player implement
        // IPlayerArbol.
        float multiplicador = MiningSkillBonuses.efficiencyMultiplier(this);
        // Multipliers of 1 or below leave the vanilla speed as it is, so the bonus can only speed
        // up mining.
        if (multiplicador > 1.0f) {
            cir.setReturnValue(cir.getReturnValue() * multiplicador);
        }
    }
}
