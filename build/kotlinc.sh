#!/usr/bin/env bash
# Runs the Kotlin compiler (the same version and plugins as the Maven build) outside Maven, for
# build/whole-tree.sh and build/left-out.py. Needs `mvn generate-sources` to have run (plugins, R, classpath).
# Usage: kotlinc.sh OUTDIR CLASSPATH SOURCE...   (a SOURCE may be @argfile)
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd); T=${BUILD_DIR:-$here/target}
M2=${M2_REPO:-$HOME/.m2/repository}; KV=2.1.10
kcp=$M2/org/jetbrains/kotlin/kotlin-compiler/$KV/kotlin-compiler-$KV.jar
for j in org/jetbrains/kotlin/kotlin-stdlib/$KV/kotlin-stdlib-$KV.jar \
         org/jetbrains/kotlin/kotlin-script-runtime/$KV/kotlin-script-runtime-$KV.jar \
         org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar \
         org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar \
         org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar \
         org/jetbrains/annotations/13.0/annotations-13.0.jar; do
  [ -f "$M2/$j" ] || mvn -q dependency:get -Dtransitive=false -Dartifact="$(echo "$j" | awk -F/ '{v=$(NF-1); a=$(NF-2); g=""; for(i=1;i<NF-2;i++) g=g (i>1?".":"") $i; print g ":" a ":" v}')" >&2
  kcp=$kcp:$M2/$j
done
out=$1 cp=$2; shift 2
mkdir -p "$out"
# KAPT_STUBS=DIR: only write Java stubs (declarations) of the Kotlin sources into DIR, errors or not
kapt=()
if [ -n "${KAPT_STUBS:-}" ]; then
  K=plugin:org.jetbrains.kotlin.kapt3 KS=$KAPT_STUBS
  rm -rf "$KS"; mkdir -p "$KS/stubs" "$KS/src" "$KS/cls" "$KS/incr"
  kapt=(-Xplugin="$M2/org/jetbrains/kotlin/kotlin-annotation-processing/$KV/kotlin-annotation-processing-$KV.jar"
        -P $K:aptMode=stubs -P $K:correctErrorTypes=true -P $K:sources="$KS/src" -P $K:classes="$KS/cls"
        -P $K:stubs="$KS/stubs" -P $K:incrementalData="$KS/incr" -P $K:apclasspath="$kcp")
fi
exec java -Xmx${KOTLINC_XMX:-7g} -Xss16m -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -language-version 1.9 -api-version 1.9 -nowarn -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.annotation:warn \
  -Xplugin="$T/kotlin-plugins/kotlin-android-extensions.jar" \
  -P plugin:org.jetbrains.kotlin.android:package=com.lorrarel.main \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$here/src/main/res" \
  -P plugin:org.jetbrains.kotlin.android:experimental=true \
  -Xplugin="$T/kotlin-plugins/kotlin-parcelize-compiler.jar" \
  "${kapt[@]}" -cp "$cp" -d "$out" "$@"
