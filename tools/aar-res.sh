#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and
# generates R with Debian's aapt (the app's res, assets and manifest, and every AAR's res).
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar/x"
S=() ; P=()
for scope in main test; do
  [ "$scope" = main ] && out="$T/classes" || out="$T/test-classes"
  mkdir -p "$out"
  for aar in "$T"/aar/$scope/*.aar; do
    d="$T/aar/x/$scope/$(basename "$aar" .aar)"
    # a test AAR that the app has too stays on the app's side
    [ "$scope" = test ] && [ -e "$T/aar/main/$(basename "$aar")" ] && continue
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$scope" = main ]; then
      [ -d "$d/res" ] && S+=(-S "$d/res")
      P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the project keeps its own Manifest class
rm -f "$T/generated-sources/r/com/peltanix/admin/shopping/Manifest.java"
