#!/usr/bin/env bash
# Puts the classes of every AAR dependency on the class path, runs Debian's aapt over the app's and
# the AARs' resources (R sources and the resource package) and writes Robolectric's test config.
set -euo pipefail
B=$(realpath "$1"); P=$(pwd)
rm -rf "$B/aar" "$B/generated-sources/r"; mkdir -p "$B/aar" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
RES=(); PKGS=()
unpack() { # aar, classes dir
  local d="$B/aar/$(basename "$1" .aar)"
  [ -d "$d" ] && return 1
  unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$2"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res"); PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
for a in $(tr ':' ' ' < "$B/aars-main.txt"); do unpack "$a" "$B/classes" || true; done
for a in $(tr ':' ' ' < "$B/aars-test.txt"); do unpack "$a" "$B/test-classes" || true; done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" -A src/main/assets \
  -J "$B/generated-sources/r" -F "$B/resources.ap_" --extra-packages "$EXTRA"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_custom_package=com.evtaro.andqsy
PROPS
