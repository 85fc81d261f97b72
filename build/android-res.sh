#!/usr/bin/env bash
# Prepares an android.support-era app for a plain-Maven build (no Gradle, no SDK):
#  1. unzips every AAR that Maven resolved (lists written by dependency:build-classpath),
#  2. puts each AAR's classes.jar (+ libs/*.jar) onto the class path by extracting it
#     into target/classes (compile-scope AARs) or target/test-classes (test-only AARs),
#  3. runs Debian's aapt (v1) once over the app's res/ and every AAR's res/, producing
#     R.java for the app package and every library package, and a resources apk,
#  4. writes com/android/tools/test_config.properties for Robolectric.
# Usage: android-res.sh <basedir> <builddir> <maven local repository>
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?builddir}
LOCAL_REPO=${3:-$HOME/.m2/repository}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
AAR_DIR="$BUILD/aar"
GEN_DIR="$BUILD/generated-sources/r"
RES_APK="$BUILD/resources.ap_"
TEST_CONFIG_DIR="$BUILD/generated-test-resources/robolectric"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# path lists written by dependency:build-classpath (':'-separated, in Maven's resolution order:
# each direct dependency, then its not-yet-listed dependencies). That order is the overlay
# priority among the libraries (earlier -S wins); these support libraries define no
# conflicting duplicates, so it does not matter here.
IFS=':' read -r -a COMPILE_AARS <<< "$(cat "$BUILD/aar-compile.path" 2>/dev/null || true)"
IFS=':' read -r -a ALL_AARS <<< "$(cat "$BUILD/aar-test.path" 2>/dev/null || true)"

unpack_aar() { # <aar> -> prints the unpack dir
  local aar=$1 rel name dir
  # name it group.artifact.version: file names alone collide
  # (android.arch.core:runtime and android.arch.lifecycle:runtime are both runtime-1.1.1.aar)
  rel=${aar#"$LOCAL_REPO"/}
  if [ "$rel" != "$aar" ]; then
    name=$(dirname "$rel" | tr '/' '.')
  else
    name=$(basename "$aar" .aar)-$(printf '%s' "$aar" | md5sum | cut -c1-8)
  fi
  dir="$AAR_DIR/$name"
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.unpacked"
  fi
  echo "$dir"
}

# androidx-era AARs (their classes name androidx/...) are relocated to android.support
# with jarjar and build/androidx-to-support.rules (jarjar copied by dependency:copy)
RULES="$BASEDIR/build/androidx-to-support.rules"
JARJAR_CP="$BUILD/tools/jarjar/*"
RELOCATED=$(awk '$1=="rule"{p=$2; sub(/\*\*$/,"",p); gsub(/\./,"/",p); printf "%s%s", s, p; s="|"}' "$RULES")
relocate() { # <jar> -> prints the jar to use
  local jar=$1 out=${1%.jar}-support.jar
  # only jars that name a package of the rules (support 28 itself names androidx/versionedparcelable);
  # no grep -q: with pipefail, its early exit would fail the pipe through unzip's SIGPIPE
  if ! unzip -p "$jar" '*.class' 2>/dev/null | grep -aE "$RELOCATED" >/dev/null; then echo "$jar"; return; fi
  if [ ! -f "$out" ] || [ "$jar" -nt "$out" ] || [ "$RULES" -nt "$out" ]; then
    "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$JARJAR_CP" org.pantsbuild.jarjar.Main process "$RULES" "$jar" "$out" >&2
    echo "android-res: relocated androidx -> android.support in $jar" >&2
  fi
  echo "$out"
}

extract_classes() { # <unpack dir> <dest class dir>
  local dir=$1 dest=$2 jar
  mkdir -p "$dest"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    [ "$dest" = "$BUILD/classes" ] && jar=$(relocate "$jar")
    unzip -q -o "$jar" -d "$dest"
  done
  rm -f "$dest/module-info.class"
}

mkdir -p "$AAR_DIR"
declare -A IS_COMPILE=()
RES_ARGS=()
PACKAGES=()
for aar in "${COMPILE_AARS[@]}"; do
  [ -n "$aar" ] || continue
  IS_COMPILE["$aar"]=1
  dir=$(unpack_aar "$aar")
  extract_classes "$dir" "$BUILD/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [[ " ${PACKAGES[*]:-} " != *" $pkg "* ]]; then PACKAGES+=("$pkg"); fi
  fi
done
for aar in "${ALL_AARS[@]}"; do
  [ -n "$aar" ] || continue
  [ -n "${IS_COMPILE[$aar]:-}" ] && continue
  dir=$(unpack_aar "$aar")
  extract_classes "$dir" "$BUILD/test-classes"   # e.g. androidx.test:monitor for Robolectric
done

# version-51 classes without stack map frames (e.g. Bugly's) fail to load on a desktop JVM
# ("VerifyError: Expecting a stackmap frame at branch target"): mark them version 50
"${JAVA_HOME:+$JAVA_HOME/bin/}java" "$BASEDIR/build/FixStackMaps.java" "$BUILD/classes"

rm -rf "$GEN_DIR" && mkdir -p "$GEN_DIR"
# the maker's library (com.cce.lib) keeps its resources in the app's res/, as a merged AAR would
PACKAGES+=(com.cce.lib)
EXTRA=$(IFS=':'; echo "${PACKAGES[*]:-}")
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")

# app res first: with -S, the first directory wins; --auto-add-overlay adds what only libraries define
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -J "$GEN_DIR" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$RES_APK"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
# aapt writes a Manifest.java for the declared permission; the app holds its own
rm -f "$GEN_DIR/${APP_PKG//.//}/Manifest.java"
mkdir -p "$TEST_CONFIG_DIR/com/android/tools"
cat > "$TEST_CONFIG_DIR/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$APP_PKG
EOF
echo "android-res: ${#ALL_AARS[@]} AARs, $(( ${#RES_ARGS[@]} / 2 )) library res dirs, R for $APP_PKG + ${#PACKAGES[@]} library packages"
