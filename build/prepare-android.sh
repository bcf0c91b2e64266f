#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AAR classes that Maven copied into
# target/aars on the class paths, rewrites the AAR resources into a form Debian's API-29 aapt
# accepts (build/fix_aar_res.py), generates R.java for the app and every library package, packs
# the resource APK and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml

if [ ! -f "$t/aars.unpacked" ]; then
  rm -rf "$t/aar-x" && mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes"
  for aar in $(find "$t/aars" -name '*.aar' | sort); do
    name=$(basename "$aar" .aar)
    dest=$t/classes
    case "$name" in monitor-*|espresso-idling-resource-*) dest=$t/test-classes ;; esac
    x=$t/aar-x/$name
    mkdir -p "$x"
    unzip -qo "$aar" -d "$x" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || [ $? -eq 11 ]
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
  done
  python3 "$base/build/fix_aar_res.py" "$t/aar-x" "$fw"
  touch "$t/aars.unpacked"
fi

gen=$t/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
res_args=(-S "$base/src/main/res")
pkgs=hn.com.go.android
for d in "$t"/aar-x/*/; do
  [ -d "$d/res-fixed" ] || continue
  res_args+=(-S "$d/res-fixed")
  pkgs="$pkgs:$(cat "$d/package")"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -I "$fw" \
  "${res_args[@]}" --extra-packages "$pkgs" -J "$gen" -F "$t/res.ap_"

cfg=$t/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$manifest
android_resource_apk=$t/res.ap_
android_custom_package=com.renvezo
CFG
