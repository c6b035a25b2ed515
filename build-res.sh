#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin:build-classpath has listed every (transitive, all scopes) AAR in target/aars.txt.
# 1. unzips each AAR into target/aar/<group-tail>_<artifactId>-<version>/ and its classes.jar (+ libs/*.jar)
#    into target/classes  -> on the compile and the test class path
# 2. runs aapt v1: R.java (constant ids) for the app package + a resources apk (res of app and all AARs, assets);
#    each library package gets a small R whose nested classes extend the app R ones
# 3. writes com/android/tools/test_config.properties for Robolectric
# Before that it builds the assets: src/main/assets plus the databases that sqlite3 makes from src/main/sql/*.sql
set -euo pipefail
BASE=$(cd "$(dirname "$0")" && pwd)
T="$BASE/target"
AAR_DIR="$T/aar"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_RES="$BASE/src/main/res"
ASSETS="$T/assets"
GEN="$T/generated-sources/r"
TESTCFG="$T/generated-test-config"
APK="$T/resources.ap_"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

command -v sqlite3 >/dev/null || { echo "sqlite3 not found: apt-get install sqlite3" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$GEN" "$TESTCFG/com/android/tools"

# assets: the app's own, and each bundled database built anew from its SQL text
rm -rf "$ASSETS"; cp -r "$BASE/src/main/assets" "$ASSETS"
for sql in "$BASE"/src/main/sql/*.sql; do
  sqlite3 "$ASSETS/$(basename "$sql" .sql).sqlite" < "$sql"
done

# unzip every AAR once
tr ':' '\n' < "$T/aars.txt" | while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  g=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
  d="$AAR_DIR/${g}_$(basename "$aar" .aar)"
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    # aapt v1 does not know <id name=".."/> (lifecycle 2.3, savedstate 1.1): "Found tag id where item is expected"
    # aapt v1 rejects a format on a re-declared android: attr inside declare-styleable
    # ("Attribute "android:translationZ" has already been defined", constraintlayout 2.0.1): drop the format
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$d/.unpacked"
  fi
done

res_args=(-S "$APP_RES")
pkgs=()
# sorted for a reproducible order; the app's res dir comes first (highest priority)
while IFS= read -r man; do
  d=$(dirname "$man")
  # classes: unzip once per AAR (marker file), skipping module-info and signatures
  if [ ! -f "$d/.classes-unpacked" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qqo "$j" -d "$T/classes"
    done
    touch "$d/.classes-unpacked"
    rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done < <(find "$AAR_DIR" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)

# aapt v1 fails on forward references to ids that a layout defines later with @+id
# ("No resource found that matches the given name (at 'checkedButton' with value '@id/...')", material 1.4.0):
# declare every id referenced anywhere up front, in a lowest-priority res dir
IDS="$T/aapt-ids/res"; mkdir -p "$IDS/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i=1; i<${#res_args[@]}; i+=2)); do grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "${res_args[$i]}" || true; done \
    | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/values/aapt1_ids.xml"
res_args+=(-S "$IDS")

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" -F "$APK"

# R for the library packages (library classes use e.g. androidx.appcompat.R$styleable):
# instead of aapt --extra-packages (38 copies of a 2 MB R.java, ~25 s of javac), each library gets
# a tiny R whose nested classes extend the app's; the JVM resolves getstatic through superclasses.
APP_R="$GEN/${APP_PKG//.//}/R.java"
perl -0pi -e 's#/\*.*?\*/##gs; s#^\s*\n##gm; s#public static final class (\w+)#public static class $1#g' "$APP_R"
inner=$(sed -n 's/^ *public static class \([A-Za-z_]*\) {.*/\1/p' "$APP_R")
for p in $(echo "$extra" | tr ':' ' '); do
  f="$GEN/${p//.//}/R.java"; mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "public final class R {"
    for c in $inner; do echo "  public static final class $c extends $APP_PKG.R.$c {}"; done
    echo "}"; } > "$f"
done

cat > "$TESTCFG/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
echo "build-res.sh: R for $APP_PKG + $(echo "$extra" | tr ':' '\n' | wc -l) library packages; $(( ${#res_args[@]} / 2 )) res dirs -> $APK"
