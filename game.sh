#!/usr/bin/env bash
# Starts the stand-in game with the mod loaded: `./game.sh` plays (commands on stdin), `./game.sh data <dir>` writes the data.
set -e
cd "$(dirname "$0")"
mvn -q process-classes dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2 </dev/null
exec java -Dpolyglot.engine.WarnInterpreterOnly=false -cp "target/classes:$(cat target/classpath.txt)" net.neoforged.fml.loading.GameLauncher "${@:-play}"
