#!/usr/bin/env bash
# The start: plays the mod in the stand-in game, with the loader agent applying its mixins.
# Build first with: mvn -q verify
# Usage: ./run.sh [world-folder]   (SEED=n sets the world's random seed; default 0)
dir=$(cd "$(dirname "$0")" && pwd)
exec java -javaagent:"$dir/target/modid-1.0.0-agent.jar" -Djava.awt.headless=true -Dgame.seed="${SEED:-0}" \
    -cp "$dir/target/classes:$(cat "$dir/target/classpath.txt")" net.minecraft.client.main.Main "${1:-world}"
