#!/usr/bin/env bash
# The start (README, "Start the app"): runs the app under Robolectric as a phone would, its servers replaced by
# the stand-ins of stubs/server, and walks it by steps.
#   bash src/start/start.sh STEPS_FILE [DATA_FOLDER]
#   bash src/start/start.sh -e "tap 同意; wait 3" [DATA_FOLDER]
# DATA_FOLDER: the backend stand-in's answers, one JSON file per URL path (default stubs/server/data).
# Builds first when a source is newer than the last build. Needs root (the stand-ins listen on ports 443 and 80).
set -euo pipefail
[ $# -ge 1 ] || { sed -n '2,7p' "$0"; exit 2; }
here=$(pwd)
cd "$(dirname "$0")/../.."
root=$(pwd)
# the user's paths, from where the user is
from_here() { case "$1" in /*) echo "$1" ;; *) echo "$here/$1" ;; esac; }
if [ "$1" = "-e" ]; then steps=(-e "$2"); data=${3:-}; else steps=("$(from_here "$1")"); data=${2:-}; fi
data=$( [ -n "$data" ] && from_here "$data" || echo "$root/stubs/server/data")
[ -d "$data" ] || { echo "no data folder: $data" >&2; exit 2; }
out=target/start
built=target/test-classes/com/lorrarel/main/start/Start.class
if [ ! -f "$built" ] || [ -n "$(find src stubs pom.xml -newer "$built" -type f -print -quit)" ]; then
  echo "building: mvn -B -q test-compile" >&2
  mvn -B -q test-compile >&2
fi
mkdir -p "$out"
if [ ! -f "$out/classpath" ] || [ pom.xml -nt "$out/classpath" ]; then
  mvn -B -q dependency:build-classpath -DexcludeTypes=aar -Dmdep.outputFile="$out/classpath" >&2
fi
# The host names the code names (stubs/server/hosts) and those in the data folder go to one loopback address
# of this run, where the stand-ins listen: runs side by side don't meet. The JVM reads no other names.
address=127.$((RANDOM % 250 + 2)).$((RANDOM % 250 + 2)).$((RANDOM % 250 + 2))
{
  echo "127.0.0.1 localhost $(hostname)"
  { grep -v '^#' stubs/server/hosts; grep -rhoE '[a-zA-Z0-9_-]+(\.[a-zA-Z0-9_-]+)*\.example\b' "$data" || true; } \
    | sort -u | sed "s/^/$address /"
} > "$out/hosts.$$"
exec java -Xmx2g --add-opens=java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat "$out/classpath")" \
  -Djdk.net.hosts.file="$out/hosts.$$" \
  -Djavax.net.ssl.trustStore=stubs/server/fake-server.p12 -Djavax.net.ssl.trustStoreType=PKCS12 \
  -Djavax.net.ssl.trustStorePassword=changeit \
  -Drobolectric.usePreinstrumentedJars=false -Drobolectric.createActivityContexts=true \
  -Dstart.address="$address" -Dstart.data="$(cd "$data" && pwd)" -Dstart.out="$out" -Dstart.here="$here" \
  com.lorrarel.main.start.Start "${steps[@]}"
