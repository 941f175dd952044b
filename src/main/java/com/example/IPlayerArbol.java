/*
 * Declares the per-player RPG data that ExampleMod reads by casting players to this interface:
 * level, experience, skill points and owned nodes for the mining, combat and archery trees, plus
 * area-mining, arrow-mode and totem settings. The bonus classes query owned nodes by id, and
 * ExampleMod calls copiarDesde when a player is copied to a new entity.
 */
package com.example;

public interface IPlayerArbol {
    /**
     * Sizes the bonus classes' tier tables, so node ids looked up there must stay below 512.
     */
    int MAX_NODOS = 512;

    // --- Métodos de Minería ---
    int getNivelMineria();

    void setNivelMineria(int level);

    int getXpMineria();

    void setXpMineria(int xp);

    int getPuntosMineria();

    void setPuntosMineria(int amount);

    boolean hasNodoMineria(int id);

    void setNodoMineria(int id, boolean hasIt);

    // --- Configuración de Minado por Área ---
    int getModoMinadoArea();

    void setModoMinadoArea(int modo);

    boolean isMostrarCuadriculaMinado();

    void setMostrarCuadriculaMinado(boolean mostrar);

    // --- Métodos de Combate ---
    int getNivelCombate();

    void setNivelCombate(int level);

    int getXpCombate();

    void setXpCombate(int xp);

    int getPuntosCombate();

    void setPuntosCombate(int amount);

    boolean hasNodoCombate(int id);

    void setNodoCombate(int id, boolean hasIt);

    // --- Métodos de Arquería ---
    int getNivelArqueria();

    void setNivelArqueria(int level);

    int getXpArqueria();

    void setXpArqueria(int xp);

    int getPuntosArqueria();

    void setPuntosArqueria(int amount);

    boolean hasNodoArqueria(int id);

    void setNodoArqueria(int id, boolean hasIt);

    // --- Configuración de Arquería ---
    int getModoFlechasArqueria();

    void setModoFlechasArqueria(int modo);

    boolean isTotemUsado();

    void setTotemUsado(boolean used);

    int getVoluntadesConsumidas();

    void setVoluntadesConsumidas(int amount);

    // --- Persistencia ---
    void copiarDesde(IPlayerArbol oldData);
}
