#!/usr/bin/env bash
# Android part of the Maven build (no Gradle, no AGP). Run by maven-antrun-plugin <exec> in generate-sources,
# after maven-dependency-plugin copied the AARs to target/aar/{main,test}.
#   1. unzip every AAR; its classes.jar (+ libs/*.jar) go into target/classes (main) or
#      target/test-classes (test-only AARs such as androidx.test:monitor), which javac and surefire see;
#   2. aapt (v1, Debian) links app res + every AAR's res against API 29 framework-res into
#      target/resources.ap_ and writes R.java for every library package (the app's own R is hand-written);
#   3. writes com/android/tools/test_config.properties so Robolectric finds the .ap_.
set -euo pipefail
BASE=$1                      # ${project.basedir}
OUT=$2                       # ${project.build.directory}
APP_PKG=com.syvinia.moonvpnpro
# aapt v1 aborts with "First type is not attr!" unless type 0x01 is attr, but the hand-written R has
# anim = 0x7f01....: aapt builds anim as type 0x04 and attr as 0x01, then tools/ResTypeRemap.java swaps them
# (aaptType=finalType). src/main/res/values/public.xml is written in FINAL ids.
TYPE_REMAP=01=04,04=01
FW=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "need: apt-get install unzip" >&2; exit 1; }

GEN=$OUT/generated-sources/aapt
rm -rf "$OUT/aar/x" "$GEN"
mkdir -p "$OUT/aar/x" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

RES=(); PKGS=()
for scope in main test; do
  dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
  for aar in "$OUT"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$OUT/aar/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    # AAR values are written for aapt2; rewrite the two constructs aapt v1 rejects:
    #  <id name="x"/>                          -> <item type="id" name="x"/>
    #  <attr format="float" name="android:x"/> -> <attr name="android:x"/>  (framework attr re-declared)
    # and, outside values/, forward references "@id/x" -> "@+id/x" (aapt v1 has no forward refs).
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then RES+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

# app res copy whose public.xml is expressed in the ids aapt must assign (before the type remap)
rm -rf "$OUT/app-res"; cp -r "$BASE/src/main/res" "$OUT/app-res"
[ -z "$TYPE_REMAP" ] || java "$BASE/tools/ResTypeRemap.java" "$TYPE_REMAP" public \
    "$BASE/src/main/res/values/public.xml" "$OUT/app-res/values/public.xml"

# App res first: with several -S dirs aapt v1 gives the leftmost precedence; the others are overlays,
# hence --auto-add-overlay. --non-constant-id: library R fields are non-final like AGP's.
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  -S "$OUT/app-res" "${RES[@]}" \
  -A "$BASE/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

[ -z "$TYPE_REMAP" ] || java "$BASE/tools/ResTypeRemap.java" "$TYPE_REMAP" apk "$OUT/resources.ap_" "$GEN"

# The app's R is a fixed hand-written source (src/main/java/.../R.java); drop aapt's copy.
rm -f "$GEN/${APP_PKG//.//}/R.java"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
