#!/usr/bin/env bash
# Android resource step for a plain-Maven build (run by exec-maven-plugin in generate-sources).
#  - explodes the AARs that maven-dependency-plugin copied to target/aars/{main,all}
#  - puts their classes.jar (+ libs/*.jar) into target/classes, test-only AARs (androidx.test:monitor)
#    included: it is the one directory that javac, kotlinc and surefire all see
#  - runs Debian's aapt (v1) over app res + AAR res -> app R.java, target/app.ap_, target/R.txt;
#    then an R.java per AAR package holding just that AAR's symbols (its R.txt) with the final ids
#  - writes Robolectric's com/android/tools/test_config.properties into target/test-classes
# Usage: [OWN_R_PACKAGES="p1 p2 ..."] android-res.sh BASEDIR TARGETDIR APP_PACKAGE ANDROID_ALL_JAR
set -euo pipefail
BASE=$1 T=$2 PKG=$3 ANDROID_ALL=$4
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}   # API 29
command -v aapt  >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

X=$T/aar GEN=$T/generated-sources/r FWX=$T/framework-extra
rm -rf "$X" "$GEN" "$FWX"; mkdir -p "$X" "$GEN" "$FWX/res/values" "$T/classes" "$T/test-classes"

# keep META-INF: it holds the *.kotlin_module files kotlinc needs for top-level/extension functions (core-ktx...)
unjar() { unzip -qo "$1" -d "$2"; }
explode() {  # $1 = .aar, $2 = where its classes go
  local d=$X/$(basename "$1" .aar); mkdir -p "$d"; unzip -qo "$1" -d "$d"
  case $(basename "$1") in io.github.scwang90.*)   # built against android.support: point it at AndroidX
    java -cp "$T/kotlin-plugins/shaded/asm.jar:$T/kotlin-plugins/shaded/asm-commons.jar" "$BASE/build/Relocate.java" \
      --jetify "$d/classes.jar" "$d/classes-androidx.jar" >/dev/null && mv "$d/classes-androidx.jar" "$d/classes.jar";;
  esac
  [ ! -f "$d/classes.jar" ] || unjar "$d/classes.jar" "$2"
  for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || unjar "$j" "$2"; done
}
# aars/all holds every AAR (test scope includes compile); only aars/main get their res merged
for a in "$T"/aars/all/*.aar; do explode "$a" "$T/classes"; done

# aapt2-era syntax in AAR values that aapt1 rejects, rewritten in the exploded copy:
#  <id name="x"/>                     -> <item type="id" name="x"/>
#  <attr format="f" name="android:x"/> -> <attr name="android:x"/>   (re-declared framework attr)
find "$X" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
#  ="@id/x" in an AAR layout that names an id declared further down -> ="@+id/x" (aapt1 reads in order)
find "$X" -path '*/res/layout*/*.xml' -print0 | xargs -0 -r sed -i -E 's#="@id/#="@+id/#g'

RES=(-S "$BASE/src/main/res"); declare -A RTXT   # AAR package -> its R.txt file(s)
for a in "$T"/aars/main/*.aar; do
  d=$X/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    RTXT[$p]="${RTXT[$p]:-}${RTXT[$p]:+|}$d/R.txt"      # two AARs may share one package
  fi
done

# Framework resources newer than API 29 (e.g. android:lStar, API 31) are unknown to Debian's
# framework-res.apk. Give aapt a second -I: a tiny package "android" (id 0x01) declaring just the
# missing names at their real public ids, read from android-all's android.R$<type>.
dirs=("$BASE/src/main/res"); for ((i=3; i<${#RES[@]}; i+=2)); do dirs+=("${RES[$i]}"); done
aapt d resources "$FW" | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_.]*\):.*/\1/p' | sort -u > "$FWX/have.txt"
{ grep -rhoE 'name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=|\?android:(attr/)?[A-Za-z0-9_]+' "${dirs[@]}" \
    | sed -E 's/.*android:(attr\/)?([A-Za-z0-9_]+).*/attr\/\2/'
  grep -rhoE '@android:[a-z]+/[A-Za-z0-9_.]+' "${dirs[@]}" | sed 's/@android://'
} | sort -u | comm -23 - "$FWX/have.txt" > "$FWX/missing.txt"
if [ -s "$FWX/missing.txt" ]; then
  { echo '<resources>'
    cut -d/ -f1 "$FWX/missing.txt" | sort -u | while read -r type; do
      javap -constants -cp "$ANDROID_ALL" "android.R\$$type" | sed -n 's/.* int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' > "$FWX/ids.$type"
      grep "^$type/" "$FWX/missing.txt" | cut -d/ -f2 | while read -r name; do
        id=$(awk -v n="${name//./_}" '$1==n {printf "0x%08x", $2}' "$FWX/ids.$type")
        [ -n "$id" ] || { echo "  <!-- $type/$name: not public in android-all -->"; continue; }
        case $type in
          attr)   echo "  <attr name=\"$name\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";;
          color|drawable) echo "  <$type name=\"$name\">#00000000</$type>";;
          dimen)  echo "  <dimen name=\"$name\">0dp</dimen>";;
          style)  echo "  <style name=\"$name\"/>";;
          *)      echo "  <item type=\"$type\" name=\"$name\">0</item>";;
        esac
        echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
      done
    done
    echo '</resources>'; } > "$FWX/res/values/extra.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$FWX/AndroidManifest.xml"
  aapt package -f -x -M "$FWX/AndroidManifest.xml" -S "$FWX/res" -F "$FWX/framework-extra.apk"
  EXTRA_I=(-I "$FWX/framework-extra.apk")
  echo "android-res: framework resources newer than API 29: $(tr '\n' ' ' < "$FWX/missing.txt")"
else EXTRA_I=(); fi

ASSETS=(); [ ! -d "$BASE/src/main/assets" ] || ASSETS=(-A "$BASE/src/main/assets")
# aapt warns on lookups of ids past framework-res's own counts (the framework-extra -I): drop those lines
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" -I "$FW" "${EXTRA_I[@]}" \
  -J "$GEN" -F "$T/app.ap_" --output-text-symbols "$T" \
  2> >(grep -vE 'is beyond type entryCount|entry count inconsistent|is larger than entry count|Package not found for resource #0101' >&2)

# Library R classes (what aapt --extra-packages would do, but each with only its own R.txt symbols:
# --extra-packages copies ALL ids into every package, 1.4 MB of source per package here).
lib_r() {  # $1 = package, $2... = its AARs' R.txt; ids and arrays are taken from the app's final R.txt
  mkdir -p "$GEN/${1//.//}"
  awk -v pkg="$1" '
    FNR == NR { k = $2 " " $3; if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); arr[k] = v } else val[k] = $4; next }
    { k = $2 " " $3; if (seen[k]++) next; types[$2] = 1
      if ($1 == "int[]") { if (k in arr) body[$2] = body[$2] "        public static final int[] " $3 " = " arr[k] ";\n"; else missing++ }
      else if (k in val) body[$2] = body[$2] "        public static final int " $3 " = " val[k] ";\n"
      else missing++ }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (t in types) printf "    public static final class %s {\n%s    }\n", t, body[t]
          print "}"
          # e.g. constraintlayout 2.1.4 lists appcompat 1.2 symbols that appcompat 1.6 dropped
          if (missing) printf "android-res: %s: %d R.txt symbols not in the app, left out\n", pkg, missing > "/dev/stderr" }' \
    "$T/R.txt" "${@:2}" > "$GEN/${1//.//}/R.java"
}
for p in "${!RTXT[@]}"; do IFS='|' read -ra files <<< "${RTXT[$p]}"; lib_r "$p" "${files[@]}"; done
# The app's own code imports R under other packages too (its IM kit, common, agorapush and oaid modules,
# the game SDK's sample, the router's title bar): all their resources live in the one src/main/res, so
# each gets a full copy of the app's R.
for p in ${OWN_R_PACKAGES:-}; do
  mkdir -p "$GEN/${p//.//}"
  sed "s/^package ${PKG//./\\.};/package $p;/" "$GEN/${PKG//.//}/R.java" > "$GEN/${p//.//}/R.java"
done

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
P
echo "android-res: $(( ${#RES[@]} / 2 )) res dirs, R for $PKG + ${#RTXT[@]} library packages -> $T/app.ap_"
