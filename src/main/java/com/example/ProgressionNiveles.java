/*
 * Computes the experience needed to advance from a given level, with the step growing every five
 * levels.
 */
package com.example;

public final class ProgressionNiveles {
    private static final int EXPERIENCIA_BASE = 25;

    private ProgressionNiveles() {
    }

    public static int experienciaRequerida(int nivelActual) {
        int nivel = Math.max(0, nivelActual);
        long gruposCompletos = nivel / 5L;
        long nivelesRestantes = nivel % 5L;
        // Sums floor(k/5) over the levels k below nivel; level 7 gives 0+2=2, so 25+105+10=140.
        long sumaGrupos = 5L * gruposCompletos * (gruposCompletos - 1L) / 2L + gruposCompletos * nivelesRestantes;
        long requerida = EXPERIENCIA_BASE + 15L * nivel + 5L * sumaGrupos;
        return (int) Math.min(Integer.MAX_VALUE, requerida);
    }
}
