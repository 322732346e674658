#!/usr/bin/env bash
# Run by the Maven build (generate-sources): Debian's aapt makes the R classes and the resource apk
# (target/app.apk, which Robolectric loads) from src/main/res and the AARs' res; each AAR's
# classes.jar is unpacked into target/classes, where kotlinc and surefire find it.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar r && mkdir -p aar r classes
res=() pkgs=()
for aar in aars/*.aar; do
  dir=aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J r -F app.apk -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$extra"
javac -nowarn -d classes $(find r -name R.java)
